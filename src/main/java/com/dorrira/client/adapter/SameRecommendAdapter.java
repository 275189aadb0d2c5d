/*
 * Fills list rows with recommended items from SosPetDetailBean, each showing a picture, a title, a
 * region and a relative time label. setDataList swaps the backing list and refreshes the list at
 * once. getView reuses rows through a ViewHolder kept in the row tag.
 */
package com.dorrira.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXDateUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.SosPetDetailBean;
import com.dorrira.client.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class SameRecommendAdapter extends TXAbsAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Starts empty rather than null. setDataList can still set it to null, which getCount treats
	 * as zero rows.
	 */
	private ArrayList<SosPetDetailBean.SameRecommend> sameRecommends = new ArrayList<SosPetDetailBean.SameRecommend>();

	public SameRecommendAdapter(BaseActivity context) {
		super(context);
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_picture_default).showImageForEmptyUri(R.drawable.business_picture_default).showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setDataList(ArrayList<SosPetDetailBean.SameRecommend> sameRecommends) {
		this.sameRecommends = sameRecommends;
		// Refreshing here means a caller only needs to hand over the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return (sameRecommends != null) ? sameRecommends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (sameRecommends != null) ? sameRecommends.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SosPetDetailBean.SameRecommend sameRecommend = sameRecommends.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Reuses the item_sos_list row layout, so the four ids looked up below must exist in
			// that layout.
			convertView = inflater.inflate(R.layout.item_sos_list, null);
			viewHolder.imgPet = (ImageView) convertView.findViewById(R.id.imgPet);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(sameRecommend.pic, viewHolder.imgPet, options);
		viewHolder.txtTitle.setText(sameRecommend.tiltle);
		viewHolder.txtAddress.setText(sameRecommend.region);
		// ordertime is in seconds and becomes milliseconds via 1000L. A time from today gets the
		// today prefix plus the time, one from yesterday gets the yesterday prefix plus the time,
		// and anything else gets the full date and time. The two leading spaces in the short
		// pattern separate the prefix from the time.
		if (TXDateUtil.isToday(new Date(sameRecommend.ordertime * 1000L))) {
			viewHolder.txtDate.setText("今天" + DateUtil.date2Str(new Date(sameRecommend.ordertime * 1000L), "  HH:mm:ss"));
		} else if (DateUtil.isYesterDay(new Date(sameRecommend.ordertime * 1000L))) {
			viewHolder.txtDate.setText("昨天" + DateUtil.date2Str(new Date(sameRecommend.ordertime * 1000L), "  HH:mm:ss"));
		} else {
			viewHolder.txtDate.setText(DateUtil.date2Str(new Date(sameRecommend.ordertime * 1000L), "yyyy-MM-dd HH:mm:ss"));
		}
		return convertView;
	}

	/**
	 * Caches the four child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView imgPet;
		private TextView txtTitle;
		private TextView txtAddress;
		private TextView txtDate;
	}
}
