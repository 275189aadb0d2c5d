/*
 * Resets a password using a phone verification code. Pressing send opens a Geetest captcha. The
 * listener built in init parses the first captcha result into mSecondResult and supplies it with
 * the phone for the second validation. On a "success" status it disables the send button and
 * starts a once-per-second countdown, which handleMessage drives through mMainHandler. Pressing
 * update checks all four fields and that both passwords match, then posts the phone, the code and
 * the encrypted password. A successful reset stores the returned token, the phone and the encoded
 * password, then closes the screen.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.gt3unbindsdk.Bind.GT3GeetestUtilsBind;
import com.geetest.gt3unbindsdk.Bind.GT3Toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.Base64;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.SecondResult;
import com.dorrira.client.bean.UserInfoBean;
import com.dorrira.client.factory.GetFindPasswordFactory;
import com.dorrira.client.factory.GetVcodeFactory;
import com.dorrira.client.manager.PetClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity {

    private TextView txtTitle;
    private FrameLayout btnBack;
    private EditText editPhone, editVcode, editPwd, editVerifyPwd;

    private Button btnSendVcode;
    /**
     * Seconds left on the send button's countdown. handleMessage counts it down and sets it back
     * to 60 once it passes zero, so each new countdown starts from 60.
     */
    private int totalTime = 60;

    /**
     * Kept from updatePassword so that the same encoded value can be saved under EASE_PWD when the
     * reset succeeds.
     */
    private String base64Pwd;


    private GT3GeetestUtilsBind gt3GeetestUtils;
    private static final String captchaURL = "http://" + "www.petapp.example" + "/Api/Geetest/challenge";
    private static final String validateURL = "http://" + "www.petapp.example" + "/Api/Geetest/two_challenge";

    /**
     * Filled by gt3GetDialogResult and read by gt3SecondResult, so the first captcha result must
     * arrive before the second validation asks for its parameters.
     */
    private SecondResult mSecondResult;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendVcode:
                if (TXVerifyUtil.isEmpty(editPhone, "电话号码"))
                    return;
                // Only the phone is checked before the captcha dialog opens. The countdown starts
                // later, from gt3DialogSuccessResult.
                gt3GeetestUtils.getGeetest(FindPassWordActivity.this);
                //图形验证码弹出框是否可以点击外部消失
                gt3GeetestUtils.setDialogTouch(true);
                break;
            case R.id.btnVerifyUpdate:
                if (TXVerifyUtil.isEmpty(editPhone, "电话号码"))
                    return;
                if (TXVerifyUtil.isEmpty(editVcode, "验证码"))
                    return;
                if (TXVerifyUtil.isEmpty(editPwd, "密码"))
                    return;
                if (TXVerifyUtil.isEmpty(editVerifyPwd, "确认密码"))
                    return;
                // The two passwords are compared exactly as typed, without trimming, so a trailing
                // space makes them differ.
                if (!editPwd.getText().toString().equals(editVerifyPwd.getText().toString())) {
                    TXToastUtil.getInstatnce().showMessage("输入的密码不相同");
                    return;
                }
                showLoading();
                updatePassword();
                break;
            case R.id.btnBack:
                backPage();
        }
    }

    /**
     * 更新密码
     */
    private void updatePassword() {
        GetFindPasswordFactory factory = new GetFindPasswordFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        // Encrypts the password bytes with XXTEA under a fixed key, then Base64-encodes them with
        // NO_WRAP so the parameter value contains no line breaks.
        base64Pwd = Base64.encodeToString(TXXXTEA.encrypt(editPwd.getText().toString().getBytes(),
                "YOUR_XXTEA_KEY".getBytes()), Base64.NO_WRAP);
        factory.setPwd(base64Pwd);
        factory.setCode(editVcode.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_GET_RESET_PASSWORD);
        PetClientManager.getInstance().makePostRequest(url,
                factory.create(), "GET_RESET_PASSWORD");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 is the countdown tick. Each tick decrements totalTime and reposts itself after
        // 1000 ms, so starting from 60 the button shows 59s down to 0s. The next tick takes the
        // value to -1, which resets it to 60, removes pending ticks and re-enables the button.
        switch (msg.what) {
            case 1:
                totalTime--;
                if (totalTime < 0) {
                    totalTime = 60;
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
        return false;
    }

    @Override
    public void onResponseSuccess(String tag, Object object) {
        // Loading is hidden before the tag is checked, so it disappears for any reply.
        hideLoading();
        JSONObject json = (JSONObject) object;
        if (tag.equals("GET_SEND_VCODE")) {
            BaseBean baseBean = new Gson().fromJson(json.toString(), BaseBean.class);
            // On code 1 the button is disabled and labelled with the current totalTime, and the
            // first tick is queued one second later.
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("发送成功");
                btnSendVcode.setEnabled(false);
                btnSendVcode.setText(totalTime + "s");
                mMainHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        } else if (tag.equals("GET_RESET_PASSWORD")) {
            // The reset reply is parsed as UserInfoBean because a success carries data with a
            // token and a phone. data is read only when code is 1.
            UserInfoBean userInfoBean = new Gson().fromJson(json.toString(), UserInfoBean.class);
            if (userInfoBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("修改成功");

                // Saves the new token, the phone and the encoded password from updatePassword into
                // shared preferences, under the keys defined in Constants.
                TXShareFileUtil.getInstance().putString(Constants.USER_TOKEN, userInfoBean.data.token);
                TXShareFileUtil.getInstance().putString(Constants.USER_PHONE, userInfoBean.data.phone);

                TXShareFileUtil.getInstance().putString(Constants.EASE_PWD, base64Pwd);

                backPage();
            } else {
                TXToastUtil.getInstatnce().showMessage(userInfoBean.msg);
            }
        }
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_update_password, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editVcode = (EditText) findViewById(R.id.editVcode);
        editPwd = (EditText) findViewById(R.id.editPwd);
        editVerifyPwd = (EditText) findViewById(R.id.editVerifyPwd);
        btnSendVcode = (Button) findViewById(R.id.btnSendVcode);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        btnSendVcode.setOnClickListener(this);
        findViewById(R.id.btnVerifyUpdate).setOnClickListener(this);
        btnBack.setOnClickListener(this);

        btnBack.setVisibility(View.VISIBLE);

        // Only the presence of the "updatePassword" extra is checked; its value is never read.
        // Just the title changes, and the reset flow is the same either way.
        if (getIntent().hasExtra("updatePassword")) {//修改密码
            txtTitle.setText("修改密码");
        } else {
            txtTitle.setText("找回密码");
        }
        ((CheckBox) findViewById(R.id.cboxPwd)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // When checked, the text is shown as a visible password. When unchecked, the
                    // text class with the password variation is restored, so the characters are
                    // masked again.
                    editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ); //显示密码
                }else{
                    editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD ); //隐藏密码
                }
            }
        });

        ((CheckBox) findViewById(R.id.cboxPwdVerify)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editVerifyPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ); //显示密码
                }else{
                    editVerifyPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD ); //隐藏密码
                }
            }
        });

        // Creates the captcha helper that the send button's click relies on. gt3GeetestUtils stays
        // null until this runs.
        init();
    }

    /**
     * 获取验证码
     */
    private void getVcode() {
        // Sends a GET request with the trimmed phone, tagged GET_SEND_VCODE. onResponseSuccess
        // starts the countdown when the reply has code 1.
        GetVcodeFactory factory = new GetVcodeFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_GET_SEND_VCODE);
        PetClientManager.getInstance().makeGetRequest(url,
                factory.create(), "GET_SEND_VCODE");
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }


    //初始化
    private void init() {
        // Binds the helper to this activity and gives it the challenge and validation URLs that
        // the captcha dialog uses.
        gt3GeetestUtils = new GT3GeetestUtilsBind(FindPassWordActivity.this);
        gt3GeetestUtils.gtDologo(captchaURL, validateURL, null);
        gt3GeetestUtils.setGtListener(new GT3GeetestUtilsBind.GT3Listener() {


            @Override
            public void gt3CloseDialog() {//图形验证码弹窗关闭
                // Closing or cancelling the dialog shows the same retry message and starts no
                // countdown.
                GT3Toast.show("验证未通过 请重试", getApplicationContext());

            }

            @Override
            public void gt3CancelDialog() {
                GT3Toast.show("验证未通过 请重试", getApplicationContext());
            }

            @Override
            public void gt3DialogReady() {


            }

            @Override
            public void gt3FirstGo() {


            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {


            }

            @Override
            public Map<String, String> captchaApi1() {

                Map<String, String> map1 = new HashMap<>();
                map1.put("testkey1", "12315");
                map1.put("testkey2", "12315");
                map1.put("testkey3", "12315");
                return map1;
            }

            @Override
            public boolean gtSetIsCustom() {
                return false;
            }

            @Override
            public void gereg_21() {

            }


            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }


            @Override
            public void gt3GetDialogResult(String s) {//验证结果回调给客户端

                Gson gson = new Gson();
                // Parses the dialog's JSON result. The three values that gt3SecondResult sends are
                // read from this object.
                mSecondResult = gson.fromJson(s, SecondResult.class);


            }

            @Override
            public void gt3GetDialogResult(boolean b, String s) {


            }

            @Override
            public Map<String, String> gt3SecondResult() {

                // Parameters for the second validation: the three Geetest values from
                // mSecondResult, the trimmed phone, and type "pass".
                Map<String, String> map2 = new HashMap<>();
                map2.put("challenge", mSecondResult.getGeetest_challenge());
                map2.put("validate", mSecondResult.getGeetest_validate());
                map2.put("seccode", mSecondResult.getGeetest_seccode());
                map2.put("phone", editPhone.getText().toString().trim());
                map2.put("type", "pass"); // pass为找回密码

                return map2;
            }

            @Override
            public void gt3DialogSuccessResult(String res) {//二次验证结果回调给客户端
                // An empty reply, a status other than "success", or a parse failure all close the
                // dialog. Only "success" finishes it and starts the countdown.
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jsonObj = new JSONObject(res);
                        String sta = jsonObj.getString("status");
                        if ("success".equals(sta)) {
                            gt3GeetestUtils.gt3TestFinish();
                            btnSendVcode.setEnabled(false);
                            // Starts the same countdown as the GET_SEND_VCODE reply: the label
                            // shows totalTime, and the first tick comes one second later.
                            btnSendVcode.setText(totalTime + "s");
                            mMainHandler.sendEmptyMessageDelayed(1, 1000);

                        } else {
                            gt3GeetestUtils.gt3TestClose();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        gt3GeetestUtils.gt3TestClose();
                        // Reached when the reply is not a JSON object or has no status. The reply
                        // is then tried as a BaseBean so the server's msg can be shown; if that
                        // parse fails too, the error is only logged.
                        try {
                            BaseBean baseBean = new Gson().fromJson(res, BaseBean.class);
                            TXToastUtil.getInstatnce().showMessage(baseBean.msg);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                } else {

                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3AjaxResult(String s) {

            }

            @Override
            public void gt3DialogOnError(String error) {

                // On a dialog error, all pending helper tasks are cancelled and no message is
                // shown.
                gt3GeetestUtils.cancelAllTask();


            }
        });
    }


}
