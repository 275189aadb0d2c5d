/*
 * Shows a mixed list of scanned goods and businesses, choosing for each item which half of the
 * item_scan row is visible. setDataList swaps the list and refreshes it. getView binds one item
 * and, for a business, calls addBusinessItems to rebuild its tag chips. The two methods share the
 * viewHolder field, so getView must set it for the current row before addBusinessItems runs.
 * Delete clicks go to the hosting context, which must implement View.OnClickListener, with the row
 * position in the button's tag.
 */
package com.dorrira.client.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.ScanListBean;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

public class ScanListAdapter extends TXAbsAdapter {
	private BaseActivity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<ScanListBean.ScanItem> scanList = new ArrayList<ScanListBean.ScanItem>();
	/**
	 * The display width in pixels minus 40dp, converted through AndroidUtil.dip2px.
	 */
	private int screenWidth;
	/**
	 * Set by getView for the row being bound and read by addBusinessItems. Holding it in a field
	 * is what lets addBusinessItems reach the current row's views without taking a parameter.
	 */
	private ViewHolder viewHolder = null;

	public ScanListAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels - AndroidUtil.dip2px(getContext(), 40.0f);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_picture_default).showImageForEmptyUri(R.drawable.business_picture_default).showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setDataList(ArrayList<ScanListBean.ScanItem> scanList) {
		this.scanList = scanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return (scanList != null) ? scanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (scanList != null) ? scanList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cleared first so the previous row's holder cannot carry over. Both branches below then
		// assign it.
		viewHolder = null;
		ScanListBean.ScanItem scanItem = scanList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_scan, null);
			viewHolder.imgScan = (ImageView) convertView.findViewById(R.id.imgScan);
			viewHolder.txtPrdName = (TextView) convertView.findViewById(R.id.txtPrdName);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
			viewHolder.imgBusinessStart = (ImageView) convertView.findViewById(R.id.imgBusinessStart);
			viewHolder.txtBusinessName = (TextView) convertView.findViewById(R.id.txtBusinessName);
			viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			viewHolder.btnDeleteB = (Button) convertView.findViewById(R.id.btnDeleteB);
			viewHolder.llGoods = (LinearLayout) convertView.findViewById(R.id.llGoods);
			viewHolder.llBussiness = (LinearLayout) convertView.findViewById(R.id.llBussiness);
			viewHolder.llBusinessTag = (LinearLayout) convertView.findViewById(R.id.llBusinessTag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 1 is a goods item with one price, 2 is a business, and 3 is goods whose price may
		// be a range. Any other type leaves the recycled row's visible half, texts and listeners
		// as they were.
		switch (scanItem.type) {
		case 1:
			// 商品
			viewHolder.llGoods.setVisibility(View.VISIBLE);
			viewHolder.llBussiness.setVisibility(View.GONE);
			viewHolder.imgBusinessStart.setVisibility(View.GONE);
			viewHolder.txtPrdName.setText(scanItem.name);
			viewHolder.txtPrice.setText("￥" + scanItem.min_price);
			// The cast throws ClassCastException unless the context passed to the constructor
			// implements View.OnClickListener. The position tag tells that listener which item was
			// tapped.
			viewHolder.btnDelete.setOnClickListener((View.OnClickListener) getContext());
			viewHolder.btnDelete.setTag(position);
			break;
		case 2:
			// 商家
			viewHolder.llGoods.setVisibility(View.GONE);
			viewHolder.llBussiness.setVisibility(View.VISIBLE);
			viewHolder.imgBusinessStart.setVisibility(View.VISIBLE);
			viewHolder.txtBusinessName.setText(scanItem.name);
			viewHolder.txtAddress.setText(scanItem.address);
			// "1" shows the operating icon; "2" and every other value show the resting icon.
			if (scanItem.status.equals("1")) {
				viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_operating_state);
			} else if (scanItem.status.equals("2")) {
				viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
			} else {
				viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
			}
			// Must come after viewHolder is assigned above, since addBusinessItems writes into
			// viewHolder.llBusinessTag.
			addBusinessItems(scanItem);
			viewHolder.btnDeleteB.setOnClickListener((View.OnClickListener) getContext());
			viewHolder.btnDeleteB.setTag(position);
			break;
		case 3:
			// 商品，价格可为区间
			viewHolder.llGoods.setVisibility(View.VISIBLE);
			viewHolder.llBussiness.setVisibility(View.GONE);
			viewHolder.imgBusinessStart.setVisibility(View.GONE);
			viewHolder.txtPrdName.setText(scanItem.name);
			// Equal bounds show a single price; min 10 and max 30 show ￥10~30.
			if (scanItem.max_price == scanItem.min_price) {
				viewHolder.txtPrice.setText("￥" + scanItem.max_price);
			} else {
				viewHolder.txtPrice.setText("￥" + scanItem.min_price + "~" + scanItem.max_price);
			}
			viewHolder.btnDelete.setOnClickListener((View.OnClickListener) getContext());
			viewHolder.btnDelete.setTag(position);
			break;
		}
		// Runs for every type, so goods and businesses alike load pic into imgScan.
		imageLoader.displayImage(scanItem.pic, viewHolder.imgScan, options);

		return convertView;
	}

	/**
	 * Rebuilds the tag chips in the current viewHolder's llBusinessTag from item.item. A null or
	 * empty list leaves the container empty.
	 */
	private void addBusinessItems(ScanListBean.ScanItem item) {
		// A recycled row still holds the previous item's chips, so they are removed first.
		viewHolder.llBusinessTag.removeAllViews();

		RadioGroup.LayoutParams params;
		RadioGroup.LayoutParams tagPamras;

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		int height = AndroidUtil.dip2px(context, 20);
		if (item.item != null && item.item.size() > 0) {
			// The first chip has no left margin and 2dp top and bottom margins. Later chips get a
			// 5dp left margin and 6dp top and bottom margins. All chips are 20dp tall, and one
			// params object is shared by every chip that uses it.
			params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			params.leftMargin = 0;
			params.topMargin = AndroidUtil.dip2px(context, 2);
			params.bottomMargin = AndroidUtil.dip2px(context, 2);

			tagPamras = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			tagPamras.leftMargin = AndroidUtil.dip2px(context, 5);
			tagPamras.topMargin = AndroidUtil.dip2px(context, 6);
			tagPamras.bottomMargin = AndroidUtil.dip2px(context, 6);

			for (int j = 0; j < item.item.size(); j++) {
				TextView textView = new TextView(context);
				textView.setTextColor(context.getResources().getColor(R.color.color_999999));
				// Ids are the chip's index, so they restart at 0 in every row.
				textView.setId(j);
				textView.setTextSize(11);
				textView.setBackgroundResource(R.drawable.bg_gray_stroke);
				textView.setPadding(AndroidUtil.dip2px(context, 4), 0, AndroidUtil.dip2px(context, 4), 0);
				textView.setGravity(Gravity.CENTER);
				textView.setText(item.item.get(j).title);
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				textView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.measure(w, h);
				if (j == 0) {
					viewHolder.llBusinessTag.addView(textView, params);
				} else {
					viewHolder.llBusinessTag.addView(textView, tagPamras);
				}
			}
		}

	}

	/**
	 * Holds both halves of the row, goods and business, because one recycled view may serve either
	 * type.
	 */
	private class ViewHolder {
		private ImageView imgScan;
		private TextView txtPrdName;
		private TextView txtPrice;
		public ImageView imgBusinessStart;
		private TextView txtBusinessName;
		private TextView txtAddress;
		private LinearLayout llBusinessTag;
		private Button btnDelete;
		private Button btnDeleteB;
		private LinearLayout llGoods;
		private LinearLayout llBussiness;
	}

}
