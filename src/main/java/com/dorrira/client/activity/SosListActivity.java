/*
 * Shows a paged, pull-to-refresh list of SOS posts of one type taken from the launching intent,
 * with area, pet-type and newest-first filters. Each filter change, pull-down, retry of a reset or
 * matching bus event resets the cursor (lastId "0", pageflag 0) and calls getSosList, which builds
 * a GET request tagged GET_SOS_LIST from the shared filter fields. The response callbacks check
 * that tag. On success the list is replaced when the cursor was "0" and appended otherwise, and
 * the next cursor and hasNext are stored. Empty and failed responses switch between the no-data
 * and no-network views. Pull-up asks for another page only when the last response reported hasNext
 * 1.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.CityAleaListAdapter;
import com.dorrira.client.adapter.PetTypeListAdapter;
import com.dorrira.client.adapter.SosTypeListAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.bean.PetGroupBean;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.bean.SosTypeListBean;
import com.dorrira.client.factory.GetSosListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SosListActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener {
	private FrameLayout btnBack;
	private TextView txtPetTypes, txtArea, txtSort;
	private RelativeLayout relaArea,rlPetType;
	private TextView txtTitle;
	private PullToRefreshListView pullToRefreshListView;
	private PopupWindow citysPopupWindow, petTypePopupWindow;
	private ListView popupWindowLv;
	private CityAleaListAdapter cityAleaListAdapter;
	private PetTypeListAdapter petTypeListAdapter;
	private ArrayList<AreaBean> areaBeans = new ArrayList<>();
	private SosTypeListAdapter sosTypeListAdapter;
	private ArrayList<SosTypeBean> sosList = new ArrayList<>();
	/**
	 * Post category from the intent extra "type", defaulting to 1. Values 1 to 4 pick the title
	 * and empty text, and the value is sent with every request and passed on to the release and
	 * search screens.
	 */
	private int sosType;
	/**
	 * Index into areaBeans of the current choice. 0 is the "all" entry inserted at the head of the
	 * list in initView.
	 */
	private int cityAreaSelectedPosition = 0;
	/**
	 * Index into petGroupList of the current choice. 0 is the placeholder entry inserted in
	 * initData.
	 */
	private int petTypeSelectedPosition = 0;
	private LocationInfoBean locationInfoBean;
	private ArrayList<PetGroup> petGroupList;
	/**
	 * Sent as the area filter; stays empty until an area row is picked.
	 */
	private String currentAreaId = "";
	/**
	 * Sent as the pet-type filter; stays empty until a pet-type row is picked.
	 */
	private String currentPetType = "";
	/**
	 * When true, getSosList asks for newest-first order; the rlNew row toggles it.
	 */
	private boolean isSort = false;

	/**
	 * Paging cursor. "0" means the first page, and onResponseSuccess clears sosList only in that
	 * case before storing the server's lastid.
	 */
	private String lastId = "0";
	/**
	 * Copied from the last successful response; onPullUpToRefresh requests more only when it
	 * equals 1.
	 */
	private int hasNext = 0;
	/**
	 * 0 for a fresh load, 1 when pull-up asks for the following page.
	 */
	private int pageflag = 0;

	@Override
	public void onClick(View v) {
		// One Intent is built up front; only the release and search branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		case R.id.rlPetType:
			initPetTypePopupWindow();
			break;
		case R.id.rlNew:
			// Toggling the order changes the whole result set, so the cursor resets and the first
			// page is reloaded.
			if (isSort) {
				isSort = false;
				txtSort.setTextColor(getResources().getColor(R.color.color_999999));
			} else {
				isSort = true;
				txtSort.setTextColor(getResources().getColor(R.color.color_main));
			}
			lastId = "0";
			pageflag = 0;
			showLoading();
			getSosList();
			break;
		case R.id.rlArea:
			initCitysPopupWindow();
			break;
		case R.id.txtReloadData:
		// The empty-state link and the release button share one path. With a saved user token it
		// opens ReleaseActivity for this sosType; otherwise it opens the login screen.
		case R.id.btnRelease:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
					Constants.USER_TOKEN, ""))) {
				intent.putExtra("type", sosType);
				intent.setClass(this, ReleaseActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(SosListActivity.this,
						LoginActivity.class));
			}
			break;
		case R.id.txtReload:
			// Retries with whatever cursor is current; it does not reset lastId or pageflag.
			showLoading();
			getSosList();
			break;
		case R.id.btnSearch:
			// Search receives the current type, order, area and pet-type filters so it can query
			// with the same criteria.
			intent.putExtra("action", "sos_search");
			intent.putExtra("sosType", sosType);
			intent.putExtra("isSort", isSort);
			intent.putExtra("currentAreaId", currentAreaId);
			intent.putExtra("currentPetType", currentPetType);
			intent.setClass(this,SearchActivity.class);
			startActivity(intent);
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
	public void onResponseDataEmpty(String requestTag, String msg) {
		// Loading and refresh indicators stop for every tag, but only GET_SOS_LIST shows the
		// no-data view.
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseDataEmpty(requestTag, msg);
		if (requestTag.equals("GET_SOS_LIST")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("GET_SOS_LIST")) {
			// With rows already shown, a failure only shows a toast and the old list stays. With
			// no rows, the no-network view replaces the list and its reload button is routed to
			// onClick's txtReload case.
			if (sosTypeListAdapter.getCount() > 0) {
				TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
			} else {
				noDataView.setVisibility(View.GONE);
				noNetWorkView.setVisibility(View.VISIBLE);
				txtReload.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		noDataView.setVisibility(View.GONE);
		noNetWorkView.setVisibility(View.GONE);
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		// The response object is cast to JSONObject and reserialised so Gson can map it onto
		// SosTypeListBean.
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("GET_SOS_LIST")) {
			SosTypeListBean sosTypeListBean = new Gson().fromJson(
					jsonObject.toString(), SosTypeListBean.class);
			// Code 1 is success. Any other code shows the server msg as a toast and leaves the
			// list unchanged.
			if (sosTypeListBean.code == 1) {
				// Example: a filter change sets lastId to "0", so page one replaces the rows. If
				// that page stores lastid "57", a later pull-up sends "57" and its rows are
				// appended to the same list.
				if (lastId.equals("0"))
					sosList.clear();
				hasNext = sosTypeListBean.hasnext;
				lastId = sosTypeListBean.lastid;
				sosList.addAll(sosTypeListBean.data);
				sosTypeListAdapter.setDataList(sosList);
				// The empty view is decided after the merge, so an empty first page shows it but
				// an empty later page does not.
				if (sosTypeListAdapter.getCount() > 0) {
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(sosTypeListBean.msg);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read again here. Each known type 1 to 4 gets its own empty-list text; other
		// values keep the layout text.
		sosType = getIntent().getIntExtra("type", 1);
		switch (sosType) {
		case 1:
			txtNoData.setText("暂时还木有寻宠信息");
			break;
		case 2:
			txtNoData.setText("暂时还木有捡宠信息");
			break;
		case 3:
			txtNoData.setText("暂时还木有领养信息");
			break;
		case 4:
			txtNoData.setText("暂时还木有送养信息");
			break;
		default:
			break;
		}
		// The empty view's reload link is relabelled and routed to onClick, where it acts like the
		// release button.
		txtReloadData.setText("去发布");
		txtReloadData.setOnClickListener(this);
		txtReloadData.setVisibility(View.VISIBLE);
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_sos_list, null);
	}

	private void initCitysPopupWindow() {
		// A new popup and list are built on each open. The shared cityAleaListAdapter is reused
		// with the stored selection.
		View contentView = getLayoutInflater().inflate(
				R.layout.list_popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		// Full width. Height is half the screen height in pixels minus AndroidUtil.dip2px of 80.
		citysPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT,
				TXSysInfoUtils.getDisplayMetrics(this).heightPixels / 2
						- AndroidUtil.dip2px(this, 80));
		popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
		popupWindowLv.setAdapter(cityAleaListAdapter);
		cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
		// Touching the content view closes the popup; returning false still lets the touch
		// through.
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (citysPopupWindow != null && citysPopupWindow.isShowing()) {
					citysPopupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindowLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking an area stores its position and id, redraws the selection, updates the
				// label, closes the popup and reloads from the first page.
				cityAreaSelectedPosition = arg2;
				currentAreaId = areaBeans.get(cityAreaSelectedPosition).id + "";
				cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
				cityAleaListAdapter.notifyDataSetChanged();
				txtArea.setText(areaBeans.get(cityAreaSelectedPosition).name);

				citysPopupWindow.dismiss();

				lastId = "0";
				pageflag = 0;
				showLoading();
				getSosList();

			}
		});
		// Outside-touchable plus focusable lets a tap outside close the popup; it drops down below
		// the area row.
		citysPopupWindow.setOutsideTouchable(true);
		citysPopupWindow.setFocusable(true);
		citysPopupWindow.showAsDropDown(relaArea);
		citysPopupWindow.update();
	}

	private void initPetTypePopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.list_popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		// Same pattern as the area popup, but sized to its content and backed by petGroupList.
		petTypePopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
		popupWindowLv.setAdapter(petTypeListAdapter);
		petTypeListAdapter.setData(petGroupList, petTypeSelectedPosition);
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (petTypePopupWindow != null && petTypePopupWindow.isShowing()) {
					petTypePopupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindowLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				petTypeSelectedPosition = arg2;
				petTypeListAdapter.setData(petGroupList,
						petTypeSelectedPosition);
				petTypeListAdapter.notifyDataSetChanged();
				txtPetTypes.setText(petGroupList.get(petTypeSelectedPosition).name);
				// Row 0 is the placeholder PetGroup from initData, which has only its name set.
				currentPetType = petGroupList.get(petTypeSelectedPosition).ptid;
				petTypePopupWindow.dismiss();
				
				lastId = "0";
				pageflag= 0;
				showLoading();
				getSosList();

			}
		});
		petTypePopupWindow.setOutsideTouchable(true);
		petTypePopupWindow.setFocusable(true);
		petTypePopupWindow.showAsDropDown(relaArea);
		petTypePopupWindow.update();
	}

	private void getSosList() {
		// A fresh factory receives every current filter on each call, so the request reflects the
		// shared fields at that moment.
		GetSosListFactory getSosListFactory = new GetSosListFactory();
		getSosListFactory.setLastId(lastId);
		getSosListFactory.setPageflag(pageflag);
		getSosListFactory.setType(sosType);
		getSosListFactory.setArea(currentAreaId);
		getSosListFactory.setPetType(currentPetType);
		// The proportion value is two dip2px results, for 100 and 90, joined by an underscore.
		getSosListFactory.setProportion(AndroidUtil.dip2px(this, 100) + "_"
				+ AndroidUtil.dip2px(this, 90));
		// Province and city are sent only when a saved location has a non-empty province code.
		if (locationInfoBean != null
				&& !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			getSosListFactory.setProvince(locationInfoBean.provinceCode);
			getSosListFactory.setCity(locationInfoBean.cityCode);
		}
		// The newest-first option is added only when isSort is set; otherwise no sort call is
		// made.
		if (isSort)
			getSosListFactory.setSortNew();
		String address = getSosListFactory
				.getUrlWithQueryString(Constants.URL_GET_SOS_LIST);
		// The tag GET_SOS_LIST is what the three response callbacks check to route the reply.
		PetClientManager.getInstance().makeGetRequest(address,
				getSosListFactory.create(), "GET_SOS_LIST");
	}

	@Override
	public void updateView() {

	}

	@Override
	public void initData() {
		// The list adapter must exist before the first request, because onResponseFailed reads its
		// count.
		sosTypeListAdapter = new SosTypeListAdapter(this);
		pullToRefreshListView.setAdapter(sosTypeListAdapter);

		petGroupList = new ArrayList<>();
		// Pet types come from JSON saved under Constants.PET_TYPE. If parsing gives null,
		// petGroupList stays the empty list created just above.
		PetGroupBean petGroupBean = new Gson().fromJson(
				TXShareFileUtil.getInstance().getString(Constants.PET_TYPE, ""),
				PetGroupBean.class);
		if (petGroupBean != null)
			petGroupList = petGroupBean.data;
		PetGroup petGroup = new PetGroup();
		petGroup.name = "全部分类";
		// The placeholder goes to index 0 to match petTypeSelectedPosition's default.
		petGroupList.add(0, petGroup);
		petTypeListAdapter = new PetTypeListAdapter(this);
		showLoading();
		getSosList();
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtPetTypes = (TextView) findViewById(R.id.txtPetTypes);
		relaArea = (RelativeLayout) findViewById(R.id.rlArea);
		rlPetType = (RelativeLayout) findViewById(R.id.rlPetType);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtSort = (TextView) findViewById(R.id.txtSort);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Mode.BOTH enables pull-down (reload) and pull-up (next page) through the
		// OnRefreshListener2 callbacks below.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		sosType = getIntent().getIntExtra("type", 1);
		// The title is chosen by the same type code; types outside 1 to 4 keep the layout's title.
		switch (sosType) {
		case 1:
			txtTitle.setText("寻找宠物");
			break;
		case 2:
			txtTitle.setText("捡宠信息");
			break;
		case 3:
			txtTitle.setText("爱心领养");
			break;
		case 4:
			txtTitle.setText("免费送养");
			break;
		default:
			break;
		}
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		relaArea.setOnClickListener(this);
		rlPetType.setOnClickListener(this);
		findViewById(R.id.rlNew).setOnClickListener(this);
		findViewById(R.id.btnRelease).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
		findViewById(R.id.btnRelease).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		((TextView) findViewById(R.id.txtTitle))
				.setTextColor(getResources().getColor(R.color.white));
		((ImageView) findViewById(R.id.imgBack))
				.setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));

		cityAleaListAdapter = new CityAleaListAdapter(this);
		// Areas come from the saved location JSON when it is present; its areaBeans are copied
		// only if non-empty.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
				Constants.LOCATION_INFO, ""))) {
			areaBeans.clear();

			locationInfoBean = new Gson().fromJson(
					TXShareFileUtil.getInstance().getString(
							Constants.LOCATION_INFO, ""),
					LocationInfoBean.class);
			if (!(locationInfoBean.areaBeans == null || locationInfoBean.areaBeans
					.size() <= 0))
				areaBeans.addAll(locationInfoBean.areaBeans);
		}
		// The "all" entry is added first whether or not a location was saved, matching
		// cityAreaSelectedPosition 0.
		AreaBean areaBean = new AreaBean();
		areaBean.name = "全城";
		areaBeans.add(0, areaBean);

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads the first page without showLoading; the list shows its own refresh
		// indicator.
		lastId = "0";
		pageflag = 0;
		getSosList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further page, a Handler shows the no-more toast and ends the refresh 200 ms
		// later, rather than within this call.
		if (hasNext == 1) {
			pageflag = 1;
			getSosList();
		} else {
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					pullToRefreshListView.onRefreshComplete();
				}

			};
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		// Only String events are handled here; everything else is left to the superclass call
		// above.
		if (!(evt instanceof String))
			return;
		// Any other string event is ignored; these reload from the first page.
		if (evt.equals("refresh_list") || evt.equals("REFRESH_SOS_LIST")) {
			lastId = "0";
			pageflag = 0;
			showLoading();
			getSosList();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row opens the detail screen keyed by that post's sid.
		Intent intentPetDetail = new Intent();
		// position 0 is the pull-to-refresh header
		intentPetDetail.putExtra("sid", sosList.get(position - 1).sid);
		intentPetDetail.setClass(this, PetDetailActivity.class);
		startActivity(intentPetDetail);

	}
}
