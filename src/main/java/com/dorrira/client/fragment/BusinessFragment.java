/*
 * Shows a pull-to-refresh, paged list of businesses filtered by business category and city area,
 * fetched with BUSINESS_LIST_HOME requests, and loads the category list with
 * GET_CATEGORY_BUSINESS. initData reads the saved location from shared preferences, builds the
 * area list and sends both requests. Responses return through the BaseFragment callbacks, which
 * fill the lists and toggle the no-data and no-network overlays. The paging state lastId, pageflag
 * and hasNext is shared by getBusinessList, the refresh callbacks, the two filter popups and the
 * string events, and each path that changes a filter resets lastId to "0" so the next response
 * replaces the list. String events sent to onEventMainThread can also pick a category or trigger a
 * reload after a city change.
 */
package com.dorrira.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.BusinessLocationActivity;
import com.dorrira.client.activity.SearchActivity;
import com.dorrira.client.adapter.BusinessListAdapter;
import com.dorrira.client.adapter.CityAleaListAdapter;
import com.dorrira.client.adapter.StdSpinnerAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.BusinessListBean;
import com.dorrira.client.bean.Category;
import com.dorrira.client.bean.CategoryBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.RecommendListBean;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.GetBusinessListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商家页面
 */
public class BusinessFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private TextView txtTitle;
    private FrameLayout btnBusinessLocation;
    private ImageView imgBusinessLocation;
    private RelativeLayout rlBusinessTypes, rlCityArea;
    private TextView txtBusinessTypes, txtCityArea;
    private PullToRefreshListView listBusiness;


    private PopupWindow businessTypesPopupWindow, citysPopupWindow;
    private StdSpinnerAdapter businessTypesAdapter;
    private CityAleaListAdapter cityAleaListAdapter;
    private BusinessListAdapter businessListAdapter;
    /**
     * Server categories with a synthetic all-businesses entry at index 0 whose tid is empty; it
     * stays empty until a successful category response arrives.
     */
    private ArrayList<Category> businessTypeLists = new ArrayList<Category>();
    /**
     * Areas of the saved city with a synthetic whole-city entry at index 0; no entries are added
     * when no location is saved or the saved location has no areas.
     */
    private ArrayList<AreaBean> areaBeans = new ArrayList<AreaBean>();
    /**
     * Accumulated pages of businesses; cleared only when a successful list response arrives while
     * lastId is "0".
     */
    private ArrayList<RecommendListBean.Business> businesses = new ArrayList<RecommendListBean.Business>();


    /**
     * Shared by both popups, so it refers to whichever popup list was built last.
     */
    private ListView popupWindowLv;
    /**
     * Index into businessTypeLists; 0 is the all-businesses entry.
     */
    private int businessTypesSelectedPosition = 0;
    /**
     * tid of the selected category; an empty value means no type filter is sent.
     */
    private String businessType = "";

    /**
     * Index into areaBeans; 0 is the whole-city entry and sends no area filter.
     */
    private int cityAreaSelectedPosition = 0;

    private LocationInfoBean locationInfoBean;
    /**
     * Paging cursor: "0" asks for the first page, otherwise it holds the lastid returned with the
     * previous page.
     */
    private String lastId = "0";
    /**
     * Copied from the server's hasnext; only the value 1 lets a pull-up fetch another page.
     */
    private int hasNext = 0;
    /**
     * 0 for a first-page load, 1 when fetching the next page on pull-up.
     */
    private int pageflag = 0;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rlBusinessTypes:
                initBusinessTypesPopupWindow();
                break;
            case R.id.rlCityArea:
                initCitysPopupWindow();
                break;
            // The reload link in the no-network overlay retries with the current filters and
            // paging cursor.
            case R.id.txtReload:
                showLoadingAndStay();
                getBusinessList();
                break;
            case R.id.btnSearch:
                intent.setClass(mCurrentActivity, SearchActivity.class);
                intent.putExtra("action", "business_search");
                startActivity(intent);
                break;
            //地图按钮
            case R.id.btnBack:

                intent.setClass(mCurrentActivity, BusinessLocationActivity.class);
                intent.putExtra("businessList", "businessList");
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
        hideLoading();
        listBusiness.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        // Only the list request shows the no-data overlay; an empty category response just stops
        // the loading and refresh indicators.
        if (requestTag.equals("BUSINESS_LIST_HOME")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        listBusiness.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag.equals("BUSINESS_LIST_HOME")) {
            // With items already shown, a toast keeps them on screen; with none, the no-network
            // overlay takes their place and its reload link retries.
            if (businessListAdapter.getCount() > 0) {
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            } else {
                noDataView.setVisibility(View.GONE);
                txtReload.setOnClickListener(this);
                noNetWorkView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onResponseSuccess(String requestTag, Object obj) {
        // Both overlays are hidden first, whichever request answered.
        noDataView.setVisibility(View.GONE);
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        listBusiness.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) obj;

        if (requestTag.equals("GET_CATEGORY_BUSINESS")) {
            CategoryBean categoryBean = new Gson().fromJson(jsonObject.toString(), CategoryBean.class);
            // code 1 in the body marks success; with any other code the category list keeps its
            // previous contents.
            if (categoryBean.code == 1) {
                businessTypeLists.clear();
                businessTypeLists.addAll(categoryBean.data);
                Category category = new Category();
                category.name = "全部商家";
                category.tid = "";
                // The synthetic entry is inserted after addAll, so server categories start at
                // index 1, which the business_type_N events rely on.
                businessTypeLists.add(0, category);
            }
        } else if (requestTag.equals("BUSINESS_LIST_HOME")) {
            BusinessListBean businessListBean = new Gson().fromJson(jsonObject.toString(), BusinessListBean.class);
            if (businessListBean.code == 1) {
                // lastId still at "0" means this answers a first-page request (refresh or new
                // filter), so old items are dropped; a next-page response is appended. Example:
                // after two pages of 10 items, a pull-down sets lastId to "0" and the next
                // response leaves only its own items.
                if (lastId.equals("0")) {
                    businesses.clear();
                }
                businesses.addAll(businessListBean.data);
                hasNext = businessListBean.hasnext;
                // lastId advances only after the check above, so it serves as the cursor for the
                // next request, not this one.
                lastId = businessListBean.lastid;

                businessListAdapter.setDataList(businesses);
                businessListAdapter.notifyDataSetChanged();
                if (businessListAdapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.GONE);
                }
            } else {
                // A non-success code in the body shows the server message as a toast but still
                // applies the same overlay rule as a success.
                TXToastUtil.getInstatnce().showMessage(businessListBean.msg);
                if (businessListAdapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call builds containerRoot and the overlays; the lines below change the shared
        // no-data text and hide its reload link for this screen.
        super.onCreateView(inflater, container, savedInstanceState);

        txtNoData.setText("空空的什么都没有");
        txtReloadData.setVisibility(View.GONE);
        txtReload.setOnClickListener(this);

        return containerRoot;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_business, null);
    }

    @Override
    public void initView(View rootView) {
        btnBusinessLocation = (FrameLayout) rootView.findViewById(R.id.btnBack);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        imgBusinessLocation = (ImageView) rootView.findViewById(R.id.imgBack);
        rlBusinessTypes = (RelativeLayout) rootView.findViewById(R.id.rlBusinessTypes);
        rlCityArea = (RelativeLayout) rootView.findViewById(R.id.rlCityArea);
        txtBusinessTypes = (TextView) rootView.findViewById(R.id.txtBusinessTypes);
        txtCityArea = (TextView) rootView.findViewById(R.id.txtCityArea);
        listBusiness = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        rootView.findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        rootView.findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        rootView.findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
        btnBusinessLocation.setVisibility(View.VISIBLE);
        btnBusinessLocation.setOnClickListener(this);
        imgBusinessLocation.setImageResource(R.drawable.icon_map);
        rlBusinessTypes.setOnClickListener(this);
        rlCityArea.setOnClickListener(this);

        txtTitle.setText("商家");
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        // Mode.BOTH enables pull-down refresh and pull-up load-more; the labels below are set only
        // on the end (footer) loading layout.
        listBusiness.setMode(PullToRefreshBase.Mode.BOTH);
        listBusiness.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.list_footer_pull_loading));
        listBusiness.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.list_footer_loading));
        listBusiness.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.list_footer_release_loading));
        listBusiness.setOnRefreshListener(this);
        listBusiness.setOnItemClickListener(this);


        listBusiness.setLoadingDrawable(null);

        // Adapters are created here, so the popups and response handlers must not run before
        // initView.
        businessListAdapter = new BusinessListAdapter(getActivity());
        listBusiness.setAdapter(businessListAdapter);
        businessTypesAdapter = new StdSpinnerAdapter(getActivity());
        cityAleaListAdapter = new CityAleaListAdapter(getActivity());

    }

    @Override
    public void initData() {

        // The location info is stored as a JSON string in shared preferences; with none saved,
        // locationInfoBean and areaBeans are left as they were.
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
            areaBeans.clear();
            locationInfoBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
            if (locationInfoBean.areaBeans != null && locationInfoBean.areaBeans.size() > 0) {
                AreaBean areaBean = new AreaBean();
                areaBean.name = "全城";
                areaBeans.addAll(locationInfoBean.areaBeans);

                // The whole-city entry is added only when the saved location has areas, and goes
                // at index 0 ahead of the real areas.
                areaBeans.add(0, areaBean);
            }
        }
        // Both requests are sent together, and their responses can arrive in either order.
        getCategory();
        getBusinessList();
    }

    public void getCategory() {
        GeneralRequestFactory factory = new GeneralRequestFactory();
        String address = factory.getUrlWithQueryString(Constants.URL_GET_CATEGORY);
        PetClientManager.getInstance().makeGetRequest(address, factory.create(), "GET_CATEGORY_BUSINESS");
    }

    private void getBusinessList() {
        GetBusinessListFactory getBusinessListFactory = new GetBusinessListFactory();
        getBusinessListFactory.setLastId(lastId);
        getBusinessListFactory.setPageflag(pageflag);
        // Coordinates, province and city are sent only when a saved location with a province code
        // exists.
        if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
            getBusinessListFactory.setLatitude(locationInfoBean.latitude);
            getBusinessListFactory.setLongitude(locationInfoBean.longitude);
            getBusinessListFactory.setProvince(locationInfoBean.provinceCode);
            getBusinessListFactory.setCity(locationInfoBean.cityCode);
        }
        if (!TextUtils.isEmpty(businessType)) {
            getBusinessListFactory.setType(businessType);
        }
        // The area is sent only for a non-zero selection; areaCode is written into
        // locationInfoBean by the area popup.
        if (cityAreaSelectedPosition != 0) {
            getBusinessListFactory.setArea(locationInfoBean.areaCode);
        }

        // Proportion is the image width and height in pixels for a 130 dp wide box with a 130:90
        // ratio. For example, if dip2px returns 390 the value is "390_270", since 390 * 90 / 130 =
        // 270 in integer division.
        getBusinessListFactory.setProportion(AndroidUtil.dip2px(getActivity(), 130) + "_" + AndroidUtil.dip2px(getActivity(), 130) * 90 / 130);
        String address = getBusinessListFactory.getUrlWithQueryString(Constants.URL_BUSINESS_LIST);
        // The tag routes the response back to the BUSINESS_LIST_HOME branches in the callbacks.
        PetClientManager.getInstance().makeGetRequest(address, getBusinessListFactory.create(), "BUSINESS_LIST_HOME");
    }

    @Override
    public void updateView() {


    }

    private void initBusinessTypesPopupWindow() {
        // The popup and its item listener are built once and then reused; later calls only refresh
        // the selection and show it again.
        if (businessTypesPopupWindow == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.list_popupwindow, null);
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int popWidth = wm.getDefaultDisplay().getWidth();
            businessTypesPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
            popupWindowLv.setAdapter(businessTypesAdapter);
            businessTypesAdapter.setData(businessTypeLists, businessTypesSelectedPosition);
            popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 添加点击事件
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // A new category restarts paging, so the response replaces the list instead of
                    // being appended.
                    lastId = "0";
                    pageflag = 0;
                    txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_drop), null);
                    showLoadingAndStay();
                    businessTypesSelectedPosition = arg2;
                    businessTypesAdapter.setData(businessTypeLists, businessTypesSelectedPosition);
                    businessTypesAdapter.notifyDataSetChanged();
                    txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                    // Choosing index 0 sets an empty tid, which removes the type filter from the
                    // request.
                    businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                    getBusinessList();
                    businessTypesPopupWindow.dismiss();
                }
            });
        }
        businessTypesAdapter.setSelectedPosition(businessTypesSelectedPosition);
        businessTypesAdapter.notifyDataSetChanged();
        // A background drawable is set before showing, which together with outside-touchable and
        // focusable lets a tap outside the popup dismiss it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        businessTypesPopupWindow.setBackgroundDrawable(cd);
        businessTypesPopupWindow.setOutsideTouchable(true);
        businessTypesPopupWindow.setFocusable(true);
        businessTypesPopupWindow.showAsDropDown(rlBusinessTypes);
        // The arrow switches to the pulled icon while the popup is open, and the dismiss listener
        // restores the drop icon.
        txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_pull), null);
        businessTypesPopupWindow.update();
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        businessTypesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_drop), null);
            }
        });
    }


    private void initCitysPopupWindow() {
        if (citysPopupWindow == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.list_popupwindow, null);
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int popWidth = wm.getDefaultDisplay().getWidth();
            // The height is half the screen minus 80 dp; for example, a 1920 px tall screen at
            // density 3 gives 960 - 240 = 720 px.
            citysPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, TXSysInfoUtils.getDisplayMetrics(getActivity()).heightPixels / 2 - AndroidUtil.dip2px(mCurrentActivity, 80));
            popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
            popupWindowLv.setAdapter(cityAleaListAdapter);
            cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
            popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 添加点击事件
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    lastId = "0";
                    pageflag = 0;
                    txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_drop), null);
                    showLoadingAndStay();
                    cityAreaSelectedPosition = arg2;
                    cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
                    cityAleaListAdapter.notifyDataSetChanged();
                    txtCityArea.setText(areaBeans.get(cityAreaSelectedPosition).name);
                    // The chosen area id is stored on locationInfoBean, where getBusinessList
                    // reads it; for index 0 it is not sent because of the position check there.
                    locationInfoBean.areaCode = areaBeans.get(cityAreaSelectedPosition).id;
                    getBusinessList();
                    citysPopupWindow.dismiss();
                }
            });
        }


        ColorDrawable cd = new ColorDrawable(0x000000);
        citysPopupWindow.setBackgroundDrawable(cd);
        citysPopupWindow.setOutsideTouchable(true);
        citysPopupWindow.setFocusable(true);
        citysPopupWindow.showAsDropDown(rlCityArea);
        txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_pull), null);
        citysPopupWindow.update();
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        citysPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_drop), null);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from the first page with the current filters.
        lastId = "0";
        pageflag = 0;
        getBusinessList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasNext holds the value from the most recent list response.
        if (hasNext == 1) {
            pageflag = 1;
            getBusinessList();
        } else {
            // With no more pages no request is sent, so no response will end the refresh. A
            // Handler bound to the current thread's looper shows the no-more toast and completes
            // the refresh after 200 ms.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    listBusiness.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions reported by the refreshable list are one ahead of the adapter's indices, so
        // position - 1 selects the tapped business.
        RecommendListBean.Business business = (RecommendListBean.Business) businessListAdapter.getItem(position - 1);
        Intent intent = new Intent(mCurrentActivity, BusinessDetailsActivity.class);
        intent.putExtra("businessId", business.bid);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(Object evt) {
        // The super call handles TXResponseEvent objects; the string events below are handled
        // separately.
        super.onEventMainThread(evt);

        if (evt instanceof String) {
            String action = (String) evt;
            // A new type or city reloads from the first page.
            if (action.startsWith("business_type_") || action.equals("change_city") || action.equals("location_success")) {
                lastId = "0";
                pageflag = 0;
            }
            // business_type_N selects index N of businessTypeLists, so N counts server categories
            // from 1, because index 0 is the all-businesses entry; the categories must already be
            // loaded up to that index.
            if (action.equals("business_type_1")) {
                businessTypesSelectedPosition = 1;
                txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                getBusinessList();
            } else if (action.equals("business_type_2")) {
                businessTypesSelectedPosition = 2;
                txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                getBusinessList();
            } else if (action.equals("business_type_3")) {
                businessTypesSelectedPosition = 3;
                txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                getBusinessList();
            } else if (action.equals("business_type_4")) {
                businessTypesSelectedPosition = 4;
                txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                getBusinessList();
            } else if (action.equals("business_type_5")) {
                businessTypesSelectedPosition = 5;
                txtBusinessTypes.setText(businessTypeLists.get(businessTypesSelectedPosition).name);
                businessType = businessTypeLists.get(businessTypesSelectedPosition).tid;
                getBusinessList();
            } else if (evt.equals("change_city") || evt.equals("location_success")) {//切换城市或者定位成功
                cityAreaSelectedPosition = 0;
                txtCityArea.setText("全城");
                initData();
            }
        }

    }

}
