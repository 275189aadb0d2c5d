/*
 * Shows a paged list of the user's reservations in a pull-to-refresh list and opens a detail
 * screen when an item is tapped. initData, both pull gestures, the retry button and a
 * REFRESH_RESERVATION_LIST event all go through getMReservationList, which sends a GET request
 * tagged GET_WAIT_CONFIRM_RESERVATION with the current lastId and pageflag. The base class's
 * response callbacks then run here. On success the page is appended to the list, or replaces it
 * when lastId was "0", and the cursor, hasNext and empty or no-network views are updated. Failures
 * and empty responses end the refresh and show the matching placeholder.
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
import com.dorrira.client.activity.ReservationDetailActivity;
import com.dorrira.client.adapter.ReservationListAdapter;
import com.dorrira.client.bean.ReservationListBean;
import com.dorrira.client.factory.GetMyReservationFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class WaitConfirmFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Rows gathered across pages. The adapter is given this same list, and item clicks index into
     * it.
     */
    private ArrayList<ReservationListBean.ReservationBean> reservationList = new ArrayList<ReservationListBean.ReservationBean>();
    private PullToRefreshListView pullToRefreshListView;
    private ReservationListAdapter reservationListAdapter;
    /**
     * Paging cursor sent with each request. "0" means start over, and a success that arrives while
     * it is "0" clears the list before appending. After that it holds the lastid returned by the
     * server.
     */
    private String lastId = "0";
    /**
     * The server's hasnext flag from the last successful page. Only the value 1 lets a pull-up
     * fetch another page.
     */
    private int hasNext = 0;
    private int pageflag = 0;   // 0 表示第一页，1表示下一页
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Button on the empty view. It posts two string events, in this order, for other
            // subscribers and leaves this list unchanged.
            case R.id.txtReloadData:
                EventBus.getDefault().post("close_my_reservation");
                EventBus.getDefault().post("reservation");
                break;
            // Retry from the no-network view reuses the current lastId and pageflag, so it sends
            // the same page request again.
            case R.id.txtReload:
                showLoadingAndStay();
                getMReservationList();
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
        // The list's loading header or footer must be reset here too, or it stays in its
        // refreshing state after an empty response.
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        if (requestTag.equals("GET_WAIT_CONFIRM_RESERVATION")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag.equals("GET_WAIT_CONFIRM_RESERVATION")) {
            // If rows are already shown, only a toast appears and the loaded data stays visible.
            // If there are none, the no-network view is shown and its reload button is wired to
            // onClick.
            if(reservationListAdapter.getCount() > 0){
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            }else{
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
        if (requestTag.equals("GET_WAIT_CONFIRM_RESERVATION")) {
            Gson gson = new Gson();
            ReservationListBean reservationListBean = gson.fromJson(jsonObject.toString(), ReservationListBean.class);
            if (reservationListBean.code == 1) {
                // Example: after a pull-down lastId is "0", so the old rows are dropped. On a
                // pull-up lastId holds the previous page's cursor, so the new rows are appended.
                if (lastId.equals("0")) {
                    reservationList.clear();
                }
                hasNext = reservationListBean.hasnext;
                lastId = reservationListBean.lastid;
                reservationList.addAll(reservationListBean.data);
                // Setting the same list again and notifying redraws the adapter after the in-place
                // append.
                reservationListAdapter.setDataList(reservationList);
                reservationListAdapter.notifyDataSetChanged();
                if(reservationList.size() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }
                noNetWorkView.setVisibility(View.GONE);
            } else {
                TXToastUtil.getInstatnce().showMessage(reservationListBean.msg);
                noDataView.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base setup first, then sets the empty-state texts and shows its button. The
        // view returned is containerRoot, not the layout from createView.
        super.onCreateView(inflater, container, savedInstanceState);
        txtNoData.setText("暂无待确认的预约");
        txtReloadData.setText("去预约");
        txtReloadData.setVisibility(View.VISIBLE);
        txtReloadData.setOnClickListener(this);
        return containerRoot;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_reservation, null);
    }

    @Override
    public void initView(View rootView) {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // BOTH allows pull-down, which restarts from the first page, and pull-up, which loads the
        // next page. The custom labels are set only on the end (footer) loading layout.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setLoadingDrawable(null);
        pullToRefreshListView.setOnRefreshListener(this);
        reservationListAdapter = new ReservationListAdapter(mCurrentActivity);
        pullToRefreshListView.setAdapter(reservationListAdapter);
        pullToRefreshListView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mCurrentActivity, ReservationDetailActivity.class);
                // The click position is one ahead of the index in reservationList, hence position
                // - 1. The sid of that row is passed to the detail screen.
                intent.putExtra("sid", reservationList.get(position -1).sid);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the query from the current cursor and page flag. The tag links the asynchronous
     * response back to the checks in the response callbacks.
     */
    private void getMReservationList(){
        GetMyReservationFactory myReservationFactory = new GetMyReservationFactory();
        myReservationFactory.setLastId(lastId);
        myReservationFactory.setPageflag(pageflag);
        myReservationFactory.setReservationStatus("0");
        // 请求服务器
        String address = myReservationFactory.getUrlWithQueryString(Constants.URL_GET_MY_RESERVATION);
        PetClientManager.getInstance().makeGetRequest(address, myReservationFactory.create(), "GET_WAIT_CONFIRM_RESERVATION");
    }

    @Override
    public void initData() {
        // The first load shows the blocking loading view. Later loads started by pulls or events
        // rely on the list's own indicator.
        showLoadingAndStay();
        getMReservationList();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        if(evt instanceof String){
            if(evt.equals("REFRESH_RESERVATION_LIST")){
                // Same reset as a pull-down, so the next success clears the list, but no loading
                // view is shown.
                lastId = "0";
                pageflag = 0;
                getMReservationList();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lastId = "0";
        pageflag = 0;
        getMReservationList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after a page with hasnext 1, pageflag becomes 1 and the stored lastId fetches
        // the following page.
        if(hasNext ==1){
            pageflag = 1;
            getMReservationList();
        }else{
            // No request is sent, so no response callback will end the refresh. Instead, a message
            // 200 ms later shows the toast and completes it.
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
}
