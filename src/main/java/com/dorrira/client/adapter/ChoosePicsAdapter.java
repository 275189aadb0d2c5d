package com.dorrira.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrira.client.customer.ChoosePicViewHolder;

import java.util.List;

/**
 * Serves as a generic base list adapter. getView gets a ChoosePicViewHolder for the fixed item
 * layout through ChoosePicViewHolder.get, passes it with the row's item to the subclass's convert,
 * and returns the holder's view. Subclasses only fill views in convert.
 */
public abstract class ChoosePicsAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Held by reference. getCount reads its size on each call, so edits appear after
	 * notifyDataSetChanged; a null list throws.
	 */
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public ChoosePicsAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The position is passed to ChoosePicViewHolder.get along with the recycled view and the
		// layout id.
		final ChoosePicViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ChoosePicViewHolder helper, T item);

	private ChoosePicViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent)
	{
		return ChoosePicViewHolder.get(mContext, convertView, parent, mItemLayoutId,
				position);
	}
}
