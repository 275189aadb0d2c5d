/*
 * Lists a business's goods in a grid that opens GoodsDetailsActivity with the tapped item's
 * goods_id. Unlike the other serve fragments, initData only reads businessId and the cached
 * location and sends no request. The fetch starts when an EventBus GoodList with iid "1" arrives,
 * and that event's shopType is used as the business type. The response is matched by a tag that
 * includes businessId, and after the grid's next layout it posts "change_viewpage_one".
 */
package com.dorrira.client.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXGridViewForScrollView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.adapter.BusinessPrdListAdapter;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.ProdListBean;
import com.dorrira.client.factory.GetProdListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ServeGoodsFragment extends BaseFragment {

	private TXGridViewForScrollView businessProduct;
	public BusinessPrdListAdapter prdListAdapter;

	private String businessId;

	private LocationInfoBean locationInfoBean;

	public ServeGoodsFragment() {
		super();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResponseSuccess(String taskId, Object result) {
		JSONObject jsonObject = (JSONObject) result;
		// The tag is rebuilt the same way as in getBusinessList; for example, businessId "12"
		// gives "GOODS_LIST_BUSINESS12", and a null businessId gives "GOODS_LIST_BUSINESSnull" on
		// both sides, which still matches.
		if (taskId.equals("GOODS_LIST_BUSINESS" + businessId)) {
			ProdListBean goodsListBean = new Gson().fromJson(jsonObject.toString(), ProdListBean.class);
			// Code 1 is success; any other code shows the server's msg and keeps the previous
			// list.
			if (goodsListBean.code == 1) {
				// Each successful response replaces the whole data list rather than appending to
				// it.
				prdListAdapter.setDataList(goodsListBean.data);
				prdListAdapter.notifyDataSetChanged();
				// The listener removes itself after the first layout, so each successful response
				// posts "change_viewpage_one" once.
				businessProduct.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						businessProduct.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						EventBus.getDefault().post("change_viewpage_one");
					}
				});

			} else {
				TXToastUtil.getInstatnce().showMessage(goodsListBean.msg);
			}
		}
	}

	@Override
	public View createView(LayoutInflater initInflater) {
		return initInflater.inflate(R.layout.fragment_serve_goods, null);
	}

	@Override
	public void initView(View rootView) {
		businessProduct = (TXGridViewForScrollView) rootView.findViewById(R.id.businessProduct);
		prdListAdapter = new BusinessPrdListAdapter(mCurrentActivity);
		// The adapter must exist before the GoodList event arrives, because the response handler
		// writes straight into it.
		businessProduct.setAdapter(prdListAdapter);

		businessProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is cast to BusinessDetailBean.Good, and only its goodsid is passed to
				// the detail screen.
				BusinessDetailBean.Good good = (BusinessDetailBean.Good) prdListAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("goods_id", good.goodsid);
				intent.setClass(mCurrentActivity, GoodsDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// businessId must be set before the triggering event arrives, because both the request and
		// its tag use it.
		if (getActivity().getIntent().hasExtra("businessId")) {
			businessId = getActivity().getIntent().getStringExtra("businessId");
		}

		// With no cached location, locationInfoBean stays null and city and province are left off
		// the request.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = (LocationInfoBean) new Gson().fromJson(
					TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
	}

	private void getBusinessList(String type) {
		GetProdListFactory factory = new GetProdListFactory();
		if (locationInfoBean != null) {
			factory.setCity(locationInfoBean.cityCode);
			factory.setProvince(locationInfoBean.provinceCode);
		}
		factory.setBusinessid(businessId);
		factory.setBusinessType(type);
		// Proportion is "width_height" from 160dp passed through dip2px; for example, a result of
		// 320 gives "320_320".
		factory.setProportion(AndroidUtil.dip2px(getActivity(), 160) + "_" + AndroidUtil.dip2px(getContext(), 160));

		@SuppressWarnings("static-access")
		String url = factory.getUrlWithQueryString(Constants.URL_GOODS_LIST);
		// businessId is part of the tag so only this business's response is matched.
		PetClientManager.getInstance().makeGetRequest(url, factory.create(), "GOODS_LIST_BUSINESS" + businessId);

	}

	@Override
	public void updateView() {
	}

	public void onEventMainThread(Object event) {
		// 父类处理方法
		super.onEventMainThread(event);
		if (event instanceof BusinessDetailBean.GoodList) {
			BusinessDetailBean.GoodList businessGoods = (BusinessDetailBean.GoodList) event;
			// Only floor "1" triggers a fetch, and each matching event sends a new request; a
			// GoodList with a null iid would throw here.
			if (businessGoods.iid.equals("1")) {
				getBusinessList(businessGoods.shopType);
			}
		}
	}
}
