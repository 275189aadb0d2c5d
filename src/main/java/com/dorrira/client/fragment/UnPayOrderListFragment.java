/*
 * Shows the orders fetched with status filter "1" as a paged pull-to-refresh list and opens an
 * order's details on tap. Paging state lives in lastId, hasNext and pageflag. Pulling down or
 * receiving refresh_order_list resets to the first page, while pulling up fetches another page
 * only when the last reply said there is one. Every request uses the tag GET_UNPAY_ORDER_LIST, and
 * the success, empty and failure callbacks switch between the list, the no-data view and the
 * no-network view. The order opened for details is kept so that a status returned from
 * OrderDetailsActivity can be written into it.
 */
package com.dorrira.client.fragment;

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
import com.dorrira.client.bean.OrderListBean.Order;
import com.dorrira.client.factory.GetOrderListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class UnPayOrderListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Accumulates pages: it is cleared only when a reply arrives while lastId is still "0", and
     * otherwise each page is appended.
     */
    private ArrayList<Order> goodsList = new ArrayList<Order>();
    private OrderListAdapter orderListAdapter;
    /**
     * Paging cursor sent with each request; "0" asks for the first page, and each successful reply
     * replaces it with its lastid.
     */
    private String lastId = "0";
    /**
     * Holds the hasnext of the last successful reply; only the value 1 lets pull-up request
     * another page.
     */
    private int hasNext = 0;// 是否有下一页
    /**
     * Sent with every request: set to 0 on pull-down or a refresh event, and to 1 when pull-up
     * loads the next page.
     */
    private int pageflag = 0;
    /**
     * Set on item tap and read when OrderDetailsActivity returns; it is null until an order has
     * been opened.
     */
    private Order currentSelectOrder;// 当前订单

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtReloadData:
                // The empty-state button closes this screen and posts "back_home" on the default
                // EventBus.
                mCurrentActivity.finish();
                EventBus.getDefault().post("back_home");
                break;
            case R.id.txtReload:
                // Retry from the no-network view, with the loading overlay shown.
                showLoadingAndStay();
                getOrderList();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 matches the request code used when opening order details, and -1 is
        // Activity.RESULT_OK. The returned status is written into the opened
        // order while it is still listed.
        if (requestCode == 1003) {
            if (resultCode == -1 && goodsList.contains(currentSelectOrder)) {
                currentSelectOrder.status = data.getIntExtra("status", currentSelectOrder.status);
                orderListAdapter.setDataList(goodsList);
                orderListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponseDataEmpty(String requestTag, String msg) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        if (requestTag.equals("GET_UNPAY_ORDER_LIST")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag
                .equals("GET_UNPAY_ORDER_LIST")) {
            // If rows are already shown, a failure only shows a toast and the list stays. If the
            // adapter is empty, the no-network view replaces the list, and its reload button
            // retries through onClick.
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
        if (requestTag
                .equals("GET_UNPAY_ORDER_LIST")) {
            OrderListBean chooseGoodsBean = new Gson().fromJson(
                    jsonObject.toString(), OrderListBean.class);
            if (chooseGoodsBean.code == 1) {
                // Checked before lastId is overwritten below, so the decision uses the cursor of
                // the request just answered. Example: the first reply clears the list and sets
                // lastId to its lastid, say "57"; the next pull-up sends "57", and its rows are
                // added after the first page.
                if (lastId.equals("0")) {
                    goodsList.clear();
                }
                hasNext = chooseGoodsBean.hasnext;
                lastId = chooseGoodsBean.lastid;
                goodsList.addAll(chooseGoodsBean.data);
                orderListAdapter.setDataList(goodsList);
                orderListAdapter.notifyDataSetChanged();
                // The list view is made visible again only when there are rows.
                if (goodsList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                	noDataView.setVisibility(View.GONE);
                	pullToRefreshListView.setVisibility(View.VISIBLE);
                }
                noNetWorkView.setVisibility(View.GONE);
            } else {
                // A code other than 1 shows the server message and the no-data view, even if
                // earlier pages are still in the adapter.
                TXToastUtil.getInstatnce().showMessage(chooseGoodsBean.msg);
                noDataView.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        txtNoData.setText("空空的什么都没有");
        txtReloadData.setText("去购物");
        txtReloadData.setVisibility(View.VISIBLE);
        txtReloadData.setOnClickListener(this);
        return containerRoot;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater
                .inflate(R.layout.fragemnt_orders, null);
        return view;
    }

    @Override
    public void initView(View rootView) {
        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down refresh and pull-up for the next page; the footer labels set
        // below apply to the pull-up end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setLoadingDrawable(null);
        pullToRefreshListView.setOnRefreshListener(this);
        orderListAdapter = new OrderListAdapter(mCurrentActivity);
        pullToRefreshListView.setAdapter(orderListAdapter);
        pullToRefreshListView.getRefreshableView().setChoiceMode(
                ListView.CHOICE_MODE_SINGLE);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Item positions count one row ahead of the orders, so order i is at position i +
                // 1. The opened order is kept for onActivityResult.
                currentSelectOrder = goodsList.get(position - 1);
                Intent intent = new Intent(mCurrentActivity,
                        OrderDetailsActivity.class);
                intent.putExtra("order_id",
                        goodsList.get(position - 1).orderid);
                startActivityForResult(intent, 1003);

            }
        });
    }

    /**
     * Sends the current lastId and pageflag, so callers set the paging state first. The status
     * filter is always "1", and the proportion joins two dip2px results for 80 dp with an
     * underscore.
     */
    private void getOrderList() {
        GetOrderListFactory orderListFactory = new GetOrderListFactory();
        orderListFactory.setLastId(lastId);
        orderListFactory.setPageflag(pageflag);
        orderListFactory.setOrderStatus("1");
        orderListFactory.setProportion(AndroidUtil.dip2px(getActivity(), 80)
                + "_" + AndroidUtil.dip2px(getContext(), 80));
        String url = orderListFactory
                .getUrlWithQueryString(Constants.URL_GET_ORDER_LIST);
        PetClientManager.getInstance().makeGetRequest(url,
                orderListFactory.create(),
                "GET_UNPAY_ORDER_LIST");
    }

    @Override
    public void initData() {
        // Initial load, with the loading overlay shown until a callback hides it.
        showLoadingAndStay();
        getOrderList();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both paging fields are reset before the request, so the reply clears and replaces the
        // list.
        lastId = "0";
        pageflag = 0;
        getOrderList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull-up spinner must end either way: when hasNext is 1 the reply's callback ends it,
        // and otherwise the Handler below does.
        if (hasNext == 1) {
            pageflag = 1;
            getOrderList();
        } else {
            // The Handler is bound to the calling thread's looper and runs the toast and
            // onRefreshComplete 200 ms later, instead of inside this callback.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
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
            String action = (String) evt;
            // Same reset as pull-down, but without the loading overlay.
            if (action.equals("refresh_order_list")) {
                lastId = "0";
                pageflag = 0;
                getOrderList();
            }
        }
    }
}
