/*
 * Turns a list of SosTypeBean into rows. setDataList swaps in the list and triggers a redraw.
 * getView then fills each recycled row through a ViewHolder kept in the view tag. Each row shows a
 * picture loaded by the shared ImageLoader, a title, a region and a time label that reads today,
 * yesterday, or the full date.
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
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class SosTypeListAdapter extends TXAbsAdapter
{

	private ImageLoader imageLoader;

	private ArrayList<SosTypeBean> sosList;

	private LayoutInflater inflater;

	/**
	 * Shared by every row: one default drawable stands in while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	private Activity context;

	public SosTypeListAdapter(BaseActivity context)
	{
		super(context);
		imageLoader = ImageLoader.getInstance();
		sosList = new ArrayList<SosTypeBean>();
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_picture_default) // resource
																																					// or
																																					// drawable
				.showImageForEmptyUri(R.drawable.business_picture_default) // resource
																																		// or
																																		// drawable
				.showImageOnFail(R.drawable.business_picture_default) // resource
																															// or
																															// drawable
				.cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()) // default
				.build();
	}

	/**
	 * Keeps the caller's list by reference, not a copy; passing null makes getCount return 0.
	 */
	public void setDataList(ArrayList<SosTypeBean> sosList)
	{
		this.sosList = sosList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return sosList != null ? sosList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null when no list is set or when position is at or past the end.
		return sosList != null && position < sosList.size() ? sosList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final SosTypeBean sosTypeBean = sosList.get(position);

		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			// Inflated with a null parent, so the row root's layout attributes are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.item_sos_list, null);

			viewHolder.imgPet = (ImageView) convertView
					.findViewById(R.id.imgPet);

			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);

			viewHolder.txtAddress = (TextView) convertView
					.findViewById(R.id.txtAddress);

			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, new or recycled, so a reused ImageView gets this row's image instead
		// of the one it showed before.
		imageLoader.displayImage(sosTypeBean.pic, viewHolder.imgPet, options);

		viewHolder.txtTitle.setText(sosTypeBean.tiltle);

		viewHolder.txtAddress.setText(sosTypeBean.region);

		// ordertime is in seconds, and Date wants milliseconds. The 1000L literal keeps the math
		// in long, so 2,000,000,000 becomes 2,000,000,000,000 instead of wrapping. Today is tested
		// before yesterday, and anything older falls through to the full pattern.
		if (TXDateUtil.isToday(new Date(sosTypeBean.ordertime * 1000L)))
		{
			// The pattern's two leading spaces separate the label from the clock time.
			viewHolder.txtDate.setText("今天"
					+ DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "  HH:mm:ss"));
		}
		else if (DateUtil.isYesterDay(new Date(sosTypeBean.ordertime * 1000L)))
		{
			viewHolder.txtDate.setText("昨天"
					+ DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "  HH:mm:ss"));
		}
		else
		{
			viewHolder.txtDate
					.setText(DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "yyyy-MM-dd HH:mm:ss"));
		}

		return convertView;
	}

	/**
	 * Holds the four row views, found once at inflate time, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder
	{
		private ImageView imgPet;

		private TextView txtTitle;

		private TextView txtAddress;

		private TextView txtDate;
	}
}
