/*
 * Runs the login and register forms of one screen and turns either into a logged-in session. A
 * login click checks the phone and password, encodes the password with encodePwd and posts LOGIN;
 * a register click posts REGISTER with the same encoding plus the verification code. A reply with
 * code 1 to either is parsed into userBean and leads to loginEMChat, which logs in to the chat
 * service with the phone and encoded password. Only when that chat login succeeds does
 * saveUserInfo store the token and profile; then events go out to other screens and this screen
 * closes. The send-code button drives a 60-second countdown through message 1 on the main handler.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.Base64;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.UserInfoBean;
import com.dorrira.client.factory.GetVcodeFactory;
import com.dorrira.client.factory.LoginFactory;
import com.dorrira.client.factory.RegisterFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 登录 / 注册. Both forms live in this screen and the title bar text follows the one shown. A
 * successful register logs the new user in at once.
 */
public class LoginActivity extends BaseActivity {

    private TextView txtTitle;
    private FrameLayout btnBack;
    private LinearLayout llLoginForm, llRegisterForm;
    private EditText editPhone, editPwd;
    private EditText editRegisterPhone, editVcode, editRegisterPwd;
    private Button btnSendVcode;
    /**
     * Seconds left on the resend countdown. handleMessage lowers it once a second and puts it back
     * to 60 when it runs out.
     */
    private int totalTime = 60;

    /**
     * The password as it is sent: Base64 of XXTEA, like FindPassWordActivity. It is stored as
     * EASE_PWD and is also the chat password.
     */
    private String base64Pwd;
    /**
     * The phone used for the chat login and as the stored phone when the reply has none. login
     * sets it before the request; the REGISTER branch sets it when the reply arrives.
     */
    private String loginPhone;
    /**
     * The last LOGIN or REGISTER reply. saveUserInfo reads its data only once the chat login has
     * succeeded.
     */
    private UserInfoBean userBean;

    @Override
    public void onClick(View v) {
        // Each validation chain returns at the first failing check, so showLoading and the request
        // run only when every check passes.
        switch (v.getId()) {
            case R.id.btnLogin:
                if (TXVerifyUtil.isEmpty(editPhone, "电话号码"))
                    return;
                if (!TXVerifyUtil.checkCellphone(editPhone))
                    return;
                if (TXVerifyUtil.isEmpty(editPwd, "密码"))
                    return;
                showLoading();
                // The phone is trimmed but the password is encoded exactly as typed, spaces
                // included. Register does the same, so the raw text typed at login must match the
                // text typed at register.
                login(editPhone.getText().toString().trim(), encodePwd(editPwd.getText().toString()));
                break;
            // Only the register phone is checked here. After a successful send, the button stays
            // disabled until the countdown ends.
            case R.id.btnSendVcode:
                if (TXVerifyUtil.isEmpty(editRegisterPhone, "电话号码"))
                    return;
                if (!TXVerifyUtil.checkCellphone(editRegisterPhone))
                    return;
                showLoading();
                getVcode();
                break;
            case R.id.btnRegister:
                if (TXVerifyUtil.isEmpty(editRegisterPhone, "电话号码"))
                    return;
                if (!TXVerifyUtil.checkCellphone(editRegisterPhone))
                    return;
                // The code and password are only checked for being non-empty; there is no format
                // or length check on either.
                if (TXVerifyUtil.isEmpty(editVcode, "验证码"))
                    return;
                if (TXVerifyUtil.isEmpty(editRegisterPwd, "密码"))
                    return;
                showLoading();
                register();
                break;
            case R.id.txtToRegister:
                // Switching to register also copies the login phone into the register phone field.
                showRegister(true);
                break;
            case R.id.txtToLogin:
                showRegister(false);
                break;
            case R.id.txtForgetPwd:
                // Without the "updatePassword" extra that screen is titled 找回密码.
                startActivity(new Intent(this, FindPassWordActivity.class));
                break;
            case R.id.txtTreaty:
                startActivity(new Intent(this, TreatyActivity.class));
                break;
            case R.id.btnBack:
                backPage();
                break;
            default:
                break;
        }
    }

    /**
     * XXTEA-encrypts the password's bytes (platform default charset) with the fixed key, then
     * Base64-encodes the result with NO_WRAP. This gives one line with no line breaks, which is
     * what gets sent and stored.
     */
    private String encodePwd(String pwd) {
        return Base64.encodeToString(TXXXTEA.encrypt(pwd.getBytes(),
                "YOUR_XXTEA_KEY".getBytes()), Base64.NO_WRAP);
    }

