/*
 * Lists the current user's reservations whose request carries reservation status "1", in a
 * pull-to-refresh list paged by a lastId cursor returned by the server. Every load path (initData,
 * the reload button, pull-down, pull-up, the REFRESH_RESERVATION_LIST event) calls
 * getMReservationList, which sends a GET tagged GET_ALREADY_CONFIRM_RESERVATION. The onResponse
 * callbacks act only on that tag. The fields lastId, pageflag and hasNext hold paging state across
 * calls, and a lastId of "0" tells onResponseSuccess to replace the list rather than append.
 * Tapping a row opens ReservationDetailActivity for that row's sid.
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

public class AlreadyConfirmFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    private ReservationListAdapter reservationListAdapter;
    private ArrayList<ReservationListBean.ReservationBean> reservationList = new ArrayList<>();
    /**
     * "0" requests the first page; after each successful reply it holds the reply's lastid and is
     * sent back to fetch the next page.
     */
    private String lastId = "0";
    /**
     * hasNext mirrors the last reply's hasnext, and only the value 1 allows another page. pageflag
     * is sent as 1 after a pull-up and returns to 0 only on pull-down or the refresh event.
     */
    private int hasNext = 0, pageflag = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtReloadData:
                // These two strings go to the default EventBus; this fragment does not act on them
                // itself.
                EventBus.getDefault().post("close_my_reservation");
                EventBus.getDefault().post("reservation");
                break;
            case R.id.txtReload:
                // Shown only on the no-network view. It reloads with the current lastId and
                // pageflag, so a failed first load is retried as a first load.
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
        // Loading and pull state are cleared before the tag is checked, so any empty reply ends
        // them.
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        if (requestTag.equals("GET_ALREADY_CONFIRM_RESERVATION")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent e) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(e);
        if (e.requestTag.equals("GET_ALREADY_CONFIRM_RESERVATION")) {
            // The adapter count decides how a failure is shown. With rows on screen, a toast keeps
            // them visible; with none, the no-network view is shown and its reload button is wired
            // to onClick.
            if (reservationListAdapter.getCount() > 0) {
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
        JSONObject retJSON = (JSONObject) obj;
        if (requestTag.equals("GET_ALREADY_CONFIRM_RESERVATION")) {
            Gson gson = new Gson();
            ReservationListBean reservationListBean = gson.fromJson(retJSON.toString(), ReservationListBean.class);
            if (reservationListBean.code == 1) {
                // The check uses the lastId sent with this request, so it has to come before the
                // assignment below. Example: after a pull-down, lastId is "0", so 8 new items
                // replace 20 old ones; after a pull-up, they are appended to make 28.
                if (lastId.equals("0")) {
                    reservationList.clear();
                }
                hasNext = reservationListBean.hasnext;
                lastId = reservationListBean.lastid;
                reservationList.addAll(reservationListBean.data);
                reservationListAdapter.setDataList(reservationList);
                reservationListAdapter.notifyDataSetChanged();
                if (reservationList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base onCreateView supplies containerRoot and the empty-state views; this override
        // only sets their text and click handling.
        txtNoData.setText("暂无已确认的预约");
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
    public void initView(View contentView) {
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        // With (false, true), only the bottom loading layout gets these labels; Mode.BOTH above is
        // what enables the pull-up that shows them.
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
                // position includes the header row added by the pull-to-refresh list, hence the
                // minus one to index reservationList.
                intent.putExtra("sid", reservationList.get(position - 1).sid);
                startActivity(intent);
            }
        });

    }

    private void getMReservationList() {
        GetMyReservationFactory myReservationFactory = new GetMyReservationFactory();
        myReservationFactory.setLastId(lastId);
        myReservationFactory.setPageflag(pageflag);
        // Status "1" and the request tag are the only things that differ from the sibling
        // fragments' requests.
        myReservationFactory.setReservationStatus("1");
        String url = myReservationFactory.getUrlWithQueryString(Constants.URL_GET_MY_RESERVATION);
        PetClientManager.getInstance().makeGetRequest(url, myReservationFactory.create(), "GET_ALREADY_CONFIRM_RESERVATION");
    }


    @Override
    public void initData() {
        showLoadingAndStay();
        getMReservationList();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lastId = "0";
        pageflag = 0;
        getMReservationList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before the first successful reply, hasNext is 0, so pull-up sends no request and goes to
        // the toast branch.
        if (hasNext == 1) {
            pageflag = 1;
            getMReservationList();
        } else {
            // Because no request is made here, this delayed message is what ends the footer's
            // refreshing state, 200 ms after this callback returns, along with the toast.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage("没有更多了！");
                    pullToRefreshListView.onRefreshComplete();
                }
            };
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        if (evt instanceof String) {
            // The same string reaches all three reservation fragments; each one resets to the
            // first page and reloads.
            if (evt.equals("REFRESH_RESERVATION_LIST")) {
                lastId = "0";
                pageflag = 0;
                getMReservationList();
            }
        }
    }

}
