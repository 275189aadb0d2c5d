/*
 * Lists posts of type 3 from Constants.URL_MY_SOS_LIST in a pull-to-refresh list that is paged by
 * a server cursor. initData loads any saved location and sends the first request. Pull-down, the
 * reload button and two EventBus strings reset the cursor and fetch again; pull-up fetches more
 * only when the last reply said more exist. Every request carries the tag "MY_SOS_LIST_ADOPT",
 * which the three response callbacks check before they merge rows into sosList or switch between
 * the empty and no-network views. Tapping a row opens its detail screen, and the empty view's
 * button opens the release screen or login.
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

/**
 * Acts as its own refresh listener and row-click listener; initView registers it for both.
 */
public class AdoptPetListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	
	private MyReleaseListAdapter myReleaseListAdapter;

	private LocationInfoBean locationInfoBean;

	/**
	 * Paging cursor sent with each request. "0" means start from the top, so the next successful
	 * reply replaces sosList instead of appending to it; after each success it holds the server's
	 * lastid.
	 */
	private String lastId = "0";

	/**
	 * Copied from the last reply's hasnext; only the value 1 lets a pull-up fetch another page.
	 */
	private int hasNext = 0;

	/**
	 * Sent as the request's pageflag: 0 for a fresh first page, 1 when a pull-up asks for the next
	 * page.
	 */
	private int pageflag = 0;

	/**
	 * Rows gathered across pages. The adapter gets this list, and onItemClick indexes into it.
	 */
	private ArrayList<SosTypeBean> sosList = new ArrayList<>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtReloadData:
			// A non-empty stored token counts as logged in; otherwise the user goes to the login
			// screen first.
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				Intent intent = new Intent();
				// Type 3 is the same type that getSosList requests.
				intent.putExtra("type", 3);
				intent.setClass(getActivity(), ReleaseActivity.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.txtReload:
			// Retries with the current cursor and pageflag unchanged.
			getSosList();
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
		pullToRefreshListView.onRefreshComplete();
		super.onResponseDataEmpty(requestTag, msg);
		// Only this fragment's list request changes the views; other tags are handled by the base
		// class alone.
		if (requestTag.equals("MY_SOS_LIST_ADOPT")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("MY_SOS_LIST_ADOPT")) {
			// If rows are already shown, a failure only shows a toast and keeps them. If there are
			// none, the no-network view replaces the list and its reload button is wired to
			// onClick.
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
	public void onResponseSuccess(String requestTag, Object obj) {
		noNetWorkView.setVisibility(View.GONE);
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("MY_SOS_LIST_ADOPT")) {
			SosTypeListBean sosTypeListBean = new Gson().fromJson(jsonObject.toString(), SosTypeListBean.class);
			// Code 1 marks success; any other code shows the server's msg and leaves the list as
			// it was.
			if (sosTypeListBean.code == 1) {
				// Example: after a pull-down lastId is "0", so the old rows are dropped; if the
				// reply has lastid "57" and hasnext 1, the next pull-up sends "57" with pageflag 1
				// and its rows are appended.
				if (lastId.equals("0")) {
					sosList.clear();
				}
				hasNext = sosTypeListBean.hasnext;
				lastId = sosTypeListBean.lastid;
				sosList.addAll(sosTypeListBean.data);
				myReleaseListAdapter.setDataList(sosList);
				// The empty view follows the merged list, so an empty later page still leaves
				// earlier rows on screen.
				if (sosList.size() > 0) {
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
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragemnt_releases, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reuses the base class's empty view and makes its extra button a shortcut to posting.
		txtNoData.setText("暂时还木有领养信息");
		txtReloadData.setVisibility(View.VISIBLE);
		txtReloadData.setText("去发布");
		txtReloadData.setOnClickListener(this);
		return containerRoot;
	}

	@Override
	public void initView(View rootView) {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down refresh and pull-up paging; the labels set below change only the
		// pull-up end.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		myReleaseListAdapter = new MyReleaseListAdapter(mCurrentActivity);
		pullToRefreshListView.setAdapter(myReleaseListAdapter);
	}

	private void getSosList() {
		GetSosListFactory getSosListFactory = new GetSosListFactory();
		getSosListFactory.setLastId(lastId);
		getSosListFactory.setPageflag(pageflag);
		// Province and city are added only when a saved location has a province code; otherwise
		// the request goes out without them.
		if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			getSosListFactory.setProvince(locationInfoBean.provinceCode);
			getSosListFactory.setCity(locationInfoBean.cityCode);
		}
		getSosListFactory.setType(3);
		String address = getSosListFactory.getUrlWithQueryString(Constants.URL_MY_SOS_LIST);
		// The tag links the reply to the checks in the response callbacks.
		PetClientManager.getInstance().makeGetRequest(address, getSosListFactory.create(), "MY_SOS_LIST_ADOPT");
	}

	@Override
	public void initData() {
		// Location is read once, from stored JSON, before the first request so that request can
		// filter by it.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentPetDetail = new Intent();
		// List positions are one ahead of sosList, so row n reads sosList index n-1.
		intentPetDetail.putExtra("sid", sosList.get(position-1).sid);
		intentPetDetail.putExtra("area",
				sosList.get(position-1).city + sosList.get(position-1).area);
		intentPetDetail.setClass(getActivity(), PetDetailActivity.class);
		startActivity(intentPetDetail);
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			String action = (String) evt;
			// Either string restarts from the first page, as a pull-down does.
			if (action.equals("REFRESH_SOS_LIST")||action.equals("refresh_list")) {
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
		// When no further page exists, no request is sent. The delayed message shows the no-more
		// toast and then ends the refresh animation, because no response will arrive to call
		// onRefreshComplete.
		if (hasNext == 1) {
			pageflag = 1;
			getSosList();
		} else {
			new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					pullToRefreshListView.onRefreshComplete();
				};
			}.sendEmptyMessageDelayed(0, 200);
		}
	}
}