    /**
     * 登录, the same request OtherLoginDialog sends.
     */
    private void login(String phone, String pwd) {
        // Both values are kept before the request is sent, because the chat login runs later from
        // the reply callback and needs them.
        loginPhone = phone;
        base64Pwd = pwd;
        LoginFactory factory = new LoginFactory();
        factory.setPhone(phone);
        factory.setPassword(pwd);
        // The factory supplies the query string for the URL and, through create(), the request
        // parameters. The tag LOGIN routes the answer back to onResponseSuccess.
        String url = factory.getUrlWithQueryString(Constants.URL_LOGIN);
        PetClientManager.getInstance().makePostRequest(url, factory.create(), "LOGIN");
    }

    /**
     * 注册
     */
    private void register() {
        // Unlike login, this does not set loginPhone or base64Pwd. The REGISTER branch reads the
        // fields again when the reply comes.
        RegisterFactory factory = new RegisterFactory();
        factory.setPhone(editRegisterPhone.getText().toString().trim());
        factory.setPwd(encodePwd(editRegisterPwd.getText().toString()));
        factory.setCode(editVcode.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_REGISTER);
        PetClientManager.getInstance().makePostRequest(url, factory.create(), "REGISTER");
    }

    /**
     * 获取验证码
     */
    private void getVcode() {
        GetVcodeFactory factory = new GetVcodeFactory();
        factory.setPhone(editRegisterPhone.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_GET_SEND_VCODE);
        // This is a GET, while login and register are POSTs. The tag GET_SEND_VCODE starts the
        // countdown on success.
        PetClientManager.getInstance().makeGetRequest(url, factory.create(), "GET_SEND_VCODE");
    }

