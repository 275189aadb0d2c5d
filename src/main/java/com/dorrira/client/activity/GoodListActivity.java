/*
 * Shows the goods list as a pull-to-refresh grid, with a sort toggle, keyword search and an area
 * filter taken from the saved location. Every fetch goes through getProdList, which builds the
 * query from shared fields: the sort value, the paging cursor lastId and pageflag, the location,
 * and the selected area. It sends a GET tagged "GOODS_LIST", and the three response callbacks act
 * only on that tag. Paging works by cursor: lastId "0" means start over, so a successful response
 * replaces the list. Any other lastId makes the response append, and each success stores the
 * server's next lastid and hasnext.
 */
package com.dorrira.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.BusinessPrdListAdapter;
import com.dorrira.client.adapter.CityAleaListAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.ProdListBean;
import com.dorrira.client.factory.GetProdListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品列表界面
 */

public class GoodListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener{
	
    private FrameLayout btnBack;//返回按钮
    private RelativeLayout rlGoodsSort;//商品排序
    private RelativeLayout rlCityArea;//地区查询
    private RelativeLayout lySearch;//搜索框
    /**
     * Parsed from the stored LOCATION_INFO string in initData and stays null when nothing is
     * stored, in which case getProdList sends no city or province.
     */
    private LocationInfoBean locationInfoBean;
    private TextView txtGoodsSort;//商品排序
    private TextView txtProductOrMerchant;//商品或者商家开关,暂时只显示商品
    private TextView txtCityArea;//地区查询

    private EditText editSearch;//搜索输入框
    private ImageView imgSearch;//搜索按钮

