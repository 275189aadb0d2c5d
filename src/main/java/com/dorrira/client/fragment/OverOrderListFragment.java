/*
 * Shows a paged, pull-to-refresh list of orders requested with order status "3", using a cursor
 * (lastid) and a more-pages flag (hasnext) that come back from the server. Every request carries
 * the tag GET_OVER_ORDER_LIST. The success, empty and failure callbacks fill the adapter and
 * switch between the list, the no-data view and the no-network view provided by BaseFragment.
 * Pulling down, or receiving the "refresh_order_list" event, resets the cursor to the first page,
 * and pulling up fetches the next page only while hasNext is 1. Tapping an order opens its details
 * for result 1003, and the status that comes back is written into that order in place.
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

public class OverOrderListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pullToRefreshListView;
	private OrderListAdapter orderListAdapter;
	private ArrayList<OrderListBean.Order> goodsList=new ArrayList<OrderListBean.Order>();
	/**
	 * A cursor of "0" means the first page, and a successful reply with that cursor clears
	 * goodsList first, so a refresh replaces the rows instead of appending to them.
	 */
	private String lastId="0";
	/**
	 * Set from each successful reply; only the value 1 lets a pull-up request another page.
	 */
	private int hasNext=0;
	/**
	 * Sent with every request: 0 for a first-page load or refresh, and 1 once a pull-up has asked
	 * for the next page.
	 */
	private int pageflag=0;
	/**
	 * The order opened in details, used to patch its status when that screen returns.
	 */
	private OrderListBean.Order currentSelectOrder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtReloadData:
			// The empty-state button finishes the host activity and posts "back_home" for other
			// subscribers.
			mCurrentActivity.finish();
			EventBus.getDefault().post("back_home");
			break;
		case R.id.txtReload:
			// Retrying from the no-network view reuses the current cursor and page flag.
			showLoadingAndStay();
			getOrderList();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The order is patched only if goodsList still contains currentSelectOrder, as judged by
		// Order's equals; if the "status" extra is missing, the status becomes -1.
		if(requestCode==1003&&resultCode==Activity.RESULT_OK&&goodsList.contains(currentSelectOrder)){
			currentSelectOrder.status = data.getIntExtra("status", -1);
			orderListAdapter.setDataList(goodsList);
			orderListAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void onResponseDataEmpty(String requestTag, String msg) {
		hideLoading();
		// Every callback ends the pull spinner, because otherwise it keeps showing after a request
		// finishes.
		pullToRefreshListView.onRefreshComplete();
		super.onResponseDataEmpty(requestTag, msg);
		if (requestTag.equals("GET_OVER_ORDER_LIST")) {
			noDataView.setVisibility(View.VISIBLE);
			noNetWorkView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		super.onResponseFailed(evt);
		if (evt.requestTag.equals("GET_OVER_ORDER_LIST")) {
			// When rows are already shown they are kept and only a toast appears; with an empty
			// adapter the no-network view is shown and its reload text is wired to retry.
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
		JSONObject jsonObject = (JSONObject)obj;
		if (requestTag.equals("GET_OVER_ORDER_LIST")) {
			OrderListBean chooseGoodsBean = new Gson().fromJson(jsonObject.toString(), OrderListBean.class);
			if(chooseGoodsBean.code==1){
				// For example, a refresh sends "0" and the list is cleared; if the reply returns
				// lastid 20 and hasnext 1, the next pull-up sends 20 and its rows are appended.
				if(lastId.equals("0")){
					goodsList.clear();
				}
				hasNext=chooseGoodsBean.hasnext;
				lastId=chooseGoodsBean.lastid;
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
			}else{
				TXToastUtil.getInstatnce().showMessage(chooseGoodsBean.msg);
				noDataView.setVisibility(View.VISIBLE);
				noNetWorkView.setVisibility(View.GONE);
			}
		} 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds containerRoot and the empty-state views; this override labels them
		// and wires the go-shopping button, then returns containerRoot.
		super.onCreateView(inflater, container, savedInstanceState);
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
		pullToRefreshListView=(PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down refresh at the top and pull-up loading at the end;
		// getLoadingLayoutProxy(false, true) targets only the end (footer) layout for the labels
		// below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setLoadingDrawable(null);
		pullToRefreshListView.setOnRefreshListener(this);
		orderListAdapter=new OrderListAdapter(mCurrentActivity);
		pullToRefreshListView.setAdapter(orderListAdapter);
		pullToRefreshListView.getRefreshableView().setChoiceMode(
				ListView.CHOICE_MODE_SINGLE);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header row occupies position 0, so data row i is at position i + 1.
				currentSelectOrder = goodsList.get(position - 1);
				Intent intent=new Intent(mCurrentActivity, OrderDetailsActivity.class);
				intent.putExtra("order_id", goodsList.get(position-1).orderid);
			    startActivityForResult(intent, 1003);
			}
		});
	}
	
	private void getOrderList() {
		GetOrderListFactory orderListFactory=new GetOrderListFactory();
		orderListFactory.setLastId(lastId);
		orderListFactory.setPageflag(pageflag);
		orderListFactory.setOrderStatus("3");
		// The proportion is sent as width_height in pixels of 80 dp; for example, at density 3
		// that is "240_240".
		orderListFactory.setProportion(AndroidUtil.dip2px(getActivity(), 80.0F)
				+ "_" + AndroidUtil.dip2px(getContext(), 80.0F));
		String address=orderListFactory.getUrlWithQueryString(Constants.URL_GET_ORDER_LIST);
		PetClientManager.getInstance().makeGetRequest(address, orderListFactory.create(), "GET_OVER_ORDER_LIST");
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
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		lastId="0";
		pageflag=0;
		getOrderList();
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		if (hasNext == 1) {
			pageflag = 1;
			getOrderList();
		} else {
			// With no further page, the spinner is still ended, together with a toast, 200 ms
			// later through a Handler rather than in this call.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage("没有更多了！");
					pullToRefreshListView.onRefreshComplete();
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String
				&& evt.equals("refresh_order_list")) {
			// This resets the cursor and page flag exactly as a pull-down does, so the list
			// reloads from the first page.
			lastId="0";
			pageflag=0;
			getOrderList();
		}
	}

}