    /**
     * 登录环信. As in HomeTabActivity, the user counts as logged in (token and profile stored)
     * only after the chat login succeeds.
     */
    private void loginEMChat() {
        // The chat callbacks may run off the main thread, so both outcomes hop to runOnUiThread
        // before touching views or the loading dialog.
        EMClient.getInstance().login(loginPhone, base64Pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Storing comes before the events, so anything that reads the stored token
                        // on those events sees the new session.
                        saveUserInfo();
                        hideLoading();
                        // The events are plain strings; a listener must compare against exactly
                        // the same text.
                        EventBus.getDefault().post("login_emchat_success");
                        EventBus.getDefault().post("update_user_info");
                        EventBus.getDefault().post("refreshShopCartData");
                        TXToastUtil.getInstatnce().showMessage("登录成功");
                        // The screen closes only on full success. On a chat failure it stays open
                        // with the form filled in.
                        backPage();
                    }
                });
            }

            // Progress is ignored; the loading dialog stays up until onSuccess or onError.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On a chat failure nothing is stored: the server reply in userBean is not
                        // saved, and the app stays logged out.
                        TXToastUtil.getInstatnce().showMessage("登录环信失败");
                    }
                });
            }
        });
    }

    /**
     * Requires userBean and its data to be non-null, which holds only after a reply with code 1.
     * Every key is overwritten, including with null values when the reply lacks a field.
     */
    private void saveUserInfo() {
        UserInfoBean.UserInfo data = userBean.data;
        TXShareFileUtil.getInstance().putString(Constants.USER_TOKEN, data.token);
        // If the reply's phone is null or empty, for example "", the stored phone falls back to
        // loginPhone, the number that was typed.
        TXShareFileUtil.getInstance().putString(Constants.USER_PHONE, data.phone == null || data.phone.length() == 0 ? loginPhone : data.phone);
        TXShareFileUtil.getInstance().putString(Constants.EASE_PWD, base64Pwd);
        TXShareFileUtil.getInstance().putString(Constants.USER_PIC, data.head);
        TXShareFileUtil.getInstance().putString(Constants.USER_NAME, data.name);
        // The login reply of LOGIN_KICK carries the nickname in "name"; a "nickname" wins when sent.
        TXShareFileUtil.getInstance().putString(Constants.USER_NIKE_NAME, data.nickname == null || data.nickname.length() == 0 ? data.name : data.nickname);
        TXShareFileUtil.getInstance().putString(Constants.USER_SEX, data.sex);
        TXShareFileUtil.getInstance().putString(Constants.USER_BIRTHDAY, data.birthday);
        TXShareFileUtil.getInstance().putString(Constants.USER_PET_ADDRESS, data.foster_address);
    }

    /**
     * Only the register direction copies the phone; going back to the login form leaves the login
     * phone as it was.
     */
    private void showRegister(boolean register) {
        if (register) {
            txtTitle.setText("注册");
            llLoginForm.setVisibility(View.GONE);
            llRegisterForm.setVisibility(View.VISIBLE);
            editRegisterPhone.setText(editPhone.getText());
        } else {
            txtTitle.setText("登录");
            llRegisterForm.setVisibility(View.GONE);
            llLoginForm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message 1 is the countdown tick. After a send the button shows 60s. Each tick lowers the
     * count by one: after 60 ticks it shows 0s, and the 61st tick makes it -1, which resets it to
     * 60 and enables the button. So the button is locked for about 61 seconds.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                totalTime--;
                if (totalTime < 0) {
                    totalTime = 60;
                    // Clears any tick still queued, so a duplicate never keeps a second countdown
                    // running.
                    mMainHandler.removeMessages(1);
                    btnSendVcode.setEnabled(true);
                    btnSendVcode.setText("发送验证码");
                } else {
                    btnSendVcode.setText(totalTime + "s");
                    mMainHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message to any other handling in the base class.
        return false;
    }

    @Override
    public void onResponseSuccess(String tag, Object object) {
        // The cast assumes every successful reply object is a JSONObject.
        JSONObject json = (JSONObject) object;
        if (tag.equals("LOGIN")) {
            userBean = new Gson().fromJson(json.toString(), UserInfoBean.class);
            // Only code 1 counts as success; on any other code the server's msg is shown and
            // loading ends.
            if (userBean.code == 1) {
                // The loading dialog stays until the chat login answers.
                loginEMChat();
            } else {
                hideLoading();
                TXToastUtil.getInstatnce().showMessage(userBean.msg);
            }
        } else if (tag.equals("REGISTER")) {
            // Like the password reset, the register reply logs the new user in (token, phone).
            userBean = new Gson().fromJson(json.toString(), UserInfoBean.class);
            // A register reply with code 1 is treated like a login reply: its data is later stored
            // by saveUserInfo.
            if (userBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("注册成功");
                loginPhone = editRegisterPhone.getText().toString().trim();
                // This re-encodes the password field's current text rather than keeping the value
                // sent in the request.
                base64Pwd = encodePwd(editRegisterPwd.getText().toString());
                loginEMChat();
            } else {
                hideLoading();
                TXToastUtil.getInstatnce().showMessage(userBean.msg);
            }
        } else if (tag.equals("GET_SEND_VCODE")) {
            // There is no follow-up request here, so loading ends at once, whatever the code.
            hideLoading();
            BaseBean baseBean = new Gson().fromJson(json.toString(), BaseBean.class);
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("发送成功");
                // The button is disabled before the first tick is scheduled, so it cannot be
                // pressed again while the countdown runs.
                btnSendVcode.setEnabled(false);
                btnSendVcode.setText(totalTime + "s");
                mMainHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent event) {
        super.onResponseFailed(event);
        // Only the three tags this screen sends get the connection-failure toast; other failures
        // get only the base class handling.
        if (event.requestTag.equals("LOGIN") || event.requestTag.equals("REGISTER") || event.requestTag.equals("GET_SEND_VCODE")) {
            TXToastUtil.getInstatnce().showMessage("连接服务器失败!");
        }
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_login, null);
    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        llLoginForm = (LinearLayout) findViewById(R.id.llLoginForm);
        llRegisterForm = (LinearLayout) findViewById(R.id.llRegisterForm);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editPwd = (EditText) findViewById(R.id.editPwd);
        editRegisterPhone = (EditText) findViewById(R.id.editRegisterPhone);
        editVcode = (EditText) findViewById(R.id.editVcode);
        editRegisterPwd = (EditText) findViewById(R.id.editRegisterPwd);
        btnSendVcode = (Button) findViewById(R.id.btnSendVcode);
        // The title bar is recoloured here with the main colour, a white title and the back icon.
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.txtToRegister).setOnClickListener(this);
        findViewById(R.id.txtToLogin).setOnClickListener(this);
        findViewById(R.id.txtForgetPwd).setOnClickListener(this);
        findViewById(R.id.txtTreaty).setOnClickListener(this);
        btnSendVcode.setOnClickListener(this);
        // The screen always opens on the login form.
        showRegister(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick, so the handler does not update the button after the
        // screen is gone.
        mMainHandler.removeMessages(1);
        super.onDestroy();
    }
}
