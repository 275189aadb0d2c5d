/*
 * Shows the user's viewing history as a pull-to-refresh list that is paged by a cursor. Pulling
 * down resets the cursor ("0") and pageflag 0, while pulling up asks for the next page only when
 * the last response said more exist. Each "SCAN_HISTORY" response either replaces the list or
 * appends to it, depending on whether the cursor was "0" when it arrived. Deleting one entry or
 * clearing all of them goes through a confirm dialog and then a "CLEAR_HISTTORY" request; success
 * resets paging and reloads. Tapping a row opens a detail screen chosen by the item's type.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ScanListAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.ScanListBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.factory.ClearHistoryFactory;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyScanHistoryActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private TextView txtTitle;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Cursor for paging. The value "0" marks a first-page load, and onResponseSuccess checks it
     * before overwriting it, so resetting it to "0" makes the next response replace the list
     * instead of appending.
     */
    private String lastId = "0";
    /**
     * Copied from the response's hasnext field. Only the value 1 lets a pull-up request another
     * page.
     */
    private int hasNext = 0;
    /**
     * Sent with each request: 0 for a first load, a refresh or a reload after clearing, and 1 for
     * a pull-up that loads more.
     */
    private int pageflag = 0;
    /**
     * Accumulates every loaded page. Delete buttons index into it by position, so it must stay in
     * step with the adapter's rows.
     */
    private ArrayList<ScanListBean.ScanItem> scanList = new ArrayList<ScanListBean.ScanItem>();
    private ScanListAdapter scanListAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.txtReloadData:
                // Posts the "back_home" event on the EventBus before starting the home tab screen.
                EventBus.getDefault().post("back_home");
                startActivity(new Intent(this, HomeTabActivity.class));
                break;
            case R.id.txtReload:
                showLoading();
                getHistory();
                break;
            case R.id.btnDelete://删除
                // The button's tag must hold an Integer row position, or this cast throws.
                final int Goodposition = ((Integer) v.getTag());
                deleteRecoed(Goodposition);
                break;
            case R.id.btnDeleteB://删除
                final int position = ((Integer) v.getTag());
                deleteRecoed(position);
                break;
            case R.id.btnClear:
                final AlertDialog emptyDialog = new AlertDialog(this, R.style.alert_dialog);
                emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                emptyDialog.show();
                emptyDialog.setMessage("确定清空足迹？");
                emptyDialog.setAlertDialogListener("取消", "清空", new AlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        emptyDialog.dismiss();
                        showLoading();
                        // An empty ghid makes clearHistory leave the ghid parameter off the
                        // request, which is the only difference from deleting a single entry.
                        clearHistory("");
                        // Runs before the server replies, so the rows do not change yet; they
                        // refresh only when the success handler reloads the history.
                        scanListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void OnCancelClickListener() {
                        emptyDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    //删除数据
    private void deleteRecoed(final int position){
        final AlertDialog emptyDialog = new AlertDialog(MyScanHistoryActivity.this, R.style.alert_dialog);
        emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
        emptyDialog.show();
        emptyDialog.setMessage("确定删除该足迹？");
        emptyDialog.setAlertDialogListener("取消", "删除", new AlertDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                emptyDialog.dismiss();
                showLoading();
                // The position is looked up in scanList when OK is tapped, not when the dialog
                // opens.
                clearHistory(scanList.get(position).ghid);
                scanListAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnCancelClickListener() {
                emptyDialog.dismiss();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseDataEmpty(String requestTag, String message) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, message);
        // Only the history request switches to the empty view; an empty reply to a clear request
        // goes only to the base handler.
        if (requestTag.equals("SCAN_HISTORY")) {
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag.equals("SCAN_HISTORY")) {
            // If rows are already showing, they are kept and a toast is shown; otherwise the
            // no-network view replaces the list and its reload button is wired up.
            if (scanListAdapter.getCount() > 0) {
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            } else {
                noDataView.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
                txtReload.setOnClickListener(this);

            }
        }

    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // Both placeholders are hidden for any successful tag before the response is parsed.
        noDataView.setVisibility(View.GONE);
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("SCAN_HISTORY")) {
            ScanListBean scanListBean = new Gson().fromJson(
                    jsonObject.toString(), ScanListBean.class);
            if (scanListBean.code == 1) {
                // Example: after a pull-down, lastId is "0", so old rows are dropped. If the
                // server then returns lastid "57", the next pull-up sends "57" and its rows are
                // appended.
                if (lastId.equals("0")) {
                    scanList.clear();
                }
                hasNext = scanListBean.hasnext;
                lastId = scanListBean.lastid;
                scanList.addAll(scanListBean.data);
                // The same list object is passed in every time, now holding all pages loaded so
                // far.
                scanListAdapter.setDataList(scanList);
                if (scanList.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                TXToastUtil.getInstatnce().showMessage(scanListBean.msg);
            }
        } else if (requestTag.equals("CLEAR_HISTTORY")) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("已清除");
                // Resetting the cursor and flag makes the reload replace the whole list, so
                // deleted entries disappear from view.
                lastId = "0";
                pageflag = 0;
                getHistory();
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_my_scan_list, null);
    }

    private void getHistory() {
        GeneralRequestFactory factory = new GeneralRequestFactory();
        factory.setPageflag(pageflag);
        factory.setLastId(lastId);
        // The query string is built from the pageflag and lastId set just above, so the fields
        // must be updated before this is called.
        String address = factory.getUrlWithQueryString(Constants.URL_SCAN_HISTORY);
        // This tag string must match the one the response callbacks compare against.
        PetClientManager.getInstance().makeGetRequest(address, factory.create(), "SCAN_HISTORY");
    }

    private void clearHistory(String ghid) {
        ClearHistoryFactory factory = new ClearHistoryFactory();
        // TextUtils.isEmpty is true for both null and "", so either value omits ghid.
        if (!TextUtils.isEmpty(ghid)) {
            factory.setGhid(ghid);
        }
        String address = factory.getUrlWithQueryString(Constants.URL_CLEAR_HISTTORY);
        PetClientManager.getInstance().makeGetRequest(address, factory.create(), "CLEAR_HISTTORY");
    }

    @Override
    public void updateView() {

    }

    @Override
    public void initData() {
        showLoading();
        getHistory();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH allows pulling down to refresh and pulling up to load more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy targets the end (footer) loading layout, so these labels apply
        // only to the pull-up load.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setLoadingDrawable(null);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        txtTitle.setText("我的足迹");
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);

        findViewById(R.id.btnClear).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClear).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        scanListAdapter = new ScanListAdapter(this);
        pullToRefreshListView.setAdapter(scanListAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These base-class views are set up after super.onCreate returns, giving the empty view
        // its own text and a button to go back to the home screen.
        txtNoData.setText("空空的什么都没有");
        txtReloadData.setVisibility(View.VISIBLE);
        txtReloadData.setOnClickListener(this);
        txtReloadData.setText("去逛逛");
    }



    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the response replace the current rows instead of appending to
        // them.
        lastId = "0";
        pageflag = 0;
        getHistory();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no more pages, the refresh indicator still has to be ended. A Handler does this 200
        // ms later on the main thread, together with the "no more" toast.
        if (hasNext == 1) {
            pageflag = 1;
            getHistory();
        } else {
            // no more pages: show a hint and end the refresh after a short delay
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    pullToRefreshListView.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list view's positions are one ahead of the adapter's, so tapping position 1 reads
        // adapter item 0.
        ScanListBean.ScanItem scanItem = (ScanListBean.ScanItem) scanListAdapter.getItem(position - 1);
        // Type 1 opens goods details with goods_id, type 2 opens business details with businessId,
        // and type 3 opens the business pet details with goods_id.
        if (scanItem.type == 1) {

            intent.putExtra("goods_id", scanItem.goodsid);
            intent.setClass(this, GoodsDetailsActivity.class);

        } else if (scanItem.type == 2) {
            intent.putExtra("businessId", scanItem.bid);
            intent.setClass(this, BusinessDetailsActivity.class);

        } else if (scanItem.type == 3) {
            intent.putExtra("goods_id", scanItem.goodsid);
            intent.setClass(this, BusinessPetDetailsActivity.class);
        }
        startActivity(intent);
    }
}
