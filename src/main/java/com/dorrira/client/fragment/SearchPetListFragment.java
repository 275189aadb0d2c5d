/*
 * Lists SOS entries of type 1 in a pull-to-refresh list, narrowed to the province and city saved
 * as location JSON in shared preferences when one exists. Requests are tagged "MY_SOS_LIST_SEARCH"
 * and paged through lastId, pageflag and hasNext: "0" with pageflag 0 starts over, and the
 * server's lastid with pageflag 1 fetches the next page. Requests come from initData, pull-down,
 * the reload button and the "REFRESH_SOS_LIST" or "refresh_list" EventBus strings. The response
 * callbacks switch between the list, the empty view and the no-network view. Tapping a row opens
 * pet details, and the empty view's button opens publishing or login.
 */
package com.dorrira.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.PetDetailActivity;
import com.dorrira.client.activity.ReleaseActivity;
import com.dorrira.client.adapter.MyReleaseListAdapter;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.bean.SosTypeListBean;
import com.dorrira.client.factory.GetSosListFactory;
import com.dorrira.client.manager.PetClientManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchPetListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Parsed in initData; stays null when no location has been saved.
	 */
	private LocationInfoBean locationInfoBean;
	private MyReleaseListAdapter myReleaseListAdapter;
	/**
	 * "0" marks a first-page request whose response replaces sosList.
	 */
	private String lastId = "0";
	private int hasNext = 0;
	private int pageflag = 0;
	/**
	 * Rows behind the adapter; an index here equals the list position minus the header row.
	 */
	private ArrayList<SosTypeBean> sosList = new ArrayList<SosTypeBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Configures BaseFragment's empty-state views; txtReloadData is handled in onClick.
		txtNoData.setText("暂时还木有寻宠信息");
		txtReloadData.setVisibility(View.VISIBLE);
		txtReloadData.setText("去发布");
		txtReloadData.setOnClickListener(this);
		return containerRoot;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragemnt_releases, null);
	}

	@Override
	public void initView(View rootView) {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH allows pull-down reload and pull-up paging; the labels set below affect only the
		// footer loading layout.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		myReleaseListAdapter = new MyReleaseListAdapter(mCurrentActivity);
		pullToRefreshListView.setAdapter(myReleaseListAdapter);

	}

	// 根据类型筛选SOS列表
	private void getSosList() {
		GetSosListFactory getSosListFactory = new GetSosListFactory();
		getSosListFactory.setLastId(lastId);
		getSosListFactory.setPageflag(pageflag);
		// Province and city are sent only when a province code was saved; otherwise the query
		// carries no area filter.
		if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			getSosListFactory.setProvince(locationInfoBean.provinceCode);
			getSosListFactory.setCity(locationInfoBean.cityCode);
		}
		getSosListFactory.setType(1);
		String address = getSosListFactory.getUrlWithQueryString(Constants.URL_MY_SOS_LIST);
		PetClientManager.getInstance().makeGetRequest(address, getSosListFactory.create(),
				"MY_SOS_LIST_SEARCH");
	}

	@Override
	public void initData() {
		// An empty saved string leaves locationInfoBean null, and requests then go unfiltered.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
		showLoadingAndStay();
		getSosList();
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtReloadData:
				// A stored user token opens ReleaseActivity with type 1; without one, the user is
				// sent to login first.
				if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
						Constants.USER_TOKEN, ""))) {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.setClass(getActivity(), ReleaseActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.txtReload:
				// Retries with the current lastId and pageflag and without the loading overlay.
				getSosList();
				break;
		}

	}

	@Override
	public void onResponseSuccess(String requestTag, Object obj) {
		// The no-network view is hidden and the refresh stops for any successful response,
		// whatever its tag.
		noNetWorkView.setVisibility(View.GONE);
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("MY_SOS_LIST_SEARCH")) {
			SosTypeListBean sosTypeListBean = new Gson().fromJson(jsonObject.toString(), SosTypeListBean.class);
			if (sosTypeListBean.code == 1) {
				// Read before lastId is replaced below, so a first page clears sosList and a next
				// page appends to it.
				if (lastId.equals("0")) {
					sosList.clear();
				}
				hasNext = sosTypeListBean.hasnext;
				lastId = sosTypeListBean.lastid;
				sosList.addAll(sosTypeListBean.data);
				myReleaseListAdapter.setDataList(sosList);
				if (sosList.size() > 0) {
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				// A non-1 code only shows the server message; the rows and the empty view stay as
				// they were.
				TXToastUtil.getInstatnce().showMessage(
						sosTypeListBean.msg);
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseDataEmpty(String requestTag, String msg) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseDataEmpty(requestTag, msg);
		if (requestTag.equals("MY_SOS_LIST_SEARCH")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("MY_SOS_LIST_SEARCH")) {
			// A failure keeps rows already shown and only shows a toast. An empty list gives way
			// to the no-network view, whose reload button then calls onClick.
			if (myReleaseListAdapter.getCount() > 0) {
				TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
			} else {
				noDataView.setVisibility(View.GONE);
				noNetWorkView.setVisibility(View.VISIBLE);
				txtReload.setOnClickListener(this);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentPetDetail = new Intent();
		// position includes the pull-to-refresh header row, hence the minus one. The area extra
		// joins city and area with no separator, so "A" and "B" give "AB".
		intentPetDetail.putExtra("sid", sosList.get(position - 1).sid);
		intentPetDetail.putExtra("area", sosList.get(position - 1).city + sosList.get(position - 1).area);
		intentPetDetail.setClass(getActivity(), PetDetailActivity.class);
		startActivity(intentPetDetail);
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			String action = (String) evt;
			// Either string reloads from the first page.
			if (action.equals("REFRESH_SOS_LIST") || action.equals("refresh_list")) {
				lastId = "0";
				pageflag = 0;
				getSosList();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		lastId = "0";
		pageflag = 0;
		getSosList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext is 1 only when the last successful response reported more pages.
		if (hasNext == 1) {
			pageflag = 1;
			getSosList();
		} else {
			// Without a next page no request is made; the no-more toast and onRefreshComplete are
			// posted 200 ms later through a Handler on this thread.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					pullToRefreshListView.onRefreshComplete();
				}

			}.sendEmptyMessageDelayed(0, 200);
		}
	}
}
