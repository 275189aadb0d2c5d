package com.dorrira.client.customer;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrira.client.R;
import com.dorrira.client.bean.ImageFloder;

import java.util.List;

/**
 * Popup listing the picture folders found on the device (first picture, name, count). A tap on
 * a folder reports it through OnImageDirSelected. The content view is R.layout.list_dir, whose
 * other rows the activity wires itself.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * Kept by reference, so folders the activity adds later show when the list is redrawn.
	 */
	private List<ImageFloder> mDatas;
	private ListView mListDir;
	private OnImageDirSelected mImageDirSelected;
	private DisplayImageOptions options;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		super(convertView, width, height, true);
		this.mDatas = datas;
		// A background is needed for touches outside and the back key to close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setTouchable(true);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_no_record)
				.showImageForEmptyUri(R.drawable.icon_no_record)
				.showImageOnFail(R.drawable.icon_no_record)
				.cacheInMemory(true)
				.build();
		mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new DirAdapter());
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The folders may have been scanned after the popup was built.
		((BaseAdapter) mListDir.getAdapter()).notifyDataSetChanged();
		super.showAsDropDown(anchor, xoff, yoff);
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dir, parent, false);
				holder = new ViewHolder();
				holder.imgDirItem = (ImageView) convertView.findViewById(R.id.imgDirItem);
				holder.txtDirName = (TextView) convertView.findViewById(R.id.txtDirName);
				holder.txtDirCount = (TextView) convertView.findViewById(R.id.txtDirCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageFloder floder = mDatas.get(position);
			String name = floder.getName();
			holder.txtDirName.setText(name == null ? "" : name.replace("/", ""));
			holder.txtDirCount.setText(floder.getCount() + "张");
			ImageLoader.getInstance().displayImage("file://" + floder.getFirstImagePath(), holder.imgDirItem, options);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView imgDirItem;
		TextView txtDirName;
		TextView txtDirCount;
	}

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}
}
