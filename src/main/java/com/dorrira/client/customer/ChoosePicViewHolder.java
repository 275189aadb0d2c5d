package com.dorrira.client.customer;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row holder for ChoosePicsAdapter. It inflates a row once, keeps itself as the row's tag and
 * caches the views looked up by id.
 */
public class ChoosePicViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;
	private int mPosition;

	private ChoosePicViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder of a recycled row, or inflates a new row. The position is updated either
	 * way.
	 */
	public static ChoosePicViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView == null) {
			return new ChoosePicViewHolder(context, parent, layoutId, position);
		}
		ChoosePicViewHolder holder = (ChoosePicViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ChoosePicViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Loads a local image file, given by its absolute path, into the ImageView.
	 */
	public ChoosePicViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = (ImageView) getView(viewId);
		ImageLoader.getInstance().displayImage("file://" + path, view);
		return this;
	}

}
