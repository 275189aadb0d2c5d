/*
 * Builds the checkout list: each item is one shop, showing its name, address, an editable remark
 * and nested rows for its cart goods. For each shop, getView rebuilds the goods rows inside
 * llGoods, attaches only goods whose isCheck is set, and sums their quantity and price for the
 * shop's total line. Typing in the remark writes straight back into that shop bean through a
 * TextWatcher that is replaced on every bind. Tapping a goods row opens GoodsDetailsActivity with
 * its goods id, and tapping the address opens BusinessLocationActivity with a MapMarkerInfoBean
 * built from the shop's fields.
 */
package com.dorrira.client.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.activity.BusinessLocationActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.bean.MapMarkerInfoBean;
import com.dorrira.client.bean.ShoppingCartListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettlementGoodsListAdapter extends TXAbsAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * setDataList replaces this list by reference; getCount and getItem treat a null list as
	 * empty.
	 */
	private ArrayList<ShoppingCartListBean.ShoppingCart> shoppingCartList = new  ArrayList<ShoppingCartListBean.ShoppingCart>();
	private DisplayImageOptions options;
	private BaseActivity context;

	public SettlementGoodsListAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_picture_default)
				.showImageForEmptyUri(R.drawable.business_picture_default)
				.showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after setting data.
	 */
	public void setDataList(ArrayList<ShoppingCartListBean.ShoppingCart> shoppingCartList){
		this.shoppingCartList = shoppingCartList;
	}

	@Override
	public int getCount() {
		return shoppingCartList != null ? shoppingCartList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shoppingCartList != null ? shoppingCartList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShoppingCartListBean.ShoppingCart chooseGoods = shoppingCartList.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_settlement, null);
			viewHolder.txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
			viewHolder.txtShopAddress = (TextView) convertView.findViewById(R.id.txtShopAddress);
			viewHolder.txtTotalNum = (TextView) convertView.findViewById(R.id.txtTotalNum);
			viewHolder.txtTotalPrice = (TextView) convertView.findViewById(R.id.txtTotalPrice);
			viewHolder.editRemark = (EditText) convertView.findViewById(R.id.editRemark);
			viewHolder.llGoods = (LinearLayout) convertView.findViewById(R.id.llGoods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The old watcher must come off before setText. Otherwise, on a recycled view, setText
		// would fire the previous row's watcher and write this shop's remark into the other shop's
		// bean.
		if (viewHolder.remarkWatcher != null) {
			viewHolder.editRemark.removeTextChangedListener(viewHolder.remarkWatcher);
		}
		viewHolder.editRemark.setText(chooseGoods.remark);
		// A new watcher is created per bind so that it captures this position's shop bean; every
		// edit then lands in chooseGoods.remark.
		viewHolder.remarkWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				chooseGoods.remark = s.toString();
			}
		};
		viewHolder.editRemark.addTextChangedListener(viewHolder.remarkWatcher);
		viewHolder.txtShopName.setText(chooseGoods.name);
		viewHolder.txtShopAddress.setText(chooseGoods.address);
		// Clears goods rows left over from the shop this recycled view showed before.
		viewHolder.llGoods.removeAllViews();
		int totalNum = 0;
		double totalPrice = 0;
		for (final ShoppingCartListBean.ShopCarGoods carGoods:chooseGoods.goods){
			final View view = inflater.inflate(R.layout.item_settlement_goods,null);
			ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
			TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
			TextView txtRule = (TextView) view.findViewById(R.id.txtRule);
			TextView txtNub = (TextView) view.findViewById(R.id.txtNub);
			TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
			imageLoader.displayImage(carGoods.pic, imgProduct, options);
			txtProductName.setText(carGoods.name);
			// The line price is unit price times quantity; num is a string that must parse as an
			// int. For example, price 12.5 and num "3" display ￥37.50.
			txtPrice.setText("￥" + new DecimalFormat("0.00").format(carGoods.price * Integer.parseInt(carGoods.num)));
			// The spec line is hidden only when both rule strings are empty.
			if (TextUtils.isEmpty(carGoods.rule)&&TextUtils.isEmpty(carGoods.rule1)){
				txtRule.setVisibility(View.GONE);
			}
			txtRule.setText(carGoods.rule + "  " + carGoods.rule1);
			txtNub.setText("x"+carGoods.num);
			// Only checked goods are attached and counted. For example, A (price 10, num "2",
			// checked) and B (price 5, num "1", unchecked) give totalNum 2 and totalPrice 20.00,
			// and B's row is never shown.
			if (carGoods.isCheck){
				viewHolder.llGoods.addView(view);
				totalNum = totalNum + Integer.parseInt(carGoods.num);
				totalPrice = totalPrice + carGoods.price * Integer.parseInt(carGoods.num);
			}

			// The click listener is set on every inflated row, but only rows added to llGoods can
			// receive taps.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("goods_id", carGoods.goodsid);
					intent.setClass(context, GoodsDetailsActivity.class);
					context.startActivity(intent);
				}
			});

		}
		viewHolder.txtTotalNum.setText("共有" + totalNum + "个商品" + "       " + "合计：");
		// The shop total uses the same 0.00 format as the per-line prices.
		viewHolder.txtTotalPrice.setText("￥" +new DecimalFormat("0.00").format(totalPrice));
		// The listener is replaced on each bind so it captures the current shop rather than the
		// one this recycled view showed earlier.
		viewHolder.txtShopAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapMarkerInfoBean mapMarkerInfoBean = new MapMarkerInfoBean();
				mapMarkerInfoBean.poi_bid = chooseGoods.bid;
				mapMarkerInfoBean.poi_title = chooseGoods.name;
				mapMarkerInfoBean.poi_address = chooseGoods.address;
				mapMarkerInfoBean.poi_latitude = chooseGoods.latitude;
				mapMarkerInfoBean.poi_longitude = chooseGoods.longitude;
				mapMarkerInfoBean.poi_pic = chooseGoods.logo;
				Intent intent = new Intent(context, BusinessLocationActivity.class);
				intent.putExtra("mapMarkerInfoBean", mapMarkerInfoBean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView txtShopName,txtShopAddress,txtTotalNum,txtTotalPrice;
		private EditText editRemark;
		private TextWatcher remarkWatcher;
		private LinearLayout llGoods;
	}
}
