/*
 * Settings screen that routes taps on its rows to cache clearing, feedback, about, password
 * change, version check, sharing and logout. Network calls go through PetClientManager with string
 * tags ("VERSION_UPDATE", "SYSTEM_SHARE_TOPICE", "LOGOUT"), and onResponseSuccess branches on
 * those tags. initView wires the click listeners and hides account-only rows, and initData fetches
 * the share content whose fields later feed the share buttons. The version check turns the
 * server's version string into a number and picks either an optional or a blocking update dialog.
 * State set by responses (versionUpdateBean, shareTopicsBean) is read afterwards by dialog
 * callbacks and click handlers.
 */
package com.dorrira.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.ShareTopicsBean;
import com.dorrira.client.bean.VersionUpdateBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.factory.LoginFactory;
import com.dorrira.client.factory.TopiceShareFactory;
import com.dorrira.client.factory.VersionUpdateFactory;
import com.dorrira.client.manager.DataCleanManager;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.ShareUtil;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private FrameLayout btnBack;
    private TextView txtTitle, txtVersionCode, txtCacheTip;
    /**
     * Created once in initView and reused: llShare shows it and each share button dismisses it
     * after sharing.
     */
    private ShareDialog shareDialog;
    /**
     * Non-null only after a successful share response, so share taps before that, or after a
     * failed response, do nothing.
     */
    private ShareTopicsBean shareTopicsBean;
    /**
     * Start empty and are filled from the share response; shareTitlef is passed as the first
     * ShareUtil argument and shareTitle as the second.
     */
    private String shareTitle = "", shareTitlef = "", sharePic = "", shareUrl = "";
    /**
     * Kept as a field because the update dialogs' callbacks read data.describe and
     * data.download_url after the response handler has returned.
     */
    private VersionUpdateBean versionUpdateBean;

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, reporting the message as not handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.llCleanCache:
                // The dialog is shown first and its message and buttons are set afterwards, the
                // same order every dialog in this class uses.
                final AlertDialog emptyDialog = new AlertDialog(SettingActivity.this, R.style.alert_dialog);
                emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                emptyDialog.show();
                emptyDialog.setMessage("您确定要清除缓存？");
                emptyDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        emptyDialog.dismiss();
                        // If clearing throws, the success toast and the size refresh are both
                        // skipped; the inner try keeps a failure to re-read the size from undoing
                        // the toast already shown.
                        try {
                            DataCleanManager.clearAllCache(SettingActivity.this);
                            DataCleanManager.cleanCustomCache(Constants.CACHE_DIR);
                            TXToastUtil.getInstatnce().showMessage("清除成功");
                            try {
                                // Re-reads the total so the label shows what remains after
                                // clearing.
                                txtCacheTip.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnCancelClickListener() {
                        emptyDialog.dismiss();
                    }
                });
                break;
            case R.id.llFeedBack:
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.llAboutUs:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.llUpdatePassword:
                Intent intent = new Intent(SettingActivity.this, FindPassWordActivity.class);
                intent.putExtra("updatePassword", "updatePassword");
                startActivity(intent);
                break;
            case R.id.llVersionUpdate:
                // showLoading here is paired with the hideLoading call that onResponseSuccess
                // makes first for every tag.
                showLoading();
                versionUpdate();
                break;
            case R.id.llShare:
                // Shown even before share data arrives; its buttons then do nothing until
                // shareTopicsBean is set.
                shareDialog.show();
                break;
            case R.id.llExit:
                final AlertDialog exitDialog = new AlertDialog(SettingActivity.this, R.style.alert_dialog);
                exitDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                exitDialog.show();
                exitDialog.setMessage("你确定要退出？");
                exitDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        exitDialog.dismiss();
                        // Order on confirm: send the server logout request, clear saved
                        // preferences, leave the page, then log out of the EMClient chat session.
                        exitLogout();
                        cleanSharedPreferencesFile();
                        backPage();
                        EMClient.getInstance().logout(true);
                    }

                    @Override
                    public void OnCancelClickListener() {
                        exitDialog.dismiss();
                    }
                });
                break;
            case R.id.txtShareWx:
                // The five share cases differ only in which ShareUtil method they call; each
                // builds a new ShareUtil with this activity passed as both arguments, and
                // dismisses the dialog only when share data exists.
                if (shareTopicsBean != null) {
                    new ShareUtil(SettingActivity.this, SettingActivity.this).shareWX(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareQQ:
                if (shareTopicsBean != null) {
                    new ShareUtil(SettingActivity.this, SettingActivity.this).shareQQ(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareFirend:
                if (shareTopicsBean != null) {
                    new ShareUtil(SettingActivity.this, SettingActivity.this).shareWXFriend(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareSina:
                if (shareTopicsBean != null) {
                    new ShareUtil(SettingActivity.this, SettingActivity.this).shareSina(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareZone:
                if (shareTopicsBean != null) {
                    new ShareUtil(SettingActivity.this, SettingActivity.this).shareQQZone(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Posts to URL_LOGOUT with tag "LOGOUT"; onResponseSuccess has no branch for that tag, so a
     * reply there only runs hideLoading.
     */
    private void exitLogout() {
        //退出登录
        LoginFactory logoutFactory = new LoginFactory();
        String address = logoutFactory.getUrlWithQueryString(Constants.URL_LOGOUT);
        PetClientManager.getInstance().makePostRequest(address, logoutFactory.create(), "LOGOUT");
    }

    /**
     * Called once from initData; its response fills the share fields.
     */
    private void getTopiceShare() {
        //分享信息
        TopiceShareFactory topiceShareFactory = new TopiceShareFactory();
        String address = topiceShareFactory.getUrlWithQueryString(Constants.URL_SYSTEM_SHARE_TOPICE);
        PetClientManager.getInstance().makeGetRequest(address, topiceShareFactory.create(), "SYSTEM_SHARE_TOPICE");
    }

    /**
     * Sets the type to "android" and sends a GET tagged "VERSION_UPDATE", answered in
     * onResponseSuccess.
     */
    private void versionUpdate() {
        //更新版本
        VersionUpdateFactory versionUpdateFactory = new VersionUpdateFactory();
        versionUpdateFactory.setType("android");
        String address = versionUpdateFactory.getUrlWithQueryString(Constants.URL_VERSION_UPDATE);
        PetClientManager.getInstance().makeGetRequest(address, versionUpdateFactory.create(), "VERSION_UPDATE");
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        hideLoading();
        // The response is cast to JSONObject and re-serialized to JSON so Gson can map it onto the
        // bean classes; any other type would throw ClassCastException.
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("VERSION_UPDATE")) {
            Gson gson = new Gson();
            versionUpdateBean = gson.fromJson(jsonObject.toString(), VersionUpdateBean.class);
            // Code 1 marks success; any other code shows the server's msg as a toast.
            if (versionUpdateBean.code == 1) {//成功返回
                // Missing data or an empty id is treated as having no newer release.
                if (versionUpdateBean.data != null && !TextUtils.isEmpty(versionUpdateBean.data.id)) {
                    // The dots are dropped and the parts concatenated: "2.1.3" splits into "2",
                    // "1", "3" and becomes 213, which is then compared with the installed
                    // versionCode, for example 212, so an update is offered. A part with non-digit
                    // characters makes parseInt throw.
                    String[] split = versionUpdateBean.data.no.split("\\.");
                    String s = "";
                    for (int i = 0; i < split.length; i++) {
                        s += split[i];
                    }
                    int versino = Integer.parseInt(s);
                    AndroidUtil.getVersionCode(SettingActivity.this);

                    // When is_force is "1" and the parsed number is greater than the installed
                    // versionCode, the blocking dialog is shown. Otherwise the update is offered
                    // only if the parsed number is greater than the installed versionCode.
                    if (versionUpdateBean.data.is_force.equals("1") && versino > AndroidUtil.getVersionCode(this)) {//是否强制更新
                        showMustUpdateDialog();
                    } else {
                        if (versino > AndroidUtil.getVersionCode(this)) {
                            showVersionDialog();
                        } else {
                            TXToastUtil.getInstatnce().showMessage("当前已是最新版本");
                        }
                    }
                } else {
                    TXToastUtil.getInstatnce().showMessage("当前已是最新版本");
                }
            } else {//失败返回
                TXToastUtil.getInstatnce().showMessage(versionUpdateBean.msg);
            }
        } else if (requestTag.equals("SYSTEM_SHARE_TOPICE")) {
            Gson gson = new Gson();
            shareTopicsBean = gson.fromJson(jsonObject.toString(), ShareTopicsBean.class);
            // On success, title, subtitle and picture come from the response while shareUrl is set
            // to a fixed address.
            if (shareTopicsBean.code == 1) {//成功返回
                shareTitle = shareTopicsBean.data.title;
                shareTitlef = shareTopicsBean.data.titlef;
                sharePic = shareTopicsBean.data.pic;
                shareUrl = "http://www.app-host.example/Share/Share/topics";
            } else {//失败返回
                TXToastUtil.getInstatnce().showMessage(shareTopicsBean.msg);
                // Reset to null so the share buttons stay inert after a failed response.
                shareTopicsBean = null;
            }
        }
    }

    /**
     * Optional update with two buttons: the update button closes the dialog and opens download_url
     * through an ACTION_VIEW intent, letting the system choose an app for the link; the other
     * button just closes it.
     */
    private void showVersionDialog() {
        final AlertDialog versionDialog = new AlertDialog(SettingActivity.this, R.style.alert_dialog);
        versionDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
        versionDialog.show();
        versionDialog.setTextShow();
        versionDialog.setTitle("版本更新");
        versionDialog.lineTitle.setVisibility(View.VISIBLE);
        versionDialog.setMessage(versionUpdateBean.data.describe);
        versionDialog.setAlertDialogListener("暂不更新", "立即更新", new AlertDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                versionDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionUpdateBean.data.download_url);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void OnCancelClickListener() {
                versionDialog.dismiss();
            }
        });
    }

    /**
     * Blocking update: setCancelable(false) stops back and outside taps from closing it, the key
     * listener swallows the search key, and the cancel callback is empty, so only the update
     * button dismisses it.
     */
    private void showMustUpdateDialog() {
        final AlertDialog mustUpdateDialog = new AlertDialog(SettingActivity.this, R.style.alert_dialog);
        mustUpdateDialog.setMode(AlertDialog.MODE_ONE_BUTTON);
        mustUpdateDialog.setCancelable(false);
        mustUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key returns false and gets
                // the dialog's default handling, which no longer cancels it.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mustUpdateDialog.show();
        mustUpdateDialog.setTextShow();
        mustUpdateDialog.setTitle("版本更新");
        mustUpdateDialog.lineTitle.setVisibility(View.VISIBLE);
        mustUpdateDialog.setMessage(versionUpdateBean.data.describe);
        mustUpdateDialog.setAlertDialogListener("暂不更新", "立即更新", new AlertDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                mustUpdateDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionUpdateBean.data.download_url);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void OnCancelClickListener() {
            }
        });
    }

    @Override
    public View inflateContentView() {
        // Inflates activity_setting with no parent view and returns it.
        return getLayoutInflater().inflate(R.layout.activity_setting, null);
    }

    @Override
    public void initData() {
        // Only the share content is fetched up front; the version check waits for the user to tap
        // its row.
        getTopiceShare();
    }

    @Override
    public void initView() {
        // Looks up the header views and registers this activity as the click listener for the back
        // button and each settings row.
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtVersionCode = (TextView) findViewById(R.id.txtVersionCode);
        txtCacheTip = (TextView) findViewById(R.id.txtCacheTip);
        txtTitle.setText("设置");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.llFeedBack).setOnClickListener(this);
        findViewById(R.id.llUpdatePassword).setOnClickListener(this);
        findViewById(R.id.llVersionUpdate).setOnClickListener(this);
        findViewById(R.id.llCleanCache).setOnClickListener(this);
        findViewById(R.id.llAboutUs).setOnClickListener(this);
        findViewById(R.id.llExit).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);

        // Shows the cache size at start; if reading it throws, the label keeps its layout text.
        try {
            txtCacheTip.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Displays the installed version name, while the update check compares against the numeric
        // versionCode instead.
        String versionName = TXSysInfoUtils.getVersionName(getApplicationContext());
        txtVersionCode.setText(versionName);

        // An empty saved USER_TOKEN means no user is logged in, so the password, feedback and exit
        // rows are hidden.
        if (TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "").length() == 0) {
            findViewById(R.id.llUpdatePassword).setVisibility(View.GONE);
            findViewById(R.id.llFeedBack).setVisibility(View.GONE);
            findViewById(R.id.llExit).setVisibility(View.GONE);
        }
        // Built at the end of initView, before any tap on llShare can show it.
        shareDialog = new ShareDialog(this, R.style.DialogTheme);
    }

    @Override
    public void updateView() {
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        // Returns false, reporting the message as not handled here.
        return false;
    }
}
