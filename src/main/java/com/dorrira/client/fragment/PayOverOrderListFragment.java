/*
 * Shows orders filtered by order status "2" in a pull-to-refresh list, paged through the server's
 * lastid cursor. initData, the reload button, pull-down and the "refresh_order_list" EventBus
 * string all send a GET tagged "GET_PAY_ORDER_LIST". The three response callbacks match that tag,
 * stop the refresh animation and choose between the list, the empty view and the no-network view.
 * lastId, pageflag and hasNext are shared by the request builder and onResponseSuccess: "0" with
 * pageflag 0 asks for the first page, and the stored cursor with pageflag 1 asks for the next.
 * Tapping a row opens order details, and the status sent back is written into that row.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

public class PayOverOrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	// 控件
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<OrderListBean.Order> goodsList = new ArrayList<OrderListBean.Order>();// 已加载的订单集合
	private OrderListAdapter orderListAdapter;
	// 参数
	private String lastId = "0";
	/**
	 * Copied from the response's hasnext; only 1 lets a pull-up request another page.
	 */
	private int hasNext = 0;
	/**
	 * 0 for a first-page request, 1 for a next-page request.
	 */
	private int pageflag = 0;
	/**
	 * Set on row tap and read in onActivityResult; it is still null if no row has been tapped.
	 */
	private OrderListBean.Order currentSelectOrder;// 当前选择的订单

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Configures the empty-state views inherited from BaseFragment, with txtReloadData handled
		// in onClick; containerRoot, not the createView result, is returned.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1003 matches the request code used to open order details. The contains check skips the
		// update when the list was reloaded while details were open, so an order no longer shown
		// is not edited. A missing "status" extra writes -1.
		if (requestCode == 1003 && resultCode == Activity.RESULT_OK && goodsList.contains(currentSelectOrder)) {
			currentSelectOrder.status = data.getIntExtra("status", -1);
			orderListAdapter.setDataList(goodsList);
			orderListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initView(View rootView) {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down to reload and pull-up to load the next page; the labels set below
		// apply only to the footer (end) loading layout.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		orderListAdapter = new OrderListAdapter(mCurrentActivity);
		pullToRefreshListView.setAdapter(orderListAdapter);
		pullToRefreshListView.getRefreshableView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the header row the pull-to-refresh list adds, so subtract one to
				// index goodsList. The order is kept so onActivityResult can update it.
				currentSelectOrder = goodsList.get(position - 1);
				Intent intent = new Intent(mCurrentActivity, OrderDetailsActivity.class);
				intent.putExtra("order_id", goodsList.get(position - 1).orderid);
				startActivityForResult(intent, 1003);
			}
		});
	}

	// 请求订单列表
	private void getOrderList() {
		GetOrderListFactory orderListFactory = new GetOrderListFactory();
		orderListFactory.setLastId(lastId);
		orderListFactory.setPageflag(pageflag);
		orderListFactory.setOrderStatus("2");
		// Sends two dip2px(80) results joined by an underscore, so 160 and 160 give "160_160".
		orderListFactory.setProportion(
				AndroidUtil.dip2px(getActivity(), 80) + "_" + AndroidUtil.dip2px(getContext(), 80));
		String address = orderListFactory
				.getUrlWithQueryString(Constants.URL_GET_ORDER_LIST);
		// The response callbacks compare against this tag.
		PetClientManager.getInstance().makeGetRequest(address, orderListFactory.create(), "GET_PAY_ORDER_LIST");
	}

	@Override
	public void initData() {
		// The first load keeps lastId "0" and pageflag 0, so its response replaces the list.
		showLoadingAndStay();
		getOrderList();
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtReloadData:// 去购物
				// Closes the host activity and posts "back_home" to EventBus subscribers.
				mCurrentActivity.finish();
				EventBus.getDefault().post("back_home");
				break;
			// txtReload only gets this listener after a failure left the list empty; retrying
			// keeps the current lastId and pageflag.
			case R.id.txtReload:
				showLoadingAndStay();
				getOrderList();
				break;

		}
	}

	@Override
	public void onResponseSuccess(String requestTag, Object obj) {
		// Runs before the tag check, so the refresh header or footer stops for any successful
		// response.
		pullToRefreshListView.onRefreshComplete();
		hideLoading();
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("GET_PAY_ORDER_LIST")) {
			OrderListBean chooseGoodsBean = new Gson().fromJson(jsonObject.toString(), OrderListBean.class);
			if (chooseGoodsBean.code == 1) {
				// Checked before lastId is overwritten below. Example: pull-down sends "0", the
				// list is cleared and lastId becomes the server's lastid. A pull-up then sends
				// that id with pageflag 1, and its rows are added after the existing ones.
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
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
				noNetWorkView.setVisibility(View.GONE);
			} else {
				// A non-1 code shows the server message and the empty view but keeps the current
				// rows.
				TXToastUtil.getInstatnce().showMessage(chooseGoodsBean.msg);
				noDataView.setVisibility(View.VISIBLE);
				noNetWorkView.setVisibility(View.GONE);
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
		if (requestTag.equals("GET_PAY_ORDER_LIST")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("GET_PAY_ORDER_LIST")) {
			// With rows already shown, a failure only shows a toast, so the loaded list stays
			// visible. With no rows, the no-network view takes over and its reload button is wired
			// to onClick.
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to "0" makes onResponseSuccess clear the list before adding the new first
		// page.
		lastId = "0";
		pageflag = 0;
		getOrderList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext comes from the last successful response and stays 0 until one arrives.
		if (hasNext == 1) {
			pageflag = 1;
			getOrderList();
		} else {
			// Without a next page no request is made; the toast and onRefreshComplete run 200 ms
			// later through a Handler on the calling thread rather than inside this listener call.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage("没有更多了！");
					pullToRefreshListView.onRefreshComplete();
				}

			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			// Any subscriber-side sender can post this string on EventBus to reload from the first
			// page.
			if (evt.equals("refresh_order_list")) {
				lastId = "0";
				pageflag = 0;
				getOrderList();
			}
		}
	}

}
