/*
 * Lists posts of type 4 page by page with pull-to-refresh, filtered by a saved province and city
 * when present. The first request goes out from initData, and every later one is built by
 * getSosList from the lastId and pageflag cursor. Replies tagged MY_SOS_LIST_GIVE arrive in the
 * base-class response callbacks, which either restart or extend sosList and toggle the empty and
 * no-network views. Pulling down or receiving a refresh event restarts paging, and pulling up
 * continues it only while hasNext is 1.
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

public class GivePetListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private MyReleaseListAdapter myReleaseListAdapter;
    /**
     * Cursor sent with each request. The value "0" marks a first-page load, which makes the next
     * success clear sosList. Each success replaces it with the reply's lastid, for example "57",
     * used by the following pull-up.
     */
    private String lastId = "0";
    /**
     * Set from the reply's hasnext on success; any value but 1 makes pull-up stop with a toast.
     */
    private int hasNext = 0;
    /**
     * Set to 1 by pull-up and back to 0 by every restart; replies leave it unchanged.
     */
    private int pageflag = 0;
    private ArrayList<SosTypeBean> sosList = new ArrayList<>();
    /**
     * Null until initData parses the saved location JSON; requests carry no location when it is
     * null or lacks a province code.
     */
    private LocationInfoBean locationInfoBean;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragemnt_releases, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which provides these views; the second button now leads
        // to publishing rather than reloading.
        txtNoData.setText("暂时还木有送养信息");
        txtReloadData.setVisibility(View.VISIBLE);
        txtReloadData.setText("去发布");
        txtReloadData.setOnClickListener(this);
        return containerRoot;
    }

    @Override
    public void initView(View v) {
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);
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

    /**
     * Reads the cursor fields at call time, so callers set them first. Province and city are added
     * as a pair, and only when the province code is non-empty. The tag routes the reply in the
     * response callbacks.
     */
    private void getSosList() {
        GetSosListFactory getSosListFactory = new GetSosListFactory();
        getSosListFactory.setLastId(lastId);
        getSosListFactory.setPageflag(pageflag);
        if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
            getSosListFactory.setProvince(locationInfoBean.provinceCode);
            getSosListFactory.setCity(locationInfoBean.cityCode);
        }
        getSosListFactory.setType(4);
        String url = getSosListFactory.getUrlWithQueryString(Constants.URL_MY_SOS_LIST);
        PetClientManager.getInstance().makeGetRequest(url, getSosListFactory.create(), "MY_SOS_LIST_GIVE");
    }

    @Override
    public void initData() {
        // A missing or empty stored value keeps locationInfoBean null, so requests carry no
        // location filter.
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
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof String) {
            String tag = (String) event;
            // Both event strings restart paging so the next success rebuilds the list from
            // scratch.
            if (tag.equals("REFRESH_SOS_LIST") ||  tag.equals("refresh_list")) {
                lastId = "0";
                pageflag = 0;
                getSosList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtReloadData:
                // The type extra 4 matches the list type requested in getSosList; without a saved
                // token the login screen opens instead.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 4);
                    intent.setClass(getActivity(), ReleaseActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.txtReload://重新加载
                getSosList();
                break;
        }
    }

    @Override
    public void onResponseDataEmpty(String requestTag, String errorMsg) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, errorMsg);

        // The no-data view appears for an empty reply even when earlier rows remain in the
        // adapter.
        if (requestTag.equals("MY_SOS_LIST_GIVE")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent event) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(event);
        if (event.requestTag.equals("MY_SOS_LIST_GIVE")) {
            // If the adapter already has rows, a failure just toasts and keeps them; otherwise the
            // no-network view replaces the list and its reload button calls back here.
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
    public void onResponseSuccess(String requestTag, Object response) {
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) response;
        if (requestTag.equals("MY_SOS_LIST_GIVE")) {
            SosTypeListBean sosTypeListBean = new Gson().fromJson(jsonObject.toString(), SosTypeListBean.class);
            // A code other than 1 only toasts the server's msg, leaving list, cursor and hasNext
            // untouched.
            if (sosTypeListBean.code == 1) {
                // Tested before lastId is replaced, so it describes the answered request: a
                // restart clears old rows, while a pull-up sent with "57" appends.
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
                TXToastUtil.getInstatnce().showMessage(sosTypeListBean.msg);
            }


        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lastId = "0";
        pageflag = 0;
        getSosList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasNext == 1) {
            pageflag = 1;
            getSosList();
        } else {
            // When nothing more is available, the toast and onRefreshComplete are delayed 200 ms
            // by a handler instead of running inside the pull callback, so the footer ends its
            // refreshing state afterwards.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentPetDetail = new Intent();
        // Position is reduced by one so list position 1 reads sosList.get(0), skipping the row the
        // list places ahead of the data. City and area are concatenated without a separator.
        intentPetDetail.putExtra("sid", sosList.get(position - 1).sid);
        intentPetDetail.putExtra("area", sosList.get(position - 1).city+sosList.get(position - 1).area);
        intentPetDetail.setClass(getActivity(), PetDetailActivity.class);
        startActivity(intentPetDetail);
    }
}
