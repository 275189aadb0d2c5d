/*
 * Activity with two buttons that lets the user either log in again or quit the session. The
 * BaseActivity lifecycle calls inflateContentView and initView, and both buttons route to onClick.
 * "No" clears stored preferences, detaches the connection receiver, logs out of the Hyphenate
 * client, finishes other activities and posts "tab_my" on EventBus. "Yes" sends a login request
 * with the stored phone and password. The back key is swallowed, so only the buttons lead away.
 */
package com.dorrira.client.customer;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.activity.HomeTabActivity;
import com.dorrira.client.factory.LoginFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.receiver.EmConnectReceiver;
import com.dorrira.client.utils.ActivityUtil;

import de.greenrobot.event.EventBus;

/**
 * 其他地方登录
 */
public class OtherLoginDialog extends BaseActivity {

    /**
     * 加载视图
     */
    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.dialog_other_login, null);
    }

    /**
     * 初始化
     */
    @Override
    public void initData() {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);
    }

    /**
     * 更新视图
     */
    @Override
    public void updateView() {

    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                backPage();
                // Preferences are cleared only on this path; login() reads phone and password from
                // them, so the yes path needs them intact.
                cleanSharedPreferencesFile();
                // The shared receiver is detached before logout, so it gets no connection events
                // from the client from here on.
                EMClient.getInstance().removeConnectionListener(EmConnectReceiver.getinstance());
                EMClient.getInstance().logout(true);
                //退出其余展示页面
                mApplication.finishOthers((HomeTabActivity) ActivityUtil.homeTabActivity);
                EventBus.getDefault().post("tab_my");
                break;
            case R.id.btn_yes:
                // The request is sent before backPage; it is labelled LOGIN_KICK, and
                // onResponseSuccess here has an empty body.
                login();
                backPage();
                break;
        }
    }

    private void login() {

        LoginFactory factory = new LoginFactory();
        // Both values fall back to empty strings when nothing is stored under these keys.
        factory.setPhone(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
        factory.setPassword(TXShareFileUtil.getInstance().getString(Constants.EASE_PWD, ""));
        String url = factory.getUrlWithQueryString(Constants.URL_LOGIN);

        PetClientManager.getInstance().makePostRequest(url, factory.create(), "LOGIN_KICK");
    }

    /**
     * 子线程消息处理
     *
     * @param msg
     */
    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    /**
     * 请求成功响应
     *
     * @param host
     * @param result
     */
    @Override
    public void onResponseSuccess(String host, Object result) {

    }

    /**
     * 主线程消息处理
     *
     * @param msg
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 重写返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键消失
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录环信
     *
     * @param easePhone
     * @param easePwd
     */
    private void loginEMChat(String easePhone, String easePwd) {
        // Success posts login_emchat_success on EventBus; on error the toast is wrapped in
        // runOnUiThread, so it runs on the main thread whatever thread the callback uses.
        EMClient.getInstance().login(easePhone, easePwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                EventBus.getDefault().post("login_emchat_success");


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TXToastUtil.getInstatnce().showMessage("登录环信失败");

                    }
                });
            }

        });
    }
}
