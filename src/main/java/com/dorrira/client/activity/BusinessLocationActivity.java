/*
 * Shows businesses on an AMap map and hands a chosen one to an external navigation app. initData
 * picks a mode from the launching Intent's extras. Three modes place a single business marker and
 * open its info window. The businessList mode turns on device location, fetches businesses over
 * the network and lets the user filter them by type through a drop-down popup. Each marker carries
 * its picture URL as its object, and in list mode its business id as its period; getInfoContents
 * and onInfoWindowClick read these back, and the info window's button opens selectMapDialog, whose
 * txtGaode, txtBaidu and txtTengxun cases in onClick start navigation to the marker whose info
 * window was last built.
 */
package com.dorrira.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.StdSpinnerAdapter;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.BusinessListBean;
import com.dorrira.client.bean.Category;
import com.dorrira.client.bean.CategoryBean;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.MapMarkerInfoBean;
import com.dorrira.client.customer.SelectMapDialog;
import com.dorrira.client.factory.GetBusinessListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.LocationUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers itself in initData as the map's location source, its click, camera and
 * marker listener, and its info window adapter, so most map callbacks below arrive here.
 */
public class BusinessLocationActivity extends BaseActivity implements
		LocationSource, AMapLocationListener,
		AMap.OnCameraChangeListener, AdapterView.OnItemClickListener, AMap.CancelableCallback, AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	/**
	 * Obtained from mapView in initData; every marker and camera change goes through it.
	 */
	private AMap aMap;
	private MapView mapView;
	private TextView txtTitle;
	private FrameLayout btnBack;
	private TextView txtBusinessTypes;
	private RelativeLayout rlBusinessTypes;
	/**
	 * Entries of the type popup; setBusinessTypes replaces it with the stored categories plus an
	 * "all" entry at index 0.
	 */
	private ArrayList<Category> businessTypeLists = new ArrayList<Category>();
	private LocationInfoBean locationInfoBean;
	private PopupWindow businessTypesPopupWindow;
	private ListView popupWindowLv;
	private StdSpinnerAdapter businessTypesAdapter;
	/**
	 * Index into businessTypeLists that the adapter highlights; 0 is the prepended "all" entry
	 * whenever categories were loaded.
	 */
	private int businessTypesSelectedPosition = 0;

	/**
	 * Handed over by the map in activate and cleared in deactivate, so it is non-null only while
	 * the map's location layer is on.
	 */
	private OnLocationChangedListener mListener;
	public AMapLocationClient mLocationClient;
	public AMapLocationClientOption mLocationOption;
	/**
	 * Set only from AMapLocation events in onEventMainThread, not by this activity's own client;
	 * onClick uses it as the navigation start point.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Kept as a field so onResponseSuccess can rebuild the location marker after aMap.clear
	 * removes it.
	 */
	private MarkerOptions markerOptions;
	/**
	 * Starts as the location marker, but getInfoContents reassigns it to whichever marker's info
	 * window is being built, so onClick and onLocationChanged act on that marker.
	 */
	private Marker marker;
	/**
	 * The last tapped marker or the single business marker of a detail mode; onMapClick hides its
	 * info window.
	 */
	private Marker clickMarker;
	private GeocodeSearch geocodeSearch;
	/**
	 * tid of the selected category; when empty, getBusinessList sends no type filter.
	 */
	private String businessType = "";
	private GoodsDetailsBean goodsDetailsBean;
	private BusinessDetailBean businessDetailBean;
	private DisplayImageOptions options;
	private SelectMapDialog selectMapDialog;
	private MapMarkerInfoBean mapMarkerInfoBean;
	private Marker businessMarker;
	/**
	 * Last successful fix from mLocationClient; onResponseSuccess applies it again after
	 * rebuilding the markers.
	 */
	private AMapLocation myLocation;

	@Override
	public void onClick(View v) {
		// The first two cases come from views wired in initView; the map cases each close
		// selectMapDialog before navigating.
		switch (v.getId()) {
		case R.id.rlBusinessTypes:
			initBusinessTypesPopupWindow();
			break;
		case R.id.btnBack:
			backPage();
			break;
		case R.id.txtGaode:
            selectMapDialog.dismiss();
			// Only the destination is needed here; goGaodeMap leaves the route start to the
			// navigation call.
			goGaodeMap(marker.getPosition().latitude,marker.getPosition().longitude);
			break;
		case R.id.txtBaidu:
            selectMapDialog.dismiss();
			// All three conditions must hold, otherwise the store page opens; for example, with
			// the app installed but no location event received yet, the store page is shown.
			if (aMapLocation != null && marker != null && isAvilible(this, "com.baidu.BaiduMap")) {
                try {
                    // Start and end are passed as "lat,lon" strings; the destination name joins
                    // the marker's title and snippet, and any exception from building the Intent
                    // is only printed.
                    goBaiduMap(aMapLocation.getLatitude()+","+aMapLocation.getLongitude(),
                            marker.getPosition().latitude + "," + marker.getPosition().longitude,
                            aMapLocation.getAddress(),
                            marker.getTitle() + marker.getSnippet(),aMapLocation.getCity());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                //market为路径，id为包名
                //显示手机上所有的market商店
                Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
			break;
		case R.id.txtTengxun:
            selectMapDialog.dismiss();
			// Only the start location is checked here; without a location event nothing happens.
			if (aMapLocation != null) {
				goQQMap(aMapLocation.getLatitude()+","+aMapLocation.getLongitude(),
						marker.getPosition().latitude+","+marker.getPosition().longitude,
						aMapLocation.getAddress(),marker.getSnippet());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否安装目标应用
	 * @param context 　上下文
	 * @param packageName　目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	private boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		//用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		//从pinfo中将包名字逐一取出，压入pName list中
		if(packageInfos != null){
			// A null package list leaves packageNames empty, so the method then returns false.
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * evt is cast to JSONObject, so the manager must deliver JSON for this tag, which
	 * getBusinessList sets.
	 */
	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("BUSINESS_LIST_LOCATION")) {
			BusinessListBean businessListBean = new Gson().fromJson(jsonObject.toString(), BusinessListBean.class);
			// code 1 means success; any other code only shows the server's message and leaves the
			// map as it was.
			if (businessListBean.code == 1) {
				// clear removes every marker including the location marker, so it is rebuilt from
				// markerOptions with an empty object (getInfoContents calls toString on it) and
				// z-index 10 to stay above the business markers.
				aMap.clear();
				marker = aMap.addMarker(markerOptions);
				marker.setObject("");
				marker.setZIndex(10);
				addMarkersToMap(businessListBean);
				// Restores the zoom level used everywhere else on this screen.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
				// 定位结果可能尚未返回
				if (mListener != null && myLocation != null) {
					// Moves the rebuilt marker to the last fix and passes that fix to the map's
					// location listener again.
					mListener.onLocationChanged(myLocation);
					marker.setPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
					marker.setTitle(myLocation.getPoiName());
					marker.setSnippet(myLocation.getAddress());
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(businessListBean.msg);
			}
		}
	}

	private void addMarkersToMap(BusinessListBean businessListBean) {
		// Each list entry becomes one marker; latitude and longitude are strings parsed with
		// Double.valueOf, which throws NumberFormatException on non-numeric text, as
		// Integer.valueOf does for bid below.
		for (int i = 0; i < businessListBean.data.size(); i++) {
			Marker m  = aMap.addMarker(new MarkerOptions().position(new
					LatLng(Double.valueOf(businessListBean.data.get(i).latitude),
					Double.valueOf(businessListBean.data.get(i).longitude)))
					.title(businessListBean.data.get(i).address).
							icon(BitmapDescriptorFactory.fromResource(R.drawable.business_icon_map)).draggable(false));

			// 用 period 保存商家 id，点击信息窗口时取出
			m.setPeriod(Integer.valueOf(businessListBean.data.get(i).bid));
			// The picture URL is stored as the object, which getInfoContents loads into the info
			// window.
			m.setObject(businessListBean.data.get(i).pic);
			// Replaces the address given to the options as title, so the window shows the name
			// with the address as snippet.
			m.setTitle(businessListBean.data.get(i).name);
			m.setSnippet(businessListBean.data.get(i).address);

		}
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_business_location,
				null);
	}

	/**
	 * Only AMapLocation events are kept; other events go only to the base class.
	 */
	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof AMapLocation) {
			this.aMapLocation = (AMapLocation) evt;
		}
	}

	@Override
	public void initData() {
		new LocationUtil(getApplicationContext());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_picture_default)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.business_picture_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.business_picture_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new SimpleBitmapDisplayer()).build();
		// LOCATION_INFO holds JSON for LocationInfoBean; when it is empty locationInfoBean stays
		// null and getBusinessList sends no location parameters.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
				Constants.LOCATION_INFO, ""))) {
			this.locationInfoBean = new Gson().fromJson(TXShareFileUtil
					.getInstance().getString(Constants.LOCATION_INFO, ""),
					LocationInfoBean.class);
			if (locationInfoBean.areaBeans != null
					&& locationInfoBean.areaBeans.size() > 0) {
			}
		}
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));

		TXDebug.o(new Exception(), "map origin zoom level : "
				+ aMap.getCameraPosition().zoom);

		markerOptions = new MarkerOptions();
		markerOptions.title("当前位置");
		markerOptions
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.business_icon_map));
		markerOptions.draggable(true);
		// This draggable marker shows the user's position; onLocationChanged moves it and fills
		// its title and snippet from the fix.
		marker = aMap.addMarker(markerOptions);
		// No picture for this marker: its info window shows the default one.
		marker.setObject("");
		marker.setZIndex(10);
		// 设置定位监听
		aMap.setLocationSource(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);

		// getInfoWindow returns null, so the map draws its default frame around the view from
		// getInfoContents.
		aMap.setInfoWindowAdapter(this);
		// 定位的小图标，这里使用自定义图片
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.bg_round_blue_point));
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的边框颜色的方法。
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的填充颜色的方法。
		myLocationStyle.strokeWidth(0.0f);// 设置定位蓝点精度圆圈的边框宽度的方法。
		aMap.setMyLocationStyle(myLocationStyle);
		// 自定义系统定位小蓝点
		aMap.setMyLocationRotateAngle(0.0f);

		aMap.setMyLocationType(aMap.LOCATION_TYPE_LOCATE);

		// 不显示控件
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认放大缩小按钮是否显示
		aMap.getUiSettings().setScaleControlsEnabled(false);// 设置默认比例尺是否显示
		aMap.getUiSettings().setCompassEnabled(false);// 设置默认指南针是否显示
		aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图是否可以通过手势旋转。
		aMap.getUiSettings().setTiltGesturesEnabled(false);// 设置地图是否可以通过手势倾斜
		aMap.getUiSettings().setZoomGesturesEnabled(true);// 设置地图是否可以通过手势缩放
		aMap.getUiSettings().setScrollGesturesEnabled(true);// 设置地图是否可以通过手势滑动
		aMap.getUiSettings().setLogoPosition(0);
		aMap.getUiSettings().setZoomPosition(2);// 设置默认缩放按钮的位置
		geocodeSearch = new GeocodeSearch(this);
		aMap.setOnCameraChangeListener(this);
		// Extras are checked in this order and the first match wins; with none of them the map
		// shows only the empty location marker and location is never enabled.
		if (getIntent().hasExtra("businessDetail")) {
			rlBusinessTypes.setVisibility(View.GONE);
			businessDetailBean = (BusinessDetailBean) getIntent().getSerializableExtra("businessDetail");
			TXDebug.o("poi.latitude==================================>", "" + businessDetailBean.data.latitude);
			TXDebug.o("poi.longitude==================================>", "" + businessDetailBean.data.longitude);


			// These coordinates are used as numbers directly; the title given to the options is
			// the address, then setTitle replaces it with the name and the logo becomes the
			// picture.
			businessMarker = clickMarker = aMap.addMarker(new MarkerOptions().position(new
					LatLng(businessDetailBean.data.latitude,
					businessDetailBean.data.longitude))
					.title(businessDetailBean.data.address).
							icon(BitmapDescriptorFactory.fromResource(R.drawable.business_icon_map)).draggable(false));

			businessMarker.setTitle(businessDetailBean.data.name);
			businessMarker.setSnippet(businessDetailBean.data.address);
			businessMarker.setObject(businessDetailBean.data.logo);

			clickMarker.showInfoWindow();
			CameraUpdate update = CameraUpdateFactory
					.newLatLngZoom(new LatLng(businessDetailBean.data.latitude,
													businessDetailBean.data.longitude),
							15.5f);
			aMap.moveCamera(update);
			// Keeps location off in this mode, so activate is not triggered and no fix replaces
			// the business view.
			aMap.setMyLocationEnabled(false);

		}else if (getIntent().hasExtra("goodsDetailsBean")) {
			rlBusinessTypes.setVisibility(View.GONE);
			goodsDetailsBean = (GoodsDetailsBean) getIntent().getSerializableExtra("goodsDetailsBean");
			TXDebug.o("poi.latitude==================================>", "" + goodsDetailsBean.data.business.latitude);
			TXDebug.o("poi.longitude==================================>", "" + goodsDetailsBean.data.business.longitude);


			 // Here the coordinates are strings and are parsed before use, both for the marker and
			 // the camera.
			 businessMarker = clickMarker = aMap.addMarker(new MarkerOptions().position(new
															   LatLng(Double.valueOf(goodsDetailsBean.data.business.latitude),
									Double.valueOf(goodsDetailsBean.data.business.longitude)))
							.title(goodsDetailsBean.data.business.address).
									icon(BitmapDescriptorFactory.fromResource(R.drawable.business_icon_map)).draggable(false));

			businessMarker.setTitle(goodsDetailsBean.data.business.name);
			businessMarker.setSnippet(goodsDetailsBean.data.business.address);
			businessMarker.setObject(goodsDetailsBean.data.business.pic);
			CameraUpdate update = CameraUpdateFactory
					.newLatLngZoom(new LatLng(Double.valueOf(goodsDetailsBean.data.business.latitude),
													Double.valueOf(goodsDetailsBean.data.business.longitude)),
							15.5f);
			aMap.moveCamera(update);
			aMap.setMyLocationEnabled(false);
			clickMarker.showInfoWindow();
		}else if (getIntent().hasExtra("businessList")){
			// Only this mode shows the type filter, turns location on and loads businesses from
			// the server.
			rlBusinessTypes.setVisibility(View.VISIBLE);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
			aMap.setMyLocationEnabled(true);
			// The loading indicator is hidden again in onResponseSuccess.
			showLoading();
			getBusinessList();
		}else if (getIntent().hasExtra("mapMarkerInfoBean")){
			rlBusinessTypes.setVisibility(View.GONE);
			mapMarkerInfoBean = (MapMarkerInfoBean) getIntent().getSerializableExtra("mapMarkerInfoBean");
			TXDebug.o("poi.latitude==================================>", "" + mapMarkerInfoBean.poi_latitude);
			TXDebug.o("poi.longitude==================================>", "" + mapMarkerInfoBean.poi_longitude);

			// Same single-marker setup as the other detail modes, with coordinates parsed from the
			// bean's strings.
			businessMarker = clickMarker = aMap.addMarker(new MarkerOptions().position(new
					LatLng(Double.valueOf(mapMarkerInfoBean.poi_latitude),
					Double.valueOf(mapMarkerInfoBean.poi_longitude)))
					.title(mapMarkerInfoBean.poi_address).
							icon(BitmapDescriptorFactory.fromResource(R.drawable.business_icon_map)).draggable(false));

			businessMarker.setTitle(mapMarkerInfoBean.poi_title);
			businessMarker.setSnippet(mapMarkerInfoBean.poi_address);
			businessMarker.setObject(mapMarkerInfoBean.poi_pic);
			CameraUpdate update = CameraUpdateFactory
					.newLatLngZoom(new LatLng(Double.valueOf(mapMarkerInfoBean.poi_latitude),
													Double.valueOf(mapMarkerInfoBean.poi_longitude)),
							15.5f);
			aMap.moveCamera(update);
			aMap.setMyLocationEnabled(false);
			clickMarker.showInfoWindow();
		}
	}

	@Override
	public void initView() {
		// mapView and rlBusinessTypes must be assigned here before onCreate forwards to mapView
		// and before initData reads them.
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		mapView = (MapView) findViewById(R.id.map);
		txtTitle.setText("商家位置");
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		rlBusinessTypes = (RelativeLayout) findViewById(R.id.rlBusinessTypes);
		txtBusinessTypes = (TextView) findViewById(R.id.txtBusinessTypes);
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		rlBusinessTypes.setOnClickListener(this);
		// Loads the categories before the popup is first built, since the popup binds
		// businessTypeLists when created.
		setBusinessTypes();
		// Created once and reused; the info window button shows it and each map case in onClick
		// dismisses it.
		selectMapDialog = new SelectMapDialog(this, R.style.alert_dialog);
	}

	private void getBusinessList() {
		GetBusinessListFactory getBusinessListFactory = new GetBusinessListFactory();
		// lastId "0" and pageflag 0 are fixed, so every call requests the same starting page with
		// the current filter.
		getBusinessListFactory.setLastId("0");
		getBusinessListFactory.setPageflag(0);
		// Location parameters are sent only when a stored location with a non-empty province code
		// exists.
		if (locationInfoBean != null) {
			if (!TextUtils.isEmpty(locationInfoBean.provinceCode)) {
				getBusinessListFactory.setProvince(locationInfoBean.provinceCode);
				getBusinessListFactory.setLatitude(locationInfoBean.latitude);
				getBusinessListFactory.setLongitude(locationInfoBean.longitude);
				getBusinessListFactory.setCity(locationInfoBean.cityCode);

			}
		}
		// Example: picking the prepended "全部商家" entry sets businessType to "", so no stid is sent
		// and every type is requested.
		if (!TextUtils.isEmpty(this.businessType)) {
			getBusinessListFactory.setStid(this.businessType);
		}
		String address = getBusinessListFactory
				.getUrlWithQueryString(Constants.URL_BUSINESS_LIST_LOCATION);
		// The "BUSINESS_LIST_LOCATION" tag is what onResponseSuccess matches to handle the reply.
		PetClientManager.getInstance().makeGetRequest(address,
				getBusinessListFactory.create(), "BUSINESS_LIST_LOCATION");

	}

	private void setBusinessTypes() {
		this.businessTypesAdapter = new StdSpinnerAdapter(this);
		String businessTypes = TXShareFileUtil.getInstance().getString(
				Constants.BUSINESS_TYPES, "");
		// Gson gives null for empty input, which the check below handles.
		CategoryBean categoryBean = new Gson().fromJson(businessTypes,
				CategoryBean.class);
		// Expects BUSINESS_TYPES to hold stored category JSON; when nothing is stored or code is
		// not 1 the list stays empty and the popup shows nothing.
		if (categoryBean != null && categoryBean.code == 1) {
			// Prepended entry with an empty tid, so selecting it clears the type filter.
			Category category = new Category();
			category.name = "全部商家";
			category.tid = "";
			// The list becomes categoryBean.data itself, and add(0, ...) inserts into that same
			// list.
			this.businessTypeLists = categoryBean.data;
			this.businessTypeLists.add(0, category);
		}
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	/**
	 * 商家类型下拉选择弹窗
	 * 
	 */
	private void initBusinessTypesPopupWindow() {
		// The popup, its list and item listener are built only once; later calls reuse them and
		// just show the popup again.
		if (businessTypesPopupWindow == null) {
			View contentView = getLayoutInflater().inflate(R.layout.list_popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			businessTypesPopupWindow = new PopupWindow(contentView , ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(businessTypesAdapter);
			businessTypesAdapter.setData(businessTypeLists,businessTypesSelectedPosition);
			popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showLoading();
					txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.icon_down), null);
					// Stores the tapped index so the adapter highlights it and the next popup
					// opening shows the same selection.
					businessTypesSelectedPosition = position;

					businessTypesAdapter.setData(businessTypeLists, businessTypesSelectedPosition);
					businessTypesAdapter.notifyDataSetChanged();
					txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);

					// Example: choosing index 0 sets businessType to "", so the following request
					// carries no type filter.
					businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
					// The reply clears the map and redraws the location marker plus the new
					// business list.
					getBusinessList();
					businessTypesPopupWindow.dismiss();
				}
			});
		}

		// A transparent background together with outside-touchable and focusable lets taps outside
		// the popup close it.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		businessTypesPopupWindow.setBackgroundDrawable(cd);
		businessTypesPopupWindow.setOutsideTouchable(true);
		businessTypesPopupWindow.setFocusable(true);
		businessTypesPopupWindow.showAsDropDown(rlBusinessTypes);
		// The arrow points up while the popup is open; the dismiss listener and the item click
		// restore the down arrow.
		txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.business_icon_pull), null);
		businessTypesPopupWindow.update();
		getWindow().getAttributes();
		businessTypesPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(
								null, null,
								getResources().getDrawable(R.drawable.icon_down),
								null);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView must already be assigned when this runs, since the map view has to receive
		// onCreate with the saved state.
		mapView.onCreate(savedInstanceState);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view is destroyed after the activity's own teardown, matching the other
		// lifecycle forwards.
		mapView.onDestroy();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * 地图状态变化完成
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// After each camera move, an asynchronous reverse geocode is started for the new center
		// within 200 meters, using AMap coordinates.
		TXDebug.o(new Exception(), "position : " + position.target);
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				position.target.latitude, position.target.longitude), 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	// 定位方法
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The client is created and started only when none exists, so repeated activate calls keep
		// the running client and only swap the listener.
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it, so the next activate builds a fresh one.
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFinish() {
		// When a camera animation that uses this activity as callback completes, the camera-change
		// listener is registered again.
		aMap.setOnCameraChangeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembers the tapped marker so a map tap can hide its window; returning false lets the
		// map also run its default marker handling.
		clickMarker = marker;
		clickMarker.showInfoWindow();
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent intent = new Intent();
		// In businessDetail mode a tap does nothing; in the goods and mapMarkerInfoBean modes the
		// id comes from the Intent, whichever marker was tapped.
		if (!getIntent().hasExtra("businessDetail")){
			if (this.getIntent().hasExtra("goodsDetailsBean")){
				GoodsDetailsBean goodsDetailsBean = (GoodsDetailsBean) this.getIntent().getSerializableExtra("goodsDetailsBean");
				intent.setClass(this, BusinessDetailsActivity.class);
				intent.putExtra("businessId", goodsDetailsBean.data.business.bid);
				startActivity(intent);
			}else if (this.getIntent().hasExtra("businessList")){
				intent.setClass(this, BusinessDetailsActivity.class);
				// The period holds the business id stored by addMarkersToMap.
				intent.putExtra("businessId", String.valueOf(marker.getPeriod()));
				startActivity(intent);
			}else if (this.getIntent().hasExtra("mapMarkerInfoBean")) {
				MapMarkerInfoBean mapMarkerInfoBean = (MapMarkerInfoBean) this.getIntent().getSerializableExtra("mapMarkerInfoBean");
				intent.setClass(this, BusinessDetailsActivity.class);
				intent.putExtra("businessId", mapMarkerInfoBean.poi_bid);
				startActivity(intent);
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Reassigning the field here is what makes the navigation cases in onClick target the
		// marker whose window is open.
		this.marker = marker;
		View view = getLayoutInflater().inflate(R.layout.view_business_location_infowinfow, null);
		TextView txtLocationTitle = (TextView) view.findViewById(R.id.txtLocationTitle);
		TextView txtLocationAddress = (TextView) view.findViewById(R.id.txtLocationAddress);
		ImageView imgBusiness = (ImageView) view.findViewById(R.id.imgBusiness);
		// The marker's object must be non-null; an empty string shows the default picture
		// configured in initData.
		ImageLoader.getInstance().displayImage(marker.getObject().toString(),imgBusiness,options);
		txtLocationTitle.setText(marker.getTitle());
		txtLocationAddress.setText(marker.getSnippet());
		// Width is the screen width minus 30dp, so the window nearly spans the screen.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(TXSysInfoUtils.getScreenWidth(this) - AndroidUtil.dip2px(this,30),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		// The button only opens the map chooser; the destination is the marker stored above.
		view.findViewById(R.id.btnGoShop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMapDialog.show();
			}
		});
		return view;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes with error code 0 are kept as myLocation.
		if (location != null && location.getErrorCode() == 0) {
			this.myLocation = location;
		}
		// Fixes are applied to the map only while the location layer is active, that is, between
		// activate and deactivate.
		if (mListener != null && location != null) {
			if (location != null && location.getErrorCode() == 0) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
				mListener.onLocationChanged(location);
				marker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
				marker.setTitle(location.getPoiName());
				marker.setSnippet(location.getAddress());
				// Stopping after the first good fix gives one position per activation; the client
				// stays allocated until deactivate.
				mLocationClient.stopLocation();
				marker.showInfoWindow();
			} else {
				// Failures are only logged with the error code and text; the user sees nothing.
				String errText = "定位失败," + location.getErrorCode() + ": "+ location.getErrorInfo();
				TXDebug.o("AmapErr", errText);
			}
		}
	}

	/**
	 * 前往高德地图导航
	 */
	private void goGaodeMap(double t_latitude, double t_longitude) {
	    // If opening navigation throws AMapException, the catch opens the download page for the
	    // app instead.
	    NaviPara naviPara =new NaviPara();
        //设置终点位置
        naviPara.setTargetPoint(new LatLng(t_latitude,t_longitude));
        //设置导航策略，这里是避免拥堵
		naviPara.setNaviStyle(4);
		try {
            //调起高德地图导航
            AMapUtils.openAMapNavi(naviPara,getApplicationContext());
        } catch (AMapException e) {
            //如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * 前往腾讯地图导航
     *
     */
    private void goQQMap(String fromcoord,String tocoord,String from,String to) {
		// Download page opened when no installed app can handle the route URI.
		String downloadUri="http://softroute.map.qq.com/downloadfile?cid=00001";
		String baseUrl = "qqmap://map/";
		// Builds a driving route from the "lat,lon" coordinates and place names passed in, with
		// the app name as referer.
		String tencnetUri = "routeplan?type=drive&from="+from+"&fromcoord="+fromcoord+
				"&to="+to+"&tocoord="+tocoord+"&policy=1";
		String endUri = baseUrl+tencnetUri+"&referer="+getResources().getString(R.string.app_name);
		Intent intent = null;
		try {
			intent = Intent.parseUri(endUri, 0);

			// Starts the route only if some activity resolves it, otherwise falls back to the
			// download page; parse errors are only printed.
			if(intent.resolveActivity(getPackageManager()) != null){
				intent.resolveActivity(getPackageManager());
				startActivity(intent);
			}else {
                //未安装，打开下载页面
				try {
					intent = Intent.parseUri(downloadUri, 0);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
            }
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

    /**
     * 前往百度地图导航
     */
    private void goBaiduMap(String fromCooad, String toCooad, String from, String to, String region) throws URISyntaxException {
        // Builds a driving route Intent with latlng origin and destination, their display names, a
        // region and gcj02 coordinates; it is started without a resolve check, so the caller first
        // checks that the package is installed, and URISyntaxException goes back to onClick.
        Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+
                fromCooad +"|name:"+ from +        //起点显示名称
                "&destination=latlng:"+
                toCooad + "|name:"+ to +        //终点显示名称
                "&mode=driving&region=+"+          //导航路线方式
                region +
                "&coord_type=gcj02"+             //坐标类型
                "&src=yourCompanyName|yourAppName"+   //调用来源的：您的当前App
                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");   //Intent执行协议
        startActivity(intent); //启动调用
    }


	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map closes the open info window of the last tapped or single business
		// marker.
		if (clickMarker != null){
			clickMarker.hideInfoWindow();
		}

	}


	/**
	 * Treats longitude and latitude as x and y, shifts radius and angle by small sinusoidal terms,
	 * converts back and adds fixed offsets, returning "lat,lon"; for example (0, 0) gives z 0 and
	 * theta 0.000003, so the result is "0.006,0.0065".
	 */
	public static String gcj02_To_Bd09(double gg_lat, double gg_lon){
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		double  bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return  bd_lat+","+bd_lon;

	}

}
