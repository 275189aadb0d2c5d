/*
 * Drives the home screen: a banner carousel, a row of category tiles, and recommended goods and
 * business lists, each filled by one of three GET requests tagged GET_BANNER, GET_CATEGORY and
 * GET_RECOMMEND_LIST. initView wires the views, adapters and click handlers first. initData then
 * loads any saved location, shows a loading overlay and fires the three requests, and
 * pull-to-refresh fires the same three again. Replies come back through onResponseSuccess and
 * onResponseFailed, which branch on the request tag. Category taps and the "more business" link
 * post string events on the default EventBus, and the incoming "change_city" and
 * "location_success" events refresh the stored location.
 */
package com.dorrira.client.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;
import com.tincent.android.view.TXGridViewForScrollView;
import com.tincent.android.view.TXListViewForScrollView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.AddressChooseActivity;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.BusinessPetDetailsActivity;
import com.dorrira.client.activity.GoodListActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.SearchActivity;
import com.dorrira.client.adapter.HomeBannerAdapter;
import com.dorrira.client.adapter.RecommendBusinessListAdapter;
import com.dorrira.client.adapter.RecommendPrdListAdapter;
import com.dorrira.client.bean.Category;
import com.dorrira.client.bean.CategoryBean;
import com.dorrira.client.bean.HomeBannerBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.RecommendListBean;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.GetRecommendListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.view.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	private HomeBannerAdapter homeBannerAdapter;
	private RecommendPrdListAdapter recommendPrdListAdapter;
	private RecommendBusinessListAdapter recommendBusinessListAdapter;
	private LinearLayout llCategory;
	private AutoScrollViewPager bannerPager;
	private TXCirclePageIndicator indicator;
	private PullToRefreshScrollView pullRefreshScrollView;
	/**
	 * Parsed from shared storage under LOCATION_INFO; stays null until a non-empty saved value
	 * exists, and while null the recommend request is sent without coordinates.
	 */
	private LocationInfoBean locationInfoBean;
	/**
	 * Last successful recommend reply. Both item click handlers index its goods and business lists
	 * by position, so it is null until the first GET_RECOMMEND_LIST success.
	 */
	private RecommendListBean recommendListBean;
	private TextView txtLocation;

	@Override
	public void onClick(View v) {
		// One Intent serves every branch, but only the branches that call setClass start an
		// activity.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.txtMoreGoods:
			i.setClass(mCurrentActivity, GoodListActivity.class);
			startActivity(i);
			break;
		case R.id.txtMoreBusiness:
			// No activity is opened here; the string "business_list" goes to whichever EventBus
			// subscriber handles it.
			EventBus.getDefault().post("business_list");
			break;
		case R.id.btnLocation:
			i.setClass(mCurrentActivity, AddressChooseActivity.class);
			startActivity(i);
			break;
		case R.id.btnSearch:
			i.setClass(mCurrentActivity, SearchActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// Other tags get only the base class handling. For the three home requests, the overlay
		// and pull spinner are cleared and a connection-failure toast is shown.
		if (evt.requestTag.equals("GET_BANNER") || evt.requestTag.equals("GET_CATEGORY") || evt.requestTag.equals("GET_RECOMMEND_LIST")) {
			hideLoading();
			pullRefreshScrollView.onRefreshComplete();
			TXToastUtil.getInstatnce().showMessage("连接服务器失败!");
		}
	}

	@Override
	public void onResponseSuccess(String requestTag, Object obj) {
		// Runs for every tag, so the first of the three concurrent replies removes the overlay
		// while the others may still be pending.
		hideLoading();
		pullRefreshScrollView.onRefreshComplete();
		// Every reply is cast to JSONObject, turned back into a string and parsed by Gson into the
		// bean for its tag.
		JSONObject json = (JSONObject) obj;

		if (requestTag.equals("GET_BANNER")) {
			HomeBannerBean homeBannerBean = new Gson().fromJson(json.toString(), HomeBannerBean.class);
			// Only code 1 is acted on; any other code leaves the current banners in place.
			if (homeBannerBean.code == 1) {
				// Indicator width: one 10dp dot per banner plus 5dp gaps, placed near the bottom of the banner
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(homeBannerBean.data.size()
						* AndroidUtil.dip2px(mCurrentActivity, 10) + (homeBannerBean.data.size() - 1)
						* AndroidUtil.dip2px(mCurrentActivity, 5), AndroidUtil.dip2px(mCurrentActivity, 50));
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Top margin is half the screen width minus 20dp, and the banner container is half
				// the screen width tall. If the width is 1080 and dip2px(…, 20) gives 60, the
				// margin is 480, so the indicator starts 60px above the banner's bottom edge.
				layoutParams.setMargins(0, TXSysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels / 2
						- AndroidUtil.dip2px(mCurrentActivity, 20), 0, 0);
				indicator.setLayoutParams(layoutParams);
				homeBannerAdapter.setBannerList(homeBannerBean.data);
				homeBannerAdapter.notifyDataSetChanged();
				// Restarted after the pages are replaced so auto-scroll runs over the new banners.
				bannerPager.startAutoScroll();
			}
		} else if (requestTag.equals("GET_CATEGORY")) {
			CategoryBean categoryBean = new Gson().fromJson(json.toString(), CategoryBean.class);
			if (categoryBean.code == 1) {

				// The raw category JSON is saved under BUSINESS_TYPES, but only when code is 1.
				TXShareFileUtil.getInstance().putString(Constants.BUSINESS_TYPES, json.toString());

				// Cleared first so a refresh replaces the tiles instead of appending a second set.
				llCategory.removeAllViews();
				for (final Category category : categoryBean.data) {
					final View view = mCurrentActivity.getLayoutInflater().inflate(R.layout.item_category, null);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Weight 1 on every tile splits the row's spare width evenly among the
					// categories.
					layoutParams.weight = 1.0f;
					ImageView imgCategory = (ImageView) view.findViewById(R.id.imgCategory);
					TextView txtCatetory = (TextView) view.findViewById(R.id.txtCategory);
					txtCatetory.setText(category.name);
					// The default avatar drawable is shown while loading, for an empty logo URI
					// and on failure, and images are cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.me_picture_default_avatar)
							.showImageForEmptyUri(R.drawable.me_picture_default_avatar)
							.showImageOnFail(R.drawable.me_picture_default_avatar).cacheInMemory(true)
							.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
					ImageLoader.getInstance().displayImage(category.logo, imgCategory, options);
					llCategory.addView(view, layoutParams);

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// tid is parsed with Integer.valueOf. Values 1 to 5 post the matching
							// "business_type_N" event, and any other value does nothing.
							switch (Integer.valueOf(category.tid)) {
							case 1:
								EventBus.getDefault().post("business_type_1");
								break;
							case 2:
								EventBus.getDefault().post("business_type_2");
								break;
							case 3:
								EventBus.getDefault().post("business_type_3");
								break;
							case 4:
								EventBus.getDefault().post("business_type_4");
								break;
							case 5:
								EventBus.getDefault().post("business_type_5");
								break;

							default:
								break;
							}
						}
					});
				}
			}
		} else if (requestTag.equals("GET_RECOMMEND_LIST")) {
			RecommendListBean bean = new Gson().fromJson(json.toString(), RecommendListBean.class);
			if (bean.code == 1) {
				// Stored only on success, so a failed refresh leaves the click handlers working on
				// the previous lists.
				recommendListBean = bean;
				recommendPrdListAdapter.setDataList(recommendListBean.data.goods);
				recommendPrdListAdapter.notifyDataSetChanged();
				recommendBusinessListAdapter.setDataList(recommendListBean.data.business);
				recommendBusinessListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// Inflated with no parent, so the layout's root params are not resolved against a
		// container here.
		return inflater.inflate(R.layout.fragment_home, null);
	}

	private void getBanner() {
		GeneralRequestFactory generalRequestFactory = new GeneralRequestFactory();
		// The URL is built before create() supplies the request parameters.
		String url = generalRequestFactory.getUrlWithQueryString(Constants.URL_GET_BANNER);
		PetClientManager.getInstance().makeGetRequest(url, generalRequestFactory.create(),
				"GET_BANNER");
	}

	private void getCategory() {
		GeneralRequestFactory generalRequestFactory = new GeneralRequestFactory();
		String url = generalRequestFactory.getUrlWithQueryString(Constants.URL_GET_CATEGORY);
		// Sends a "width_height" pixel pair of 60dp by 60dp, for example "180_180" when dip2px
		// returns 180. It is set after the URL is built and before create().
		generalRequestFactory.setProportion(AndroidUtil.dip2px(getActivity(), 60) + "_"
				+ AndroidUtil.dip2px(getContext(), 60));
		PetClientManager.getInstance().makeGetRequest(url, generalRequestFactory.create(),
				"GET_CATEGORY");
	}

	private void getRecommentList() {
		GetRecommendListFactory getRecommendListFactory = new GetRecommendListFactory();
		// Coordinates are added only when a location was loaded.
		if (locationInfoBean != null) {
			getRecommendListFactory.setLatitude(locationInfoBean.latitude);
			getRecommendListFactory.setLongitude(locationInfoBean.longitude);
		}
		getRecommendListFactory.setProportion(AndroidUtil.dip2px(getActivity(), 160) + "_"
				+ AndroidUtil.dip2px(getContext(), 100));
		// Multiplication and division bind before string concatenation, so the height is computed
		// first with integer division. For a width of 360, the height is 360*90/130 = 249,
		// truncated from 249.23.
		getRecommendListFactory.setProportion_pic(AndroidUtil.dip2px(getActivity(), 120) + "_"
				+ AndroidUtil.dip2px(getActivity(), 120) * 90 / 130);
		String url = getRecommendListFactory.getUrlWithQueryString(Constants.URL_GET_RECOMMEND_LIST);
		PetClientManager.getInstance().makeGetRequest(url, getRecommendListFactory.create(),
				"GET_RECOMMEND_LIST");
	}

	@Override
	public void initView(View view) {
		bannerPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
		TXGridViewForScrollView gvPrds = (TXGridViewForScrollView) view.findViewById(R.id.gvPrds);
		TXListViewForScrollView lvBusiness = (TXListViewForScrollView) view.findViewById(R.id.lvBusiness);
		indicator = (TXCirclePageIndicator) view.findViewById(R.id.indicator);
		pullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullRefreshScrollView);
		llCategory=(LinearLayout)view.findViewById(R.id.llCategory);
		txtLocation=(TextView)view.findViewById(R.id.txtLocation);

		// The banner container is forced to full screen width by half that width (2:1), for
		// example 1080 by 540.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
				TXSysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels, TXSysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels/2);
		view.findViewById(R.id.rlActivityBanner).setLayoutParams(layoutParams);
		
		homeBannerAdapter = new HomeBannerAdapter(mCurrentActivity);
		bannerPager.setAdapter(homeBannerAdapter);
		indicator.setViewPager(bannerPager);
		indicator.setCentered(false);
		// Auto-scroll starts before any banners arrive, on a 5000 ms interval, and is started
		// again once data loads.
		bannerPager.startAutoScroll();
		bannerPager.setBorderAnimation(false);
		bannerPager.setInterval(5000);
		
		// A null loading drawable hides the pull indicator's icon.
		pullRefreshScrollView.setLoadingDrawable(null);
		pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reissues all three requests. The spinner is stopped by the first reply, whether
				// it succeeds or fails.
				getBanner();
				getCategory();
				getRecommentList();
			}
		});

		((TextView) view.findViewById(R.id.txtTitle)).setText("掌上宠吧");
		view.findViewById(R.id.btnLocation).setVisibility(View.VISIBLE);
		view.findViewById(R.id.viewBottomLine).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.txtTitle)).setTextColor(mCurrentActivity.getResources().getColor(
				R.color.white));
		view.findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btnLocation).setOnClickListener(this);
		view.findViewById(R.id.txtMoreGoods).setOnClickListener(this);
		view.findViewById(R.id.txtMoreBusiness).setOnClickListener(this);
		view.findViewById(R.id.btnSearch).setOnClickListener(this);
		view.findViewById(R.id.viewTopBg).setBackgroundColor(mCurrentActivity.getResources().getColor(R.color.color_main));
		view.findViewById(R.id.rlTitleBg).setBackgroundColor(mCurrentActivity.getResources().getColor(R.color.color_main));

		recommendPrdListAdapter = new RecommendPrdListAdapter(mCurrentActivity);
		gvPrds.setAdapter(recommendPrdListAdapter);
		
		recommendBusinessListAdapter = new RecommendBusinessListAdapter(this);
		lvBusiness.setAdapter(recommendBusinessListAdapter);

		gvPrds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// Assumes the adapter was filled from the same recommendListBean, so the grid
				// position matches the goods index.
				i.putExtra("goods_id", recommendListBean.data.goods.get(position).goodsid);
				
				// Goods of type 3 open the pet details screen, and every other type opens the
				// generic goods details screen.
				if(recommendListBean.data.goods.get(position).type==3){
					i.setClass(mCurrentActivity, BusinessPetDetailsActivity.class);
				}else{
					i.setClass(mCurrentActivity, GoodsDetailsActivity.class);
				}
				startActivity(i);
			}
		});
		
		lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i=new Intent(mCurrentActivity, BusinessDetailsActivity.class);
				// The business ID comes from the stored bean at the tapped list position.
				i.putExtra("businessId", recommendListBean.data.business.get(position).bid);
				startActivity(i);
			}
		});
	}

	@Override
	public void initData() {
		// The value is read with an empty default, and Gson parses it only when it is non-empty,
		// so locationInfoBean keeps its earlier value otherwise.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = new Gson().fromJson(
					TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
		// The label changes only when a city is present; otherwise it keeps whatever it showed
		// before.
		if(locationInfoBean!=null&&!TextUtils.isEmpty(locationInfoBean.city)){
			txtLocation.setText(locationInfoBean.city);
		}
		// The overlay stays until the first of the three replies arrives.
		showLoadingAndStay();
		getBanner();
		getCategory();
		getRecommentList();
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onEventMainThread(Object event) {
		super.onEventMainThread(event);
		if(event instanceof String){
			if(event.equals("change_city")){
				// Re-running initData re-reads the saved location and refetches banners,
				// categories and recommendations with the new coordinates.
				initData();
				txtLocation.setText(locationInfoBean.city);
			}else if(event.equals("location_success")&&
					!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))){
				locationInfoBean = new Gson().fromJson(
						TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
				txtLocation.setText(locationInfoBean.city);
			}
		}
	}
}
