/*
 * Runs a keyword search over one of three server lists (merchants, goods, or the sos list), chosen
 * by productOrMerchant ("1", "2", "3"), while searchType picks which stored recent-search history
 * is shown. Every search goes through getSearchData, which shows one filter bar and one result
 * list and calls getBusinessList, getProdList or getSosList. Those build a request factory from
 * the shared filter fields and paging cursor (lastId, pageflag) and pass it to PetClientManager
 * with a tag that onResponseSuccess switches on. Filter popups, pull-down and sort toggles reset
 * the cursor first, so the response replaces the list instead of appending. Recent keywords are
 * stored per search type as SearchBean JSON, capped at ten, and drawn by getLocalCache as wrapping
 * rows of tappable labels.
 */
package com.dorrira.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.BusinessListAdapter;
import com.dorrira.client.adapter.CityAleaListAdapter;
import com.dorrira.client.adapter.PetTypeListAdapter;
import com.dorrira.client.adapter.PrdListAdapter;
import com.dorrira.client.adapter.SosTypeListAdapter;
import com.dorrira.client.adapter.StdSpinnerAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.BusinessListBean;
import com.dorrira.client.bean.Category;
import com.dorrira.client.bean.CategoryBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.bean.PetGroupBean;
import com.dorrira.client.bean.ProdListBean;
import com.dorrira.client.bean.RecommendListBean;
import com.dorrira.client.bean.SearchBean;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.bean.SosTypeListBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.factory.GetBusinessListFactory;
import com.dorrira.client.factory.GetProdListFactory;
import com.dorrira.client.factory.GetSosListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private FrameLayout btnBack;
	private RelativeLayout lySearch, rlBusinessTypes, rlGoodsSort;
	private LinearLayout lySearchRecord, lyShowSearchRecord, lySearchResult;

	/**
	 * Screen width in pixels, read in initView; getLocalCache compares each history row's running
	 * width against it to decide when to start a new row.
	 */
	private int widthPixels;

	private TextView txtProductOrMerchant, txtGoodsSort, txtBusinessTypes,
			txtCityAreaGoods, txtCityAreaBuss, txtCityAreaSos;
	private TextView txtArea, txtSort;// 宠物之家标签

	private EditText editSearch;
	private ImageView imgSearch, imgEmphyRecord;

	/**
	 * In-memory recent keywords for the current searchType, newest first; getLocalCache reloads it
	 * from storage and addSearchListToLocal edits it and writes it back, so it must hold the
	 * current type's history before a keyword is added.
	 */
	private ArrayList<String> searchList = new ArrayList<String>();
	private PrdListAdapter prdListAdapter;
	private StdSpinnerAdapter businessTypesAdapter;
	private BusinessListAdapter businessListAdapter;
	/**
	 * Categories from the cached BUSINESS_TYPES JSON with an extra first entry whose tid is empty,
	 * so picking index 0 sends no type filter.
	 */
	private ArrayList<Category> businessTypeLists = new ArrayList<Category>();

	private TextView txtMerchant, txtProdect;
	/**
	 * Reassigned by each popup builder, so it points at the list inside whichever popup was built
	 * most recently.
	 */
	private ListView popupWindowLv;
	private PopupWindow popupWindow, businessTypesPopupWindow, citysPopupWindow;

	private PullToRefreshGridView gvPrds;
	private PullToRefreshListView listBusiness, sosList;

	/**
	 * One of "business_search", "prd_search" or "sos_search" in the branches below; it selects the
	 * storage key for history. initData defaults it to "business_search", but the "action" extra
	 * can replace it with any string, which then matches no branch.
	 */
	private String searchType;

	/**
	 * Parsed from the stored LOCATION_INFO in initData and null when nothing is stored; the area
	 * popup overwrites its areaCode, which getProdList and getBusinessList send as the area
	 * filter.
	 */
	private LocationInfoBean locationInfoBean;

	/**
	 * Areas of the located city, with a synthetic first entry whose id is left at its default;
	 * index 0 therefore means no area filter. It stays empty when no location is stored, so the
	 * area popup then has nothing to pick.
	 */
	private ArrayList<AreaBean> areaBeans = new ArrayList<AreaBean>();

	private RelativeLayout rlNew, rlPetType;
	private TextView txtPetTypes;
	private ArrayList<PetGroup> petGroupList;
	private PetTypeListAdapter petTypeListAdapter;
	private PopupWindow petTypePopupWindow;
	private int petTypeSelectedPosition = 0;

	/**
	 * "1" merchants, "2" goods, "3" sos list; the search handlers refuse to search and show a
	 * toast when it is "0".
	 */
	private String productOrMerchant = "1";

	private int businessTypesSelectedPosition = 0;
	/**
	 * Index into areaBeans; requests only send an area when it is not 0.
	 */
	private int cityAreaSelectedPosition = 0;

	private CityAleaListAdapter cityAleaListAdapter;
	/**
	 * Filter values sent with requests; an empty businessType or goodsSort means the parameter is
	 * left out, while currentAreaId and currentPetType are always passed to the sos request.
	 */
	private String businessType = "";
	private String currentAreaId = "";
	private String currentPetType = "";

	/**
	 * When true, getSosList asks for newest-first ordering; toggled by rlNew and by the sos intent
	 * extra.
	 */
	private boolean isSort = false;
	/**
	 * Goods sort state cycling 0 -> 1 -> 2 -> 0, paired with goodsSort "" -> "asc" -> "desc" ->
	 * "".
	 */
	private int goodsSortType = 0;
	private String goodsSort = "";

	/**
	 * Paging cursor. "0" means a fresh query and makes onResponseSuccess clear the list before
	 * adding; after each successful response it holds the server's lastid for the next page. It is
	 * shared by all three lists.
	 */
	private String lastId = "0";
	/**
	 * hasNext comes from the last response; only 1 lets pull-up fetch another page. pageflag is 0
	 * for a fresh load and 1 for a next-page load.
	 */
	private int hasNext = 0;
	private int pageflag = 0;

	// 商品列表
	private ArrayList<BusinessDetailBean.Good> productList = new ArrayList<BusinessDetailBean.Good>();

	// 商家列表
	private ArrayList<RecommendListBean.Business> bussinessList = new ArrayList<RecommendListBean.Business>();

	// 宠物之家
	private ArrayList<SosTypeBean> sosListData = new ArrayList<SosTypeBean>();
	private SosTypeListAdapter sosTypeListAdapter;

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false so no message is consumed here.
		return false;
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onClick(View v) {
		// Single handler for every view that initView registers with setOnClickListener(this).
		switch (v.getId()) {
		case R.id.rlBusinessTypes:
			initBusinessTypesPopupWindow();
			break;
		case R.id.btnBack:
			backPage();
			break;

		case R.id.rlGoodsSort:

			// Resetting the cursor makes the re-sorted result replace the goods list rather than
			// append to it.
			lastId = "0";
			pageflag = 0;
			// 商品排序：无 -> 升序 -> 降序
			if (goodsSortType == 0) {
				goodsSortType = 1;
				goodsSort = "asc";
				txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_pull), null);
			} else if (goodsSortType == 1) {
				goodsSortType = 2;
				goodsSort = "desc";
				txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_drop), null);
			} else if (goodsSortType == 2) {
				// State 2 returns to no sort; the icon goes back to the drop arrow, the same one
				// the descending state shows.
				goodsSortType = 0;
				goodsSort = "";
				txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_drop), null);
			}
			// Only the goods list is reloaded, since this sort bar belongs to the goods search.
			showLoading();
			getProdList(editSearch.getText().toString());
			break;
		case R.id.imgEmphyRecord:
			// Confirmation before wiping history; the listener is attached after show(), and each
			// button dismisses the dialog itself.
			final AlertDialog emptyDialog = new AlertDialog(
					SearchActivity.this, R.style.alert_dialog);
			emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			emptyDialog.show();
			emptyDialog.setMessage("确定要清空吗？");
			emptyDialog.setAlertDialogListener("取消", "确定",
					new AlertDialog.DialogInterface() {

						@Override
						public void OnOkClickListener() {
							emptyDialog.dismiss();
							TXToastUtil.getInstatnce().showMessage("清空成功");
							// Only the history key for the current searchType is emptied;
							// getLocalCache then rebuilds the panel from the emptied entry,
							// clearing the labels on screen.
							if (searchType.equals("business_search")) {
								TXShareFileUtil.getInstance().putString(
										Constants.RECENT_SEARCH_BUSS, "");
							} else if (searchType
									.equals("prd_search")) {
								TXShareFileUtil.getInstance().putString(
										Constants.RECENT_SEARCH_PRD, "");
							} else if (searchType
									.equals("sos_search")) {
								TXShareFileUtil.getInstance().putString(
										Constants.RECENT_SEARCH_SOS, "");
							}
							getLocalCache(searchType);

						}

						@Override
						public void OnCancelClickListener() {
							emptyDialog.dismiss();
						}
					});

			break;
		case R.id.rlCityAreaGoods:
			// Each area button opens the same shared area popup, anchored under its own filter
			// bar.
			initCitysPopupWindow(findViewById(R.id.llGoodsSearch));
			break;
		case R.id.rlCityAreaBuss:
			initCitysPopupWindow(findViewById(R.id.llBussSearch));
			break;
		case R.id.rlPetType:// 宠物种类
			initPetTypePopupWindow();
			break;
		case R.id.rlCityAreaSos:
			initCitysPopupWindow(findViewById(R.id.llSosSearch));
			break;
		case R.id.rlNew:// 切换按最新排序
			// Toggling newest-first restarts paging and reloads only the sos list.
			lastId = "0";
			pageflag = 0;
			if (isSort) {
				isSort = false;
				txtSort.setTextColor(getResources().getColor(
						R.color.color_999999));
			} else {
				isSort = true;
				txtSort.setTextColor(getResources()
						.getColor(R.color.color_main));
			}
			showLoading();
			getSosList(editSearch.getText().toString());
			break;
		case R.id.txtProductOrMerchant:
			initPopupWindow();
			break;
		case R.id.imgSearch:
			// Unlike the keyboard search action, whitespace-only text is ignored here without a
			// message.
			if (!productOrMerchant.equals("0")) {
				if (editSearch.getText().toString().trim().length() > 0) {
					lastId = "0";
					pageflag = 0;
					// Order matters: the keyword is recorded, then getLocalCache redraws the
					// history, which also shows the history panel and hides results, so
					// getSearchData must run last to switch back to the result view.
					addSearchListToLocal(editSearch.getText().toString());
					getLocalCache(searchType);
					getSearchData();
				}
			} else {
				TXToastUtil.getInstatnce().showMessage("选择搜索类型");
			}
			break;
		case R.id.txtReload:
			// Retries with lastId and pageflag as they stand, so the page the cursor currently
			// points to is requested again.
			getSearchData();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取搜索数据
	 */
	private void getSearchData() {
		// Hides history, shows results, then shows exactly one filter bar and one list matching
		// productOrMerchant before sending that type's request; other values send no request.
		lySearchRecord.setVisibility(View.GONE);
		lySearchResult.setVisibility(View.VISIBLE);
		showLoading();
		if (productOrMerchant.equals("1")) {
			findViewById(R.id.llGoodsSearch).setVisibility(View.GONE);
			findViewById(R.id.llBussSearch).setVisibility(View.VISIBLE);
			findViewById(R.id.llSosSearch).setVisibility(View.GONE);
			gvPrds.setVisibility(View.GONE);
			listBusiness.setVisibility(View.VISIBLE);
			sosList.setVisibility(View.GONE);
			getBusinessList(editSearch.getText().toString());
		} else if (productOrMerchant
				.equals("2")) {
			findViewById(R.id.llGoodsSearch).setVisibility(View.VISIBLE);
			findViewById(R.id.llBussSearch).setVisibility(View.GONE);
			findViewById(R.id.llSosSearch).setVisibility(View.GONE);
			listBusiness.setVisibility(View.GONE);
			gvPrds.setVisibility(View.VISIBLE);
			sosList.setVisibility(View.GONE);
			getProdList(editSearch.getText().toString());
		} else if (productOrMerchant
				.equals("3")) {
			findViewById(R.id.llGoodsSearch).setVisibility(View.GONE);
			findViewById(R.id.llBussSearch).setVisibility(View.GONE);
			findViewById(R.id.llSosSearch).setVisibility(View.VISIBLE);
			listBusiness.setVisibility(View.GONE);
			gvPrds.setVisibility(View.GONE);
			sosList.setVisibility(View.VISIBLE);
			getSosList(editSearch.getText().toString());
		}
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// All three lists leave refresh state whatever the tag, since a pull on any of them ends
		// up here and only one is visible.
		gvPrds.onRefreshComplete();
		listBusiness.onRefreshComplete();
		sosList.onRefreshComplete();
		hideLoading();
		// The network layer delivers a JSONObject; it is turned back into a string so Gson can map
		// it onto the bean.
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("GOODS_LIST_SEARCH")) {
			// 商品列表
			ProdListBean prodListBean = new Gson().fromJson(
					jsonObject.toString(), ProdListBean.class);
			if (prodListBean.code == 1) {
				// A "0" cursor means a fresh query, so the old items are dropped; otherwise the
				// page is appended. For example, the first search sends "0", the list is cleared
				// and filled, and lastId becomes the server's lastid; a pull-up then sends that
				// value with pageflag 1 and the new items are added after the old ones.
				if (lastId.equals("0")) {
					productList.clear();
				}
				productList.addAll(prodListBean.data);
				hasNext = prodListBean.hasnext;
				lastId = prodListBean.lastid;
				prdListAdapter.setDataList(productList);
				prdListAdapter.notifyDataSetChanged();
				// The no-data view is hidden first and shown again only if the merged list is
				// empty.
				noDataView.setVisibility(View.GONE);
				if (productList.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
					txtNoData.setText("暂无此类商品");
					gvPrds.setVisibility(View.GONE);
				} else {
					gvPrds.setVisibility(View.VISIBLE);
				}
			} else {
				// On a non-1 code the server message is toasted and the current list is left as it
				// was.
				TXToastUtil.getInstatnce().showMessage(prodListBean.msg);
			}
		} else if (requestTag.equals("BUSINESS_LIST_SEARCH")) {
			// 商家列表
			BusinessListBean businessListBean = new Gson().fromJson(
					jsonObject.toString(), BusinessListBean.class);
			if (businessListBean.code == 1) {
				if (lastId.equals("0")) {
					bussinessList.clear();
				}
				bussinessList.addAll(businessListBean.data);
				hasNext = businessListBean.hasnext;
				lastId = businessListBean.lastid;
				businessListAdapter.setDataList(bussinessList);
				businessListAdapter.notifyDataSetChanged();

				noDataView.setVisibility(View.GONE);
				// Emptiness is judged from the adapter count after the new data is set.
				if (businessListAdapter.getCount() == 0) {
					noDataView.setVisibility(View.VISIBLE);
					txtNoData.setText("没有搜索到该商家");
					listBusiness.setVisibility(View.GONE);
				} else {
					listBusiness.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(businessListBean.msg);
			}
		} else if (requestTag.equals("GET_SOS_LIST_SEARCH")) {
			// 宠物之家
			SosTypeListBean sosTypeListBean = new Gson().fromJson(
					jsonObject.toString(), SosTypeListBean.class);
			// Same merge rule as the other lists; when the result is empty this branch also hides
			// all three filter bars, not only the list.
			if (sosTypeListBean.code == 1) {
				noDataView.setVisibility(View.GONE);
				if (lastId.equals("0")) {
					sosListData.clear();
				}
				sosListData.addAll(sosTypeListBean.data);
				hasNext = sosTypeListBean.hasnext;
				lastId = sosTypeListBean.lastid;
				sosTypeListAdapter.setDataList(sosListData);
				sosTypeListAdapter.notifyDataSetChanged();
				if (sosTypeListAdapter.getCount() == 0) {
					noDataView.setVisibility(View.VISIBLE);
					txtNoData.setText("没有搜索到相关信息");
					sosList.setVisibility(View.GONE);
					findViewById(R.id.llGoodsSearch).setVisibility(View.GONE);
					findViewById(R.id.llBussSearch).setVisibility(View.GONE);
					findViewById(R.id.llSosSearch).setVisibility(View.GONE);
				} else {
					sosList.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(sosTypeListBean.msg);
			}
		}
	}

	/**
	 * Reads the cached category JSON. If it can't be parsed or has no data, the exception is
	 * printed and businessTypeLists keeps its previous content; when code is not 1 it is also left
	 * unchanged.
	 */
	private void setBusinessTypes() {
		businessTypesAdapter = new StdSpinnerAdapter(SearchActivity.this);
		try {
			String businessTypes = TXShareFileUtil.getInstance().getString(
					Constants.BUSINESS_TYPES, "");
			CategoryBean categoryBean = new Gson().fromJson(businessTypes,
					CategoryBean.class);
			if (categoryBean.code == 1) {
				Category category = new Category();
				category.name = "全部商家";
				category.tid = "";
				// The parsed data list itself becomes businessTypeLists, and the "all" entry is
				// inserted at index 0 so positions in the popup line up with list indexes.
				businessTypeLists = categoryBean.data;
				businessTypeLists.add(0, category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getLocalCache dereferences the history views, widthPixels and searchType, so those must
		// already be set when this runs.
		super.onCreate(savedInstanceState);
		txtReloadData.setVisibility(View.GONE);
		txtReload.setOnClickListener(this);
		// The first screen shows the stored history for the starting search type.
		getLocalCache(searchType);
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_search, null);
	}

	@Override
	public void initData() {
		// initData also changes views (txtProductOrMerchant and the result lists), so initView
		// must have run first.
		searchType = "business_search";// 默认搜索商家
		if (getIntent().hasExtra("action")) {
			searchType = getIntent().getStringExtra("action");
			if (searchType.equals("business_search")) {
				productOrMerchant = "1";
				// When the caller fixes the type, the type selector is hidden, so the user can't
				// switch types on this screen.
				txtProductOrMerchant.setVisibility(View.GONE);
				listBusiness.setVisibility(View.VISIBLE);
				gvPrds.setVisibility(View.GONE);
				sosList.setVisibility(View.GONE);
			} else if (searchType.equals("prd_search")) {
				productOrMerchant = "2";
				txtProductOrMerchant.setVisibility(View.GONE);
				listBusiness.setVisibility(View.GONE);
				gvPrds.setVisibility(View.VISIBLE);
				sosList.setVisibility(View.GONE);
			} else if (searchType.equals("sos_search")) {
				productOrMerchant = "3";
				txtProductOrMerchant.setVisibility(View.GONE);
				// The sos search starts from the caller's area, pet type and sort choice instead
				// of the defaults.
				currentAreaId = getIntent().getStringExtra("currentAreaId");
				currentPetType = getIntent().getStringExtra("currentPetType");
				isSort = getIntent().getBooleanExtra("isSort", false);
				listBusiness.setVisibility(View.GONE);
				gvPrds.setVisibility(View.GONE);
				sosList.setVisibility(View.VISIBLE);
			}
		}
		// Only "1" reads as merchants; goods and the sos type both get the goods label.
		if (productOrMerchant.equals("1")) {
			txtProductOrMerchant.setText("商家");
		} else {
			txtProductOrMerchant.setText("商品");
		}
		cityAleaListAdapter = new CityAleaListAdapter(SearchActivity.this);
		// Areas are only built when a location is stored, which is why a non-zero area index
		// implies locationInfoBean is not null.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
				Constants.LOCATION_INFO, ""))) {
			areaBeans.clear();
			locationInfoBean = new Gson().fromJson(TXShareFileUtil
					.getInstance().getString(Constants.LOCATION_INFO, ""),
					LocationInfoBean.class);
			if (locationInfoBean.areaBeans != null
					&& locationInfoBean.areaBeans.size() > 0) {
				// The "whole city" entry is prepended after copying, so it sits at index 0 with
				// default fields.
				AreaBean areaBean = new AreaBean();
				areaBean.name = "全城";
				areaBeans.addAll(locationInfoBean.areaBeans);
				areaBeans.add(0, areaBean);
			}

		}
		petGroupList = new ArrayList<PetGroup>();
		petTypeListAdapter = new PetTypeListAdapter(SearchActivity.this);
		try {
			// If the pet-type cache can't be parsed, the exception is printed and petGroupList
			// stays the empty list created above, with no "all" entry.
			PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil
					.getInstance().getString(Constants.PET_TYPE, ""),
					PetGroupBean.class);
			petGroupList = petGroupBean.data;
			PetGroup petGroup = new PetGroup();
			petGroup.name = "全部";
			petGroupList.add(0, petGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBusinessTypes();
	}

	@Override
	public void initView() {
		// Views are looked up here; every later method that touches them depends on this having
		// run.
		widthPixels = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		lySearch = (RelativeLayout) findViewById(R.id.lySearch);
		rlBusinessTypes = (RelativeLayout) findViewById(R.id.rlBusinessTypes);
		rlGoodsSort = (RelativeLayout) findViewById(R.id.rlGoodsSort);
		lySearchRecord = (LinearLayout) findViewById(R.id.lySearchRecord);
		lyShowSearchRecord = (LinearLayout) findViewById(R.id.lyShowSearchRecord);
		lySearchResult = (LinearLayout) findViewById(R.id.lySearchResult);
		txtProductOrMerchant = (TextView) findViewById(R.id.txtProductOrMerchant);
		txtGoodsSort = (TextView) findViewById(R.id.txtGoodsSort);
		txtBusinessTypes = (TextView) findViewById(R.id.txtBusinessTypes);
		txtCityAreaGoods = (TextView) findViewById(R.id.txtCityAreaGood);
		txtCityAreaSos = (TextView) findViewById(R.id.txtCityAreaSos);
		txtCityAreaBuss = (TextView) findViewById(R.id.txtCityAreaBuss);
		editSearch = (EditText) findViewById(R.id.editSearch);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgEmphyRecord = (ImageView) findViewById(R.id.imgEmphyRecord);
		rlNew = (RelativeLayout) findViewById(R.id.rlNew);
		txtPetTypes = (TextView) findViewById(R.id.txtPetTypes);
		rlPetType = (RelativeLayout) findViewById(R.id.rlPetType);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtSort = (TextView) findViewById(R.id.txtSort);

		gvPrds = (PullToRefreshGridView) findViewById(R.id.gvPrds);
		listBusiness = (PullToRefreshListView) findViewById(R.id.listBusiness);
		sosList = (PullToRefreshListView) findViewById(R.id.sosList);

		businessListAdapter = new BusinessListAdapter(SearchActivity.this);
		prdListAdapter = new PrdListAdapter(SearchActivity.this);
		gvPrds.setAdapter(prdListAdapter);
		listBusiness.setAdapter(businessListAdapter);

		sosTypeListAdapter = new SosTypeListAdapter(SearchActivity.this);
		sosList.setAdapter(sosTypeListAdapter);

		// BOTH enables pull-down (restart) and pull-up (next page); the labels are set only on the
		// end loading layout (includeStart false, includeEnd true), which shows during pull-up.
		gvPrds.setMode(Mode.BOTH);
		gvPrds.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		gvPrds.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		gvPrds.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		gvPrds.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts from the first page with the current type and filters.
				lastId = "0";
				pageflag = 0;
				getSearchData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With more pages, the current lastId and pageflag 1 fetch the next page;
				// otherwise a toast is shown and the refresh state ends after 200 ms. The Handler
				// is created in this callback on the UI thread, so the message is handled there.
				if (hasNext == 1) {
					pageflag = 1;
					getSearchData();
				} else {
					@SuppressLint("HandlerLeak")
					Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							TXToastUtil.getInstatnce().showMessage(R.string.no_more);
							gvPrds.onRefreshComplete();
						}
					};
					// 稍作延时再结束刷新
					handler.sendEmptyMessageDelayed(0, 200);
				}

			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when the box becomes fully empty: every filter goes back to its
				// default, the filter labels and icons reset, adapter selections return to 0, and
				// the history panel replaces the results.
				if (s.toString().length() == 0) {
					cityAreaSelectedPosition = 0;
					businessTypesSelectedPosition = 0;
					petTypeSelectedPosition = 0;
					businessType = "";
					currentAreaId = "";
					currentPetType = "";
					isSort = false;
					goodsSortType = 0;
					goodsSort = "";

					txtCityAreaBuss.setText("全城");
					txtCityAreaGoods.setText("全城");
					txtCityAreaSos.setText("全城");
					txtBusinessTypes.setText("全部商家");
					txtSort.setTextColor(getResources().getColor(
							R.color.color_999999));
					txtGoodsSort.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.business_icon_drop), null);
					txtPetTypes.setText("全部分类");

					// Guarded so the reset doesn't fail on an adapter that hasn't been created
					// yet.
					if (cityAleaListAdapter != null) {
						cityAleaListAdapter
								.setSelectedPosition(cityAreaSelectedPosition);
					}
					if (businessTypesAdapter != null) {
						businessTypesAdapter
								.setSelectedPosition(businessTypesSelectedPosition);
					}
					if (petTypeListAdapter != null) {
						petTypeListAdapter
								.setSelectedPosition(petTypeSelectedPosition);
					}
					lySearchRecord.setVisibility(View.VISIBLE);
					lySearchResult.setVisibility(View.GONE);
					getLocalCache(searchType);
				}

			}
		});

		// Same pull-down and pull-up behaviour as the goods grid, for the merchant list.
		listBusiness.setMode(Mode.BOTH);
		listBusiness.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		listBusiness.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		listBusiness.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		listBusiness.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastId = "0";
				pageflag = 0;
				getSearchData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasNext == 1) {
					pageflag = 1;
					getSearchData();
				} else {
					@SuppressLint("HandlerLeak")
					Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							TXToastUtil.getInstatnce().showMessage(R.string.no_more);
							listBusiness.onRefreshComplete();
						}
					};
					// 稍作延时再结束刷新
					handler.sendEmptyMessageDelayed(0, 200);
				}

			}
		});

		// Same pull-down and pull-up behaviour again, for the sos list.
		sosList.setMode(Mode.BOTH);
		sosList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		sosList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		sosList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		sosList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastId = "0";
				pageflag = 0;
				getSearchData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasNext == 1) {
					pageflag = 1;
					getSearchData();
				} else {
					@SuppressLint("HandlerLeak")
					Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							TXToastUtil.getInstatnce().showMessage(R.string.no_more);
							sosList.onRefreshComplete();
						}
					};
					// 稍作延时再结束刷新
					handler.sendEmptyMessageDelayed(0, 200);
				}

			}
		});

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		rlBusinessTypes.setOnClickListener(this);
		imgEmphyRecord.setOnClickListener(this);
		rlGoodsSort.setOnClickListener(this);
		txtProductOrMerchant.setOnClickListener(this);
		rlPetType.setOnClickListener(this);
		rlNew.setOnClickListener(this);
		findViewById(R.id.rlCityAreaSos).setOnClickListener(this);
		findViewById(R.id.rlCityAreaGoods).setOnClickListener(this);
		findViewById(R.id.rlCityAreaBuss).setOnClickListener(this);
		lySearch.setVisibility(View.VISIBLE);

		gvPrds.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used as is, while the two ListView-based pull lists
				// subtract one because the pull list adds a header row to its ListView.
				BusinessDetailBean.Good product = (BusinessDetailBean.Good) prdListAdapter
						.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("goods_id", product.goodsid);
				intent.setClass(SearchActivity.this, GoodsDetailsActivity.class);
				startActivity(intent);
			}
		});

		listBusiness.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecommendListBean.Business business = (RecommendListBean.Business) businessListAdapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("businessId", business.bid);
				intent.setClass(SearchActivity.this,
						BusinessDetailsActivity.class);
				startActivity(intent);
			}
		});

		sosList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SosTypeBean sosTypeBean = (SosTypeBean) sosTypeListAdapter
						.getItem(position - 1);
				Intent intentPetDetail = new Intent();
				intentPetDetail.putExtra("sid", sosTypeBean.sid);
				// The detail screen gets the city and area names joined with no separator.
				intentPetDetail.putExtra("area", sosTypeBean.city
						+ sosTypeBean.area);
				intentPetDetail.setClass(SearchActivity.this,
						PetDetailActivity.class);
				startActivity(intentPetDetail);
			}
		});

		editSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action is handled. With non-empty text it searches and
				// returns true to consume the event; otherwise it returns false so default
				// handling continues. Unlike the search icon, text made only of spaces is
				// searched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (editSearch.getText().toString().length() > 0) {

						if (!productOrMerchant.equals("0")) {
							lastId = "0";
							pageflag = 0;
							addSearchListToLocal(editSearch.getText()
									.toString());
							getLocalCache(searchType);
							getSearchData();
						} else {
							TXToastUtil.getInstatnce().showMessage("选择搜索类型");
						}
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * 获取商品列表
	 * 
	 * @param keyword
	 */
	private void getProdList(String keyword) {
		// Request parameters: keyword, cursor, page flag, optional sort order, city and province
		// when a location exists, and area only when a non-first area is picked.
		GetProdListFactory getProdListFactory = new GetProdListFactory();
		getProdListFactory.setKeyword(keyword);
		getProdListFactory.setLastId(lastId);
		getProdListFactory.setPageflag(pageflag);
		if (!TextUtils.isEmpty(goodsSort)) {
			getProdListFactory.setType(goodsSort);
		}
		if (locationInfoBean != null) {
			getProdListFactory.setCity(locationInfoBean.cityCode);
			getProdListFactory.setProvince(locationInfoBean.provinceCode);
		}
		if (cityAreaSelectedPosition != 0) {
			// locationInfoBean is non-null here because a non-zero area index can only be chosen
			// when areas came from the stored location; areaCode holds the id the area popup
			// wrote.
			getProdListFactory.setArea(locationInfoBean.areaCode);
		}
		// Thumbnail size as "width_height" pixels for a 160dp square; if dip2px returns 320, the
		// value is "320_320".
		getProdListFactory.setProportion(AndroidUtil.dip2px(this, 160) + "_" + AndroidUtil.dip2px(this, 160));
		String address = getProdListFactory.getUrlWithQueryString(Constants.URL_GOODS_LIST);
		// The tag must match the branch in onResponseSuccess that parses goods.
		PetClientManager.getInstance().makeGetRequest(address, getProdListFactory.create(), "GOODS_LIST_SEARCH");
	}

	private void getSosList(String keyword) {
		GetSosListFactory getSosListFactory = new GetSosListFactory();
		getSosListFactory.setKeyword(keyword);
		// The sos type comes from the launching intent, defaulting to 1; area and pet type are
		// always passed, even when empty.
		getSosListFactory.setType(getIntent().getIntExtra("sosType", 1));
		getSosListFactory.setArea(currentAreaId);
		getSosListFactory.setPetType(currentPetType);
		if (locationInfoBean != null) {
			getSosListFactory.setCity(locationInfoBean.cityCode);
			getSosListFactory.setProvince(locationInfoBean.provinceCode);
		}
		// The newest-first flag is only added when isSort is on; otherwise the server's default
		// order applies.
		if (isSort) {
			getSosListFactory.setSortNew();
		}
		// Thumbnail size for a 100dp by 90dp image, as "width_height" pixels.
		getSosListFactory.setProportion(AndroidUtil.dip2px(this, 100) + "_" + AndroidUtil.dip2px(this, 90));
		String address = getSosListFactory.getUrlWithQueryString(Constants.URL_GET_SOS_LIST);
		PetClientManager.getInstance().makeGetRequest(address, getSosListFactory.create(),
				"GET_SOS_LIST_SEARCH");
	}

	private void getBusinessList(String keyword) {
		GetBusinessListFactory getBusinessListFactory = new GetBusinessListFactory();
		getBusinessListFactory.setKeyword(keyword);
		if (locationInfoBean != null) {
			// Coordinates and region codes are only sent when a stored location exists.
			getBusinessListFactory.setLatitude(locationInfoBean.latitude);
			getBusinessListFactory.setLongitude(locationInfoBean.longitude);
			getBusinessListFactory.setProvince(locationInfoBean.provinceCode);
			getBusinessListFactory.setCity(locationInfoBean.cityCode);
		}
		if (!TextUtils.isEmpty(businessType)) {
			getBusinessListFactory.setType(businessType);
		}
		if (cityAreaSelectedPosition != 0) {
			getBusinessListFactory.setArea(locationInfoBean.areaCode);
		}
		// Thumbnail height keeps a 130:90 ratio with integer division: if dip2px(120) returns 240,
		// the height is 240 * 90 / 130 = 166, giving "240_166".
		getBusinessListFactory.setProportion(AndroidUtil.dip2px(this, 120) + "_" + AndroidUtil.dip2px(this, 120) * 90
				/ 130);
		String address = getBusinessListFactory
				.getUrlWithQueryString(Constants.URL_BUSINESS_LIST);
		PetClientManager.getInstance().makeGetRequest(address,
				getBusinessListFactory.create(), "BUSINESS_LIST_SEARCH");
	}

	private void addSearchListToLocal(String keyword) {
		// A new keyword goes to the front; one already present keeps its old position and is not
		// moved up.
		if (searchList.size() > 0) {
			if (!searchList.contains(keyword)) {
				searchList.add(0, keyword);
			}
		} else {
			searchList.add(0, keyword);
		}

		// At most one item is added per call, so reaching 11 drops the oldest and keeps ten. For
		// example, ten stored plus a new word gives 11, and the last one is removed.
		if (searchList.size() == 11) {
			searchList.remove(searchList.size() - 1);
		}
		SearchBean searchBean = new SearchBean();
		searchBean.searchInfos = searchList;
		String recentSearch = new Gson().toJson(searchBean);
		// Saved under the key for the current searchType; any other searchType saves nothing.
		if (searchType.equals("business_search")) {
			TXShareFileUtil.getInstance().putString(
					Constants.RECENT_SEARCH_BUSS, recentSearch);
		} else if (searchType.equals("prd_search")) {
			TXShareFileUtil.getInstance().putString(Constants.RECENT_SEARCH_PRD,
					recentSearch);
		} else if (searchType.equals("sos_search")) {
			TXShareFileUtil.getInstance().putString(Constants.RECENT_SEARCH_SOS,
					recentSearch);
		}
	}

	private void getLocalCache(String action) {
		// Always shows the history panel and hides results, then rebuilds the labels from storage,
		// so callers that want results must call getSearchData afterwards.
		lySearchRecord.setVisibility(View.VISIBLE);
		lySearchResult.setVisibility(View.GONE);
		lyShowSearchRecord.removeAllViews();
		searchList.clear();
		String recentSearch = "";
		if (action.equals("business_search")) {
			recentSearch = TXShareFileUtil.getInstance().getString(
					Constants.RECENT_SEARCH_BUSS, "");
		} else if (action.equals("prd_search")) {
			recentSearch = TXShareFileUtil.getInstance().getString(
					Constants.RECENT_SEARCH_PRD, "");
		} else if (action.equals("sos_search")) {
			recentSearch = TXShareFileUtil.getInstance().getString(
					Constants.RECENT_SEARCH_SOS, "");
		}
		Gson gson = new Gson();
		try {
			SearchBean searchBean = gson.fromJson(recentSearch, SearchBean.class);
			if (searchBean != null) {
				// Stored keywords are read into searchList here, which addSearchListToLocal later
				// builds on.
				searchList.addAll(searchBean.searchInfos);
				if (searchList != null && searchList.size() > 0) {
					LinearLayout linearLayout = new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					// Running width of the current row in pixels, used to wrap labels into new
					// rows.
					int oneLineTotalLength = 0;
					for (int i = 0; i < searchList.size(); i++) {
						final int labelPos = i;
						TextView textView = new TextView(this);
						textView.setBackgroundResource(R.drawable.bg_login_edittext);
						textView.setTextColor(getResources().getColor(
								R.color.light_black));
						textView.setTextSize(12);
						textView.setPadding(AndroidUtil.dip2px(this, 10),
								AndroidUtil.dip2px(this, 5),
								AndroidUtil.dip2px(this, 10),
								AndroidUtil.dip2px(this, 5));
						textView.setGravity(Gravity.CENTER);
						int height = AndroidUtil.dip2px(this, 30);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, height);
						params.rightMargin = AndroidUtil.dip2px(this, 10);
						params.topMargin = AndroidUtil.dip2px(this, 6);
						params.bottomMargin = AndroidUtil.dip2px(this, 6);
						textView.setText(searchList.get(i));
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								lastId = "0";
								pageflag = 0;
								// Tapping a label fills the box and searches from the first page;
								// the keyword is not recorded again, so the history order stays
								// the same.
								editSearch.setTextKeepState(searchList
										.get(labelPos));
								editSearch.setTextIsSelectable(true);
								getSearchData();
							}
						});
						int w = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						int h = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						// Temporary wrap-content params let measure with UNSPECIFIED specs report
						// the label's natural width; addView later applies the margin params.
						textView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						textView.measure(w, h);
						int tempWidth = textView.getMeasuredWidth();
						// Each label counts its width plus 12dp for the margin. If the row total
						// stays under the screen width minus 32dp it joins the row; otherwise the
						// row is committed and a new one starts at the label width plus 12dp.
						// Example with a 1080px screen and 16dp = 32px: the limit is 1016, so
						// 300px labels fill rows at 324, 648, 972, and the fourth starts a new
						// row.
						oneLineTotalLength += tempWidth
								+ AndroidUtil.dip2px(this, 12);
						// 当前行放不下时换到新的一行
						if (oneLineTotalLength < widthPixels
								- AndroidUtil.dip2px(this, 16) * 2) {
							linearLayout.addView(textView, params);
						} else {
							lyShowSearchRecord.addView(linearLayout);
							linearLayout = new LinearLayout(this);
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							oneLineTotalLength = tempWidth
									+ AndroidUtil.dip2px(this, 6) * 2;
							linearLayout.addView(textView, params);
						}
						// The last row is only committed here, after the final label.
						if (i == searchList.size() - 1) {
							lyShowSearchRecord.addView(linearLayout);
						}
					}

				} else {
					// No stored keywords: the history panel is hidden and the no-data message is
					// shown instead.
					lySearchRecord.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					txtNoData.setText("暂无搜索记录");
				}
			} else {
				lySearchRecord.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				txtNoData.setText("暂无搜索记录");
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	private void initPetTypePopupWindow() {
		// Built fresh on every open, unlike the other popups, so it always shows the current
		// petGroupList and selection.
		View contentView = getLayoutInflater().inflate(
				R.layout.list_popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		petTypePopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
		popupWindowLv.setAdapter(petTypeListAdapter);
		petTypeListAdapter.setData(petGroupList, petTypeSelectedPosition);

		// Touching the popup's own content dismisses it; returning false leaves the touch
		// unconsumed.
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
				lastId = "0";
				pageflag = 0;
				// The chosen group's ptid becomes the pet filter; the "all" entry at index 0
				// carries a default ptid. Only the sos list is reloaded.
				petTypeSelectedPosition = arg2;
				petTypeListAdapter.setData(petGroupList, petTypeSelectedPosition);
				petTypeListAdapter.notifyDataSetChanged();
				txtPetTypes.setText(petGroupList.get(petTypeSelectedPosition).name);
				currentPetType = petGroupList.get(petTypeSelectedPosition).ptid;
				petTypePopupWindow.dismiss();
				showLoading();
				// 宠物之家
				getSosList(editSearch.getText().toString());
			}
		});
		petTypePopupWindow.setOutsideTouchable(true);
		petTypePopupWindow.setFocusable(true);
		petTypePopupWindow.showAsDropDown(rlPetType);
		petTypePopupWindow.update();
	}

	private void initPopupWindow() {
		// Built once and reused; its width is a third of the display width.
		if (popupWindow == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.item_poputwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			popupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			txtMerchant = (TextView) contentView.findViewById(R.id.txtMerchant);
			txtProdect = (TextView) contentView.findViewById(R.id.txtProdect);
			txtMerchant.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 搜索类型，商家
					searchType = "business_search";
					gvPrds.setVisibility(View.GONE);
					listBusiness.setVisibility(View.VISIBLE);
					sosList.setVisibility(View.GONE);
					productOrMerchant = "1";
					txtProductOrMerchant.setText("商家");
					popupWindow.dismiss();
					lySearchRecord.setVisibility(View.VISIBLE);
					lySearchResult.setVisibility(View.GONE);
					editSearch.setText("");
					getLocalCache(searchType);
				}
			});
			txtProdect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 搜索类型，商品
					searchType = "prd_search";
					gvPrds.setVisibility(View.VISIBLE);
					listBusiness.setVisibility(View.GONE);
					sosList.setVisibility(View.GONE);
					productOrMerchant = "2";
					txtProductOrMerchant.setText("商品");
					popupWindow.dismiss();
					lySearchRecord.setVisibility(View.VISIBLE);
					lySearchResult.setVisibility(View.GONE);
					editSearch.setText("");
					getLocalCache(searchType);
				}
			});
		}

		// A background drawable is set before showing because older platform versions only dismiss
		// a PopupWindow on an outside touch or back press when it has one.
		ColorDrawable cd = new ColorDrawable(0xf5f5f5);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(txtProductOrMerchant);
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	private void initBusinessTypesPopupWindow() {
		// Built once; the adapter gets businessTypeLists and the selection at creation time, and
		// later clicks update the selection through the adapter.
		if (businessTypesPopupWindow == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.list_popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			businessTypesPopupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(businessTypesAdapter);
			businessTypesAdapter.setData(businessTypeLists,
					businessTypesSelectedPosition);
			popupWindowLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// A new category restarts paging; its tid becomes the business type filter
					// (empty for the "all" entry), and only the merchant list is reloaded.
					lastId = "0";
					pageflag = 0;
					txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(
							null, null, getResources().getDrawable(
									R.drawable.business_icon_drop), null);
					showLoading();
					businessTypesSelectedPosition = arg2;
					txtBusinessTypes.setText(businessTypeLists.get(
							businessTypesSelectedPosition).name);
					businessType = businessTypeLists
							.get(businessTypesSelectedPosition).tid;
					getBusinessList(editSearch.getText().toString());
					businessTypesAdapter
							.setSelectedPosition(businessTypesSelectedPosition);
					businessTypesPopupWindow.dismiss();
				}
			});
		}

		ColorDrawable cd = new ColorDrawable(0x0000000);
		businessTypesPopupWindow.setBackgroundDrawable(cd);
		businessTypesPopupWindow.setOutsideTouchable(true);
		businessTypesPopupWindow.setFocusable(true);
		businessTypesPopupWindow.showAsDropDown(rlBusinessTypes);
		// The arrow points up while the popup is open, and the dismiss listener turns it back
		// down.
		txtBusinessTypes.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.business_icon_pull), null);
		businessTypesPopupWindow.update();
		SearchActivity.this.getWindow().getAttributes();
		businessTypesPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				txtBusinessTypes
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.business_icon_drop), null);
			}
		});
	}

	private void initCitysPopupWindow(View view) {
		// One popup serves all three filter bars; its height is half the screen minus 80dp. For
		// example, 1920px tall with 80dp = 160px gives 800px.
		if (citysPopupWindow == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.list_popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			citysPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, TXSysInfoUtils
					.getDisplayMetrics(this).heightPixels / 2 - AndroidUtil.dip2px(this, 80));
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(cityAleaListAdapter);
			cityAleaListAdapter.setData(areaBeans, cityAreaSelectedPosition);
			popupWindowLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					lastId = "0";
					pageflag = 0;
					cityAreaSelectedPosition = arg2;
					// Only the label in the active type's filter bar shows the chosen area name.
					if (searchType.equals("business_search")) {
						txtCityAreaBuss.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.business_icon_drop), null);
						txtCityAreaBuss
								.setText(areaBeans.get(cityAreaSelectedPosition).name);
					} else if (searchType.equals("prd_search")) {
						txtCityAreaGoods.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.business_icon_drop), null);
						txtCityAreaGoods
								.setText(areaBeans.get(cityAreaSelectedPosition).name);
					} else if (searchType.equals("sos_search")) {
						txtCityAreaSos.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.business_icon_drop), null);
						txtCityAreaSos
								.setText(areaBeans.get(cityAreaSelectedPosition).name);
					}
					// The area id is kept as a string for the sos filter, while the goods and
					// merchant requests read the id from locationInfoBean.areaCode set below.
					currentAreaId = areaBeans.get(cityAreaSelectedPosition).id
							+ "";
					cityAleaListAdapter.setData(areaBeans,
							cityAreaSelectedPosition);
					cityAleaListAdapter.notifyDataSetChanged();
					// Safe to dereference: areaBeans only has entries when locationInfoBean was
					// parsed.
					locationInfoBean.areaCode = areaBeans.get(
							cityAreaSelectedPosition).id;
					showLoading();
					// Reloads whichever list matches the current type, starting from the first
					// page.
					if (productOrMerchant.equals("1")) {
						// 商家列表
						getBusinessList(editSearch.getText().toString());
					} else if (productOrMerchant.equals("2")) {
						// 商品列表
						getProdList(editSearch.getText().toString());
					} else if (productOrMerchant.equals("3")) {
						// 宠物之家
						getSosList(editSearch.getText().toString());
					}
					citysPopupWindow.dismiss();
				}
			});
		}

		ColorDrawable cd = new ColorDrawable(0x0000000);
		citysPopupWindow.setBackgroundDrawable(cd);
		citysPopupWindow.setOutsideTouchable(true);
		citysPopupWindow.setFocusable(true);
		citysPopupWindow.showAsDropDown(view);
		// All three area arrows point up while the popup is open, whichever bar opened it;
		// dismissing turns them all back down.
		txtCityAreaGoods.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.business_icon_pull), null);
		txtCityAreaBuss.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.business_icon_pull), null);
		txtCityAreaSos.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.business_icon_pull), null);
		citysPopupWindow.update();
		SearchActivity.this.getWindow().getAttributes();
		citysPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				txtCityAreaGoods.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_drop), null);
				txtCityAreaBuss.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_drop), null);
				txtCityAreaSos.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.business_icon_drop), null);

			}
		});
	}

}
