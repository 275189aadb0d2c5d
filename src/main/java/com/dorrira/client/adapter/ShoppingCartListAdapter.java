/*
 * Shows the shopping cart as a list of shops, each with nested goods rows that are rebuilt on
 * every bind; a goods row has a check icon, minus and plus quantity buttons and a delete button.
 * One constructor takes the host ShopCarActivity and the other the ShoppingCarFragment. Whichever
 * host was given becomes the delete button's click listener, with the cart id as the button tag,
 * and the presence of the fragment also decides which EventBus string prefix the quantity buttons
 * post. A shop's isCheck is recomputed during each bind as true when any of its goods is checked.
 * Toggling a goods or shop check changes the beans, calls notifyDataSetChanged and posts "SETTLE"
 * for the host.
 */
package com.dorrira.client.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.ShopCarActivity;
import com.dorrira.client.bean.ShoppingCartListBean;
import com.dorrira.client.fragment.ShoppingCarFragment;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCartListAdapter extends TXAbsAdapter {


	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<ShoppingCartListBean.ShoppingCart> shoppingCartList = new  ArrayList<ShoppingCartListBean.ShoppingCart>();
	/**
	 * Set only by the fragment constructor; when it is non-null, the quantity buttons post MINUS_
	 * and PLUS_ events, and otherwise JIAN_ and JIA_ events.
	 */
	private ShoppingCarFragment context;
	private DisplayImageOptions options;
	/**
	 * Set only by the activity constructor; it is used here only as the delete button's listener.
	 */
	private ShopCarActivity context_;

	public ShoppingCartListAdapter(ShopCarActivity activity) {
		super(activity);
		this.context_ = activity;
		inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_picture_default)
				.showImageForEmptyUri(R.drawable.business_picture_default)
				.showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}


	public ShoppingCartListAdapter(ShoppingCarFragment context) {
		super(context.getActivity());
		this.context = context;
		inflater = LayoutInflater.from(context.getActivity());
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
			convertView = inflater.inflate(R.layout.item_shopping_cart, null);
			viewHolder.imgShopChooseStatus = (ImageView) convertView.findViewById(R.id.imgShopChooseStatus);
			viewHolder.txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
			viewHolder.llGoods = (LinearLayout) convertView.findViewById(R.id.llGoods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtShopName.setText(chooseGoods.name);
		// Opens BusinessDetailsActivity for the tapped shop, passing its bid as businessId.
		viewHolder.txtShopName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), BusinessDetailsActivity.class);
				intent.putExtra("businessId", chooseGoods.bid);
				getContext().startActivity(intent);
			}
		});
		// Removes goods rows left from a recycled shop view before they are rebuilt.
		viewHolder.llGoods.removeAllViews();
		// Becomes true if at least one goods is checked; after the loop it decides the shop's
		// check icon and isCheck.
		boolean isCheck = false;
		for (final ShoppingCartListBean.ShopCarGoods carGoods:chooseGoods.goods){
			View view = inflater.inflate(R.layout.item_shopcart_goods,null);
			final ImageView imgChooseStatus = (ImageView) view.findViewById(R.id.imgChooseStatus);
			ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
			TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
			TextView txtRule = (TextView) view.findViewById(R.id.txtRule);
			final TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
			final TextView txtNum = (TextView) view.findViewById(R.id.txtNum);
			final ImageButton btnMinusNum = (ImageButton) view.findViewById(R.id.btnMinusNum);
			final ImageButton btnAddNum = (ImageButton) view.findViewById(R.id.btnAddNum);
			final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
			imageLoader.displayImage(carGoods.pic, imgProduct, options);
			txtProductName.setText(carGoods.name);
			txtPrice.setText("￥"+ new DecimalFormat("0.00").format(carGoods.price));
			txtNum.setText(""+carGoods.num);
			txtRule.setText(carGoods.rule + " " + carGoods.rule1);
			// Each constructor sets just one of context and context_, so exactly one listener is
			// attached; the host's handler can read the cart id from the tag set just below.
			if (context != null){
				btnDelete.setOnClickListener(context);
			}
			if (context_ !=null){
				btnDelete.setOnClickListener(context_);
			}

			btnDelete.setTag(carGoods.cartid);
			btnMinusNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is read from the on-screen text rather than the bean. It drops
					// only while above 1, so at 1 nothing is posted and num is written back
					// unchanged as "1".
					int num = Integer.parseInt(txtNum.getText().toString());
					if (num > 1) {
						num--;
						if (context != null) {
							EventBus.getDefault().post("MINUS_" +  carGoods.cartid);
						}else {
							EventBus.getDefault().post("JIAN_" +  carGoods.cartid);
						}
					}
					carGoods.num =num + "";
					txtNum.setText("" + num);
					// The price label keeps showing the unit price and does not scale with
					// quantity.
					txtPrice.setText("￥" + new DecimalFormat("0.00").format(carGoods.price));
				}
			});
			btnAddNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(txtNum.getText().toString());
					// Increments only while stock exceeds the current count; for example, with
					// stock 5 and count 5 a toast appears instead and nothing is posted.
					if (carGoods.stock > num) {
						num++;
						txtNum.setText("" + num);
						carGoods.num = num +"";
						txtPrice.setText("￥" + new DecimalFormat("0.00").format(carGoods.price));
						if (context != null) {
							EventBus.getDefault().post("PLUS_" +  carGoods.cartid);
						}else {
							EventBus.getDefault().post("JIA_" +  carGoods.cartid);
						}
					} else {
						TXToastUtil.getInstatnce().showMessage("库存不足");
					}
				}
			});
			if (carGoods.isCheck){
				imgChooseStatus.setImageResource(R.drawable.icon_selected);
				isCheck = true;
			}else {
				imgChooseStatus.setImageResource(R.drawable.icon_select);
			}

			// Flips this goods' check. notifyDataSetChanged rebinds the list so the shop icon is
			// recomputed, and "SETTLE" tells the host to recompute its totals.
			imgChooseStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (carGoods.isCheck){
						carGoods.isCheck = false;
						imgChooseStatus.setImageResource(R.drawable.icon_select);
					}else {
						carGoods.isCheck = true;
						imgChooseStatus.setImageResource(R.drawable.icon_selected);
					}
					notifyDataSetChanged();
					EventBus.getDefault().post("SETTLE");
				}
			});
			viewHolder.llGoods.addView(view);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
					intent.putExtra("goods_id",carGoods.goodsid);
					getContext().startActivity(intent);
				}
			});
		}

		// The shop state is derived from its goods; for example, a shop with two goods of which
		// one is checked shows as checked.
		if (isCheck){
			viewHolder.imgShopChooseStatus.setImageResource(R.drawable.icon_selected);
			chooseGoods.isCheck = true;
		}else {
			viewHolder.imgShopChooseStatus.setImageResource(R.drawable.icon_select);
			chooseGoods.isCheck = false;
		}
		// A final copy of the holder so the anonymous listener below can reach this row's shop
		// icon.
		final ViewHolder holder = viewHolder;
		viewHolder.imgShopChooseStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because shop isCheck means at least one goods is checked, tapping a partly
				// checked shop unchecks all of its goods; tapping an unchecked shop checks them
				// all.
				if (chooseGoods.isCheck){
					holder.imgShopChooseStatus.setImageResource(R.drawable.icon_select);
					chooseGoods.isCheck = false;
					for (ShoppingCartListBean.ShopCarGoods shopCarGoods:chooseGoods.goods){
						shopCarGoods.isCheck = false;
					}
				}else {
					holder.imgShopChooseStatus.setImageResource(R.drawable.icon_selected);
					chooseGoods.isCheck = true;
					for (ShoppingCartListBean.ShopCarGoods shopCarGoods:chooseGoods.goods){
						shopCarGoods.isCheck = true;
					}
				}
				notifyDataSetChanged();
				EventBus.getDefault().post("SETTLE");
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView imgShopChooseStatus;
		private TextView txtShopName;
		private LinearLayout llGoods;
	}
}
