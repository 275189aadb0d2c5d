/*
 * Shows the user's own posts in a tabbed pager and lets them create, edit, delete or refresh a
 * post. initView binds a ViewPager fed by ReleaseFragmentAdapter to the tab strip. String and
 * SosTypeBean events reaching onEventMainThread lead to a delete confirmation, a refresh request
 * or the edit screen. Delete and refresh are sent as POST requests tagged "DEL_MY_SOS_LIST" and
 * "REFRESH_MY_RELEASE". onResponseSuccess matches those tags, toasts the result and, on success,
 * posts "REFRESH_SOS_LIST" so the lists can reload.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ReleaseFragmentAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.factory.DelReleaseFactory;
import com.dorrira.client.factory.RefreshMyReleaseFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.view.TXPagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 我的发布
 */
public class MyReleaseListActivity extends BaseActivity {
    private TextView txtTitle;

    private ViewPager viewPager;

    private TXPagerSlidingTabStrip tabStripNames;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnReleaseT:
                // A non-empty stored user token is treated as being logged in; without one the
                // user is sent to LoginActivity instead of the release form.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    Intent intent = new Intent();
                    // The type is the current tab index plus one, so the first tab (index 0) opens
                    // ReleaseActivity with type 1 and the second tab opens it with type 2.
                    intent.putExtra("type", viewPager.getCurrentItem() + 1);
                    intent.setClass(this, ReleaseActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Returns false for every message and handles none of them.
     */
    @Override
    public boolean handleMessage(Message arg0) {

        return false;
    }

    @Override
    public void onResponseSuccess(String urlTag, Object response) {
        // Loading is hidden before the tag is checked, so it closes on every success response,
        // including tags this method ignores.
        hideLoading();
        // The response is cast to JSONObject, turned back into text and parsed by Gson into a
        // BaseBean.
        JSONObject jsonObject = (JSONObject) response;
        if (urlTag.equals("DEL_MY_SOS_LIST")) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            // A code of 1 counts as success; any other code shows the server's msg text.
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("删除成功");
                // This string contains neither "DEL" nor "UPDATE+", so this activity's own
                // onEventMainThread ignores it when it arrives there.
                EventBus.getDefault().post("REFRESH_SOS_LIST");
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }else if (urlTag.equals("REFRESH_MY_RELEASE")){
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("刷新成功");
                EventBus.getDefault().post("REFRESH_SOS_LIST");
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    @Override
    public View inflateContentView() {
        // The layout must supply every view that initView looks up by id, or the casts and setter
        // calls there fail.
        return getLayoutInflater().inflate(R.layout.activity_my_order_list, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        tabStripNames = (TXPagerSlidingTabStrip) findViewById(R.id.tabStripNames);
        txtTitle.setText("我的发布");
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(R.id.btnReleaseT).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnReleaseT).setOnClickListener(this);


        ((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        // The status-bar background and the title bar are both painted in the main colour so the
        // header looks like one block.
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

        tabStripNames.setTextColor(getResources().getColor(R.color.color_666666));
        tabStripNames.setSelectedTextColor(getResources().getColor(R.color.color_fd6038));
        tabStripNames.setDividerColor(getResources().getColor(R.color.white));
        tabStripNames.setShouldExpand(true);
        tabStripNames.setApplyOtherView(true);
        tabStripNames.setUnderlineColor(getResources().getColor(R.color.color_fd6038));
        tabStripNames.setIndicatorColorResource(R.color.color_fd6038);
        tabStripNames.setTabPaddingLeftRight(AndroidUtil.dip2px(this, 10));
        tabStripNames.setTextSize(getResources().getDimensionPixelSize(R.dimen.small_size));
        tabStripNames.setUnderlineHeight(AndroidUtil.dip2px(this, 1));
        tabStripNames.setIndicatorHeight(AndroidUtil.dip2px(this, 2));
        // The adapter supplies the tab pages. An offscreen limit of 4 keeps up to four pages on
        // each side alive, so swiping between tabs does not rebuild them.
        ReleaseFragmentAdapter adapter = new ReleaseFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        tabStripNames.setViewPager(viewPager);
    }

    @Override
    public void updateView() {


    }

    /**
     * Builds the request body from the factory holding the post id and sends it as a POST. The
     * result comes back through onResponseSuccess under the "DEL_MY_SOS_LIST" tag.
     */
    private void delRelease(String id) {
        DelReleaseFactory factory = new DelReleaseFactory();
        factory.setId(id);

        String urlAddress = factory.getUrlWithQueryString(Constants.URL_DEL_MY_SOS);
        PetClientManager.getInstance().makePostRequest(urlAddress, factory.create(), "DEL_MY_SOS_LIST");
    }

    /**
     * Same pattern as delRelease, but with the post's sid and the refresh URL. The reply is
     * handled under the "REFRESH_MY_RELEASE" tag.
     */
    private void refreshMyRelease(String sid) {
        RefreshMyReleaseFactory factory = new RefreshMyReleaseFactory();
        factory.setSid(sid);
        String urlAddress = factory.getUrlWithQueryString(Constants.URL_MY_PET_REFRESH);
        PetClientManager.getInstance().makePostRequest(urlAddress, factory.create(), "REFRESH_MY_RELEASE");
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof String) {
            final String action = (String) event;
            // Any string containing "DEL" anywhere matches. The id is the second
            // underscore-separated segment, so "DEL_42" deletes "42". This branch is tested first,
            // so a string containing both "DEL" and "UPDATE+" is treated as a delete.
            if (action.contains("DEL")) {
                final AlertDialog emptyDialog = new AlertDialog(this, R.style.alert_dialog);
                emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                emptyDialog.show();
                emptyDialog.setMessage("确定要删除吗？");
                emptyDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

                    @Override
                    public void OnOkClickListener() {
                        emptyDialog.dismiss();
                        // The loading indicator stays up until onResponseSuccess hides it.
                        showLoading();
                        delRelease(action.split("_")[1]);
                    }

                    @Override
                    public void OnCancelClickListener() {
                        emptyDialog.dismiss();
                    }
                });
            }else if (action.contains("UPDATE+")){
                showLoading();
                refreshMyRelease(action.substring(action.indexOf("+") + 1, action.length()));
            }

        } else if (event instanceof SosTypeBean) {
            Intent intent = new Intent();
            intent.putExtra("sosTypeBean", (SosTypeBean) event);
            intent.putExtra("type", ((SosTypeBean) event).type);
            intent.setClass(MyReleaseListActivity.this, EditReleaseActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean handleAsynMsg(Message arg0) {
        return false;
    }
}
