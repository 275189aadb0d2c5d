/*
 * Lists orders from Constants.URL_GET_ORDER_LIST with an empty status filter, paged by a server
 * cursor. initData shows the loading view and sends the first request. Pull-down, the reload
 * button and the "refresh_order_list" event reset the cursor; pull-up fetches more only when
 * hasNext is 1. Replies tagged "GET_ALL_ORDER_LIST" are merged into goodsList and pushed to the
 * adapter, or they switch between the empty and no-network views. Tapping a row stores it in
 * currentSelectOrder and opens its details for a result, and onActivityResult then changes that
 * order's status in place.
 */
package com.dorrira.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.OrderDetailsActivity;
import com.dorrira.client.adapter.OrderListAdapter;
import com.dorrira.client.bean.OrderListBean;
import com.dorrira.client.factory.GetOrderListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllOrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullToRefreshListView;

	private OrderListAdapter orderListAdapter;

	/**
	 * Rows gathered across pages. Row taps index into this list, and onActivityResult searches it.
	 */
	private ArrayList<OrderListBean.Order> goodsList = new ArrayList<OrderListBean.Order>();

	/**
	 * Paging cursor sent with each request; "0" asks for the first page and makes the next
	 * successful reply replace goodsList. After each success it holds the server's lastid.
	 */
	private String lastId = "0";

	/**
	 * Copied from the last reply's hasnext; only the value 1 lets a pull-up request another page.
	 */
	private int hasNext = 0;

	/**
	 * 0 for a fresh first page, 1 when a pull-up asks for the next page.
	 */
	private int pageflag = 0;

	/**
	 * The order last opened. onActivityResult writes the returned status to it while it is still
	 * in goodsList; after a reload the list already shows the new status.
	 */
	private OrderListBean.Order currentSelectOrder;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseDataEmpty(String requestTag, String msg) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseDataEmpty(requestTag, msg);
		// Only this list's tag changes the views here.
		if (requestTag.equals("GET_ALL_ORDER_LIST")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("GET_ALL_ORDER_LIST")) {
			// If rows are already shown, a failure only shows a toast and keeps them. If there are
			// none, the no-network view appears and its reload button is wired to onClick.
			if (orderListAdapter.getCount() > 0) {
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
		pullToRefreshListView.onRefreshComplete();
		hideLoading();
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("GET_ALL_ORDER_LIST")) {
			OrderListBean chooseGoodsBean = new Gson().fromJson(jsonObject.toString(), OrderListBean.class);
			// Code 1 is success. Any other code shows the server's msg and the empty view, even
			// when rows were loaded before.
			if (chooseGoodsBean.code == 1) {
				// Example: a reply to a first-page request with lastid "88" and hasnext 1 replaces
				// the rows, and the next pull-up sends "88" with pageflag 1 and appends the
				// result.
				if (lastId.equals("0")) {
					goodsList.clear();
				}
				hasNext = chooseGoodsBean.hasnext;
				lastId = chooseGoodsBean.lastid;
				goodsList.addAll(chooseGoodsBean.data);
				orderListAdapter.setDataList(goodsList);
				orderListAdapter.notifyDataSetChanged();
				if (goodsList.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
				noNetWorkView.setVisibility(View.GONE);
			} else {
				TXToastUtil.getInstatnce().showMessage(chooseGoodsBean.msg);
				noDataView.setVisibility(View.VISIBLE);
				noNetWorkView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtReloadData:
			// Closes the host activity and posts "back_home" on the default EventBus; any further
			// navigation is left to its subscribers.
			mCurrentActivity.finish();
			EventBus.getDefault().post("back_home");
			break;
		case R.id.txtReload:
			// Retries with the current cursor and pageflag unchanged.
			getOrderList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1003 matches the request code used when a row is opened. The status falls back to -1 if
		// the result has no "status" extra.
		if (requestCode == 1003 && resultCode == Activity.RESULT_OK && goodsList.contains(currentSelectOrder)) {
			currentSelectOrder.status = data.getIntExtra("status", -1);
			// Setting the same list again and notifying redraws the row with its new status, with
			// no network reload.
			orderListAdapter.setDataList(goodsList);
			orderListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Here the empty view's extra button takes the back_home path in onClick.
		txtNoData.setText("空空的什么都没有");
		txtReloadData.setText("去购物");
		txtReloadData.setVisibility(View.VISIBLE);
		txtReloadData.setOnClickListener(this);
		return containerRoot;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragemnt_orders, null);
	}

	@Override
	public void initView(View rootView) {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down refresh and pull-up paging; the labels below change only the
		// pull-up end.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		orderListAdapter = new OrderListAdapter(mCurrentActivity);
		pullToRefreshListView.setAdapter(orderListAdapter);
		// Single choice mode on the inner ListView keeps at most one row checked.
		pullToRefreshListView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before launch so that onActivityResult knows which order to change. List
				// positions are one ahead of goodsList, so row n reads index n-1.
				currentSelectOrder = goodsList.get(position - 1);
				Intent intent = new Intent(mCurrentActivity, OrderDetailsActivity.class);
				intent.putExtra("order_id", goodsList.get(position - 1).orderid);
				// Request code 1003 must match the check in onActivityResult.
				startActivityForResult(intent, 1003);
			}
		});
	}

	private void getOrderList() {
		GetOrderListFactory orderListFactory = new GetOrderListFactory();
		orderListFactory.setLastId(lastId);
		orderListFactory.setPageflag(pageflag);
		// An empty status asks for orders of every status.
		orderListFactory.setOrderStatus("");
		// Proportion is two 80 dp sizes converted to pixels and joined with an underscore.
		orderListFactory.setProportion(AndroidUtil.dip2px(getActivity(), 80) + "_" + AndroidUtil.dip2px(getContext(), 80));
		String address = orderListFactory.getUrlWithQueryString(Constants.URL_GET_ORDER_LIST);
		PetClientManager.getInstance().makeGetRequest(address, orderListFactory.create(), "GET_ALL_ORDER_LIST");
	}

	@Override
	public void initData() {
		showLoadingAndStay();
		getOrderList();
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		lastId = "0";
		pageflag = 0;
		getOrderList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further page, no request is sent. The delayed message shows a toast and ends the
		// refresh animation, because no response will arrive to call onRefreshComplete.
		if (hasNext == 1) {
			pageflag = 1;
			getOrderList();
		} else {
			new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage("没有更多了！");
					pullToRefreshListView.onRefreshComplete();
				}

				;
			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			// This event restarts from the first page, as a pull-down does.
			if (evt.equals("refresh_order_list")) {
				lastId = "0";
				pageflag = 0;
				getOrderList();
			}
		}
	}
}