    private PullToRefreshGridView pullToRefreshGridView;//商品列表
    /**
     * Filled only when the stored location has areas; index 0 is then a synthetic "全城" entry with
     * no id, so popup positions map directly onto this list.
     */
    private ArrayList<AreaBean> areaBeans = new ArrayList<AreaBean>();//区域信息
    private PopupWindow citysPopupWindow;
    private CityAleaListAdapter cityAleaListAdapter;
    private ListView popupWindowLv;
    private ArrayList<BusinessDetailBean.Good> productList = new ArrayList<BusinessDetailBean.Good>();
    /**
     * Index into areaBeans; 0 stands for the whole city, so getProdList sends no area for it.
     */
    private int cityAreaSelectedPosition = 0;
    /**
     * Paging cursor sent with each request; "0" also tells onResponseSuccess to clear the list
     * before adding, and each successful response overwrites it with the server's lastid.
     */
    private String lastId = "0";
    /**
     * Copied from the response's hasnext; only the value 1 lets a pull-up request another page.
     */
    private int hasNext = 0;//是否还有更多信息
    /**
     * 0 for a fresh first page, 1 for a pull-up page; the sort toggle, area selection and
     * pull-down set it back to 0 together with lastId.
     */
    private int pageflag = 0;
    public BusinessPrdListAdapter prdListAdapter;
    /**
     * Alternates between 2 and 1; it starts at 2 while goodsSort is still empty, so the first
     * request carries no sort type and the first tap switches to 1 and "asc".
     */
    private int goodsSortType = 2;//排序类型
    /**
     * Empty means getProdList omits the type parameter; otherwise holds "asc" or "desc".
     */
    private String goodsSort = "";

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:// 返回上一页
                backPage();
                break;
            case R.id.rlGoodsSort:
                // Trace: on the first tap, type 2 becomes 1 with "asc" and the pull icon; on the
                // next tap, type 1 becomes 2 with "desc" and the drop icon. Both branches reset
                // the cursor so the response replaces the grid instead of appending.
                if(goodsSortType == 2) {
                    lastId = "0";
                    pageflag = 0;
                    goodsSortType = 1;
                    goodsSort = "asc";
                    txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_pull), null);
                }else if(goodsSortType == 1) {
                    lastId = "0";
                    pageflag = 0;
                    goodsSortType = 2;
                    goodsSort = "desc";
                    txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_drop), null);
                }
                showLoading();
                getProdList(editSearch.getText().toString());
                break;
            case R.id.rlCityArea:
                initCitysPopupWindow();
                break;
            // The search field is made non-focusable in initView, so tapping it lands here and
            // opens SearchActivity with action "prd_search" instead of the keyboard.
            case R.id.editSearch:
                Intent intent = new Intent();
                intent.setClass(this, SearchActivity.class);
                intent.putExtra("action", "prd_search");
                startActivity(intent);
                break;
            case R.id.txtReload:
                showLoading();
                getProdList(editSearch.getText().toString());
                break;
            case R.id.imgSearch:
                // Fetches only when TXVerifyUtil.isEmpty reports the field as not empty.
                if (!TXVerifyUtil.isEmpty(editSearch, "关键字")) {
                    showLoading();
                    getProdList(editSearch.getText().toString());
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseDataEmpty(String requestTag, String msg) {
        // Stops both the loading dialog and the pull indicator before base handling, so neither
        // keeps spinning when the server returns nothing.
        hideLoading();
        pullToRefreshGridView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        if(requestTag.equals("GOODS_LIST")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        pullToRefreshGridView.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag.equals("GOODS_LIST")) {
            // If some goods are already shown, they stay visible and only a toast appears; with an
            // empty grid, the no-network view replaces it, and its reload button refetches with
            // the current text.
            if (prdListAdapter.getCount() > 0) {
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            } else {
                noDataView.setVisibility(View.GONE);
                txtReload.setOnClickListener(this);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
    	// Clears both placeholder views first; one of them is shown again below only when the
    	// merged list is empty.
    	noDataView.setVisibility(View.GONE);
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        pullToRefreshGridView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) evt;
        if(requestTag.equals("GOODS_LIST")) {
        	// The JSONObject is turned back into a string so Gson can map it onto ProdListBean;
        	// code 1 marks success, anything else shows the server's msg.
        	ProdListBean prodListBean = new Gson().fromJson(jsonObject.toString(), ProdListBean.class);
            if (prodListBean.code == 1) {
                // Example: after a reset, lastId is "0", so the old goods are dropped; after a
                // pull-up, lastId holds the previous page's lastid and the new page is appended.
                if (lastId.equals("0")) {
                    productList.clear();
                }
                productList.addAll(prodListBean.data);
                hasNext = prodListBean.hasnext;
                lastId = prodListBean.lastid;
                // The adapter is handed the same productList each time, then notified, so it
                // reflects every append and clear.
                prdListAdapter.setDataList(productList);
                prdListAdapter.notifyDataSetChanged();
                if (prdListAdapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.GONE);
                }
            } else {
                TXToastUtil.getInstatnce().showMessage(prodListBean.msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base layout's reload-data text and sets the empty-state message.
        txtReloadData.setVisibility(View.GONE);
        txtNoData.setText("空空的什么都没有");
        txtReload.setOnClickListener(this);
    }
    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_goods_list, null);
    }

    @Override
    public void initData() {
        // The area adapter is created here but only attached when the popup is first built.
        cityAleaListAdapter = new CityAleaListAdapter(this);
        // 第一个区域是全城
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO,""))) {
            areaBeans.clear();
            locationInfoBean = new Gson().fromJson(
                    TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""),
                    LocationInfoBean.class);
            // Example: stored areas [A, B] become [全城, A, B]; when the stored location has no
            // areas, the list stays empty and the popup shows nothing.
            if (locationInfoBean.areaBeans != null && locationInfoBean.areaBeans.size() > 0) {
                AreaBean areaBean = new AreaBean();
                areaBean.name = "全城";
                areaBeans.addAll(locationInfoBean.areaBeans);
                areaBeans.add(0, areaBean);
            }
        }
        showLoading();
        // The first fetch uses no keyword, so the grid opens with all goods for the stored
        // location.
        getProdList("");
    }

    private void getProdList(String keyword) {
        GetProdListFactory getProdListFactory = new GetProdListFactory();
        // Blank keyword and sort values are left off the query entirely.
        if (!TextUtils.isEmpty(keyword))
            getProdListFactory.setKeyword(keyword);
        if (!TextUtils.isEmpty(goodsSort))
        	getProdListFactory.setType(goodsSort);
        if (locationInfoBean != null) {
        	getProdListFactory.setCity(locationInfoBean.cityCode);
        	getProdListFactory.setProvince(locationInfoBean.provinceCode);
        }
        // Only a real area (position above 0) adds the area parameter; its code is the id that the
        // popup click wrote into locationInfoBean.areaCode.
        if (cityAreaSelectedPosition != 0)
        	getProdListFactory.setArea(locationInfoBean.areaCode);
        getProdListFactory.setPageflag(pageflag);
        getProdListFactory.setLastId(lastId);
        // Sends a width_height image size, both dimensions from dip2px of 160dp; for example, a
        // return of 320 gives "320_320".
        getProdListFactory.setProportion( AndroidUtil.dip2px(this, 160) + "_" + AndroidUtil.dip2px(this, 160));
        // The parameters are appended to the goods URL as a query string and also passed to
        // makeGetRequest via create(); the "GOODS_LIST" tag routes the reply to the callbacks
        // above.
        String address = getProdListFactory.getUrlWithQueryString(Constants.URL_GOODS_LIST);
        PetClientManager.getInstance().makeGetRequest(address, getProdListFactory.create(), "GOODS_LIST");
    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        rlGoodsSort = (RelativeLayout) findViewById(R.id.rlGoodsSort);
        rlCityArea = (RelativeLayout) findViewById(R.id.rlCityArea);
        lySearch = (RelativeLayout) findViewById(R.id.lySearch);
        txtProductOrMerchant = (TextView) findViewById(R.id.txtProductOrMerchant);
        txtGoodsSort = (TextView) findViewById(R.id.txtGoodsSort);
        txtCityArea = (TextView) findViewById(R.id.txtCityArea);
        editSearch = (EditText) findViewById(R.id.editSearch);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // Keeps the field from taking focus, so taps go to onClick and open the search screen.
        editSearch.setFocusable(false);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);

        ((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        lySearch.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        txtProductOrMerchant.setVisibility(View.GONE);

        btnBack.setOnClickListener(this);
        rlCityArea.setOnClickListener(this);
        rlGoodsSort.setOnClickListener(this);
        editSearch.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        // BOTH enables pull-down, which resets to page one, and pull-up, which loads the next
        // page; the labels below change only the end (footer) loading layout.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshGridView.setLoadingDrawable(null);
        pullToRefreshGridView.setOnRefreshListener(this);
        pullToRefreshGridView.setOnItemClickListener(this);
        prdListAdapter = new BusinessPrdListAdapter(this);
        pullToRefreshGridView.setAdapter(prdListAdapter);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text refetches without a keyword and without showing the loading
                // dialog.
                if (s.length() == 0) {
                	getProdList("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action; an empty field shows a toast instead
                // of fetching, and true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (editSearch.getText().toString().length() > 0) {
                        showLoading();
                        getProdList(editSearch.getText().toString());
                    } else {
                        TXToastUtil.getInstatnce().showMessage("请输入关键字");
                    }
                    return true;
                }
                return false;
            }
        });
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    private void initCitysPopupWindow() {
        // The popup and its list are built once, on the first tap; later taps reuse them and only
        // show them again.
        if (citysPopupWindow == null) {
            View contentView = null;
            contentView = getLayoutInflater().inflate(R.layout.list_popupwindow, null);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Spans the full width, and its height is half the screen height minus 80dp.
            citysPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, TXSysInfoUtils.getDisplayMetrics(this).heightPixels / 2 - AndroidUtil.dip2px(this, 80));
            popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
            popupWindowLv.setAdapter(cityAleaListAdapter);
            cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
            popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Selecting an area resets paging, stores the position, refreshes the
                    // adapter's highlight and label, and writes the area id into
                    // locationInfoBean.areaCode, which getProdList reads, before refetching and
                    // closing.
                    lastId = "0";
                    pageflag = 0;
                    txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down), null);
                    cityAreaSelectedPosition = arg2;
                    cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
                    cityAleaListAdapter.notifyDataSetChanged();
                    txtCityArea.setText(areaBeans.get(cityAreaSelectedPosition).name);
                    locationInfoBean.areaCode = areaBeans.get(cityAreaSelectedPosition).id;
                    showLoading();
                    getProdList( editSearch.getText().toString() );
                    citysPopupWindow.dismiss();
                }
            });
        }
        // A transparent background, outside-touchable and focusable together let a touch outside
        // close the popup.
        ColorDrawable cd = new ColorDrawable(0);
        citysPopupWindow.setBackgroundDrawable(cd);
        citysPopupWindow.setOutsideTouchable(true);
        citysPopupWindow.setFocusable(true);
        citysPopupWindow.showAsDropDown(rlCityArea);
        // The arrow points up while the popup is open; the dismiss listener restores the down
        // arrow however the popup closes.
        txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.business_icon_pull), null);
        citysPopupWindow.update();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        citysPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                txtCityArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down), null);
            }
       });
    }

	@Override
	public void updateView() {
		
	}

	/**
	 * Returns false, so asynchronous messages are left unhandled here.
	 */
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped item, passing its goodsid as "goods_id".
        BusinessDetailBean.Good product = (BusinessDetailBean.Good) prdListAdapter.getItem( position );
        Intent intent = new Intent();
        intent.putExtra("goods_id",product.goodsid);
        intent.setClass(this, GoodsDetailsActivity.class);
        startActivity(intent);
    }
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<GridView> refreshView) {
        // Resets the cursor so the reply replaces the grid; the pull indicator shows progress, so
        // no loading dialog is shown.
        lastId = "0";
        pageflag = 0;
        getProdList(editSearch.getText().toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // With hasNext at 1, the request uses pageflag 1 and the stored lastId to fetch the
        // following page.
        if (hasNext == 1) {
            pageflag = 1;
            getProdList(editSearch.getText().toString());
        } else {
            // With no more pages there is no request; the handler, bound to the current thread's
            // looper, shows the no-more toast and ends the pull indicator 200 ms later.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    pullToRefreshGridView.onRefreshComplete();
                }
            };
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }
	/**
	 * 接受消息
	 * 
	 * @param evt
	 */
	@Override
	public void onEventMainThread(Object evt) {
		// Closes this screen when the event bus delivers either the WeChat pay-success string or
		// "back_home".
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			if (((String) evt).equals(WXPayEntryActivity.WX_PAY_SUCCESS)) {
				finish();
			} else if (evt.equals("back_home")) {
				finish();
			}
		}
	}
}
