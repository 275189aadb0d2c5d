/*
 * Shows a paged, pull-to-refresh list of posts requested with list type 2, narrowed to the saved
 * province and city when one is stored. initData parses that location and sends the first request.
 * getSosList builds every request from the shared cursor fields lastId and pageflag. Replies
 * tagged MY_SOS_LIST_FIND come back through the base-class response callbacks, which replace or
 * extend sosList. Pull-down and refresh events restart from the first page, and pull-up asks for
 * more only while the last reply reported more.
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

public class FindPetListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private MyReleaseListAdapter myReleaseListAdapter;
    /**
     * Paging cursor: "0" means first page. A successful reply that arrives while it is still "0"
     * clears sosList first. After each success it holds the server's lastid, for example "57",
     * which the next pull-up sends.
     */
    private String lastId = "0";
    /**
     * Copied from the last successful reply's hasnext; only the value 1 lets a pull-up request
     * another page.
     */
    private int hasNext = 0;
    /**
     * 0 for a first-page request, 1 for a next-page request; a success does not reset it.
     */
    private int pageflag = 0;
    private ArrayList<SosTypeBean> sosList = new ArrayList<>();
    /**
     * Stays null until initData finds saved location JSON; with a province code it limits requests
     * to that province and city.
     */
    private LocationInfoBean locationInfoBean;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragemnt_releases, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView so the base views exist; the reload-data button becomes a
        // publish shortcut handled in onClick.
        txtNoData.setText("暂时还木有捡宠信息");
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
     * Callers must set lastId and pageflag before calling, since the request copies them. City is
     * sent only together with a non-empty province code. The tag is what the response callbacks
     * match on.
     */
    private void getSosList() {
        GetSosListFactory getSosListFactory = new GetSosListFactory();
        getSosListFactory.setLastId(lastId);
        getSosListFactory.setPageflag(pageflag);
        if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
            getSosListFactory.setProvince(locationInfoBean.provinceCode);
            getSosListFactory.setCity(locationInfoBean.cityCode);
        }
        getSosListFactory.setType(2);
        String url = getSosListFactory.getUrlWithQueryString(Constants.URL_MY_SOS_LIST);
        PetClientManager.getInstance().makeGetRequest(url, getSosListFactory.create(), "MY_SOS_LIST_FIND");
    }

    @Override
    public void initData() {
        // An empty stored string leaves locationInfoBean null, so requests go out without a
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
            // Either event string resets the cursor, so the next success clears and reloads the
            // list.
            if (tag.equals("REFRESH_SOS_LIST") || tag.equals("refresh_list")) {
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
                // A non-empty saved token sends the user to publish with type 2; otherwise to
                // login.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.setClass(getActivity(), ReleaseActivity.class);
                    startActivity(intent);
                }else {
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

        // An empty reply shows the no-data view even if earlier pages are still listed.
        if (requestTag.equals("MY_SOS_LIST_FIND")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent event) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(event);
        if (event.requestTag.equals("MY_SOS_LIST_FIND")) {
            // With rows already shown, a failure only toasts and keeps them; with none, it swaps
            // in the no-network view and wires its reload button.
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
        if (requestTag.equals("MY_SOS_LIST_FIND")) {
            SosTypeListBean sosTypeListBean = new Gson().fromJson(jsonObject.toString(), SosTypeListBean.class);
            // Any code other than 1 shows the server's msg and leaves the list, cursor and hasNext
            // as they were.
            if (sosTypeListBean.code == 1) {
                // Checked before lastId is overwritten, so it reflects the request just answered:
                // after a pull-down the list is cleared, while a pull-up sent with "57" appends.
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
            // With no next page, the toast and onRefreshComplete are posted 200 ms later instead
            // of running inside this callback, so the footer leaves its refreshing state after the
            // pull.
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
        // Subtracting one maps list position 1 to sosList.get(0), offsetting the row the list
        // places ahead of the data. The area extra joins city and area with no separator.
        intentPetDetail.putExtra("sid", sosList.get(position - 1).sid);
        intentPetDetail.putExtra("area", sosList.get(position - 1).city+sosList.get(position - 1).area);
        intentPetDetail.setClass(getActivity(), PetDetailActivity.class);
        startActivity(intentPetDetail);
    }
}
