/*
 * Collects feedback text and an optional contact phone, and sends them as a POST request tagged
 * "FEED_BACK". The screen closes when the server answers with code 1. initView wires the views and
 * pre-fills the phone from the saved user phone. onClick validates the input and starts the
 * request. onResponseSuccess matches the tag, hides the loading indicator and shows the result.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.factory.FeedBackFactory;
import com.dorrira.client.manager.PetClientManager;

import org.json.JSONObject;

/***
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity {

    private TextView txtTitle;
    private FrameLayout btnBack;

    private EditText editFeedback, editMobile;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitFeedback:
                // Only the feedback text is checked here. The phone field may be empty and is sent
                // as typed.
                if (TXVerifyUtil.isEmpty(editFeedback,"意见"))
                    return;
                // This loading indicator is hidden only in the FEED_BACK branch of
                // onResponseSuccess.
                showLoadingAndStay();
                submit();
                break;
            case R.id.btnBack:
                backPage();
            default:
                break;
        }
    }

    /**
     * Builds the request from the two fields. The tag passed to makePostRequest must match the
     * string compared in onResponseSuccess, or the reply is ignored.
     */
    private void submit() {
        FeedBackFactory factory = new FeedBackFactory();
        factory.setContent(editFeedback.getText().toString());
        factory.setTelephone(editMobile.getText().toString());
        String url = factory.getUrlWithQueryString(Constants.URL_FEED_BACK);
        PetClientManager.getInstance().makePostRequest(url,
                factory.create(), "FEED_BACK");
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String tag, Object object) {
        JSONObject json = (JSONObject) object;
        if (tag.equals("FEED_BACK")) {
            hideLoading();
            BaseBean baseBean= new Gson().fromJson(json.toString(), BaseBean.class);
            // Code 1 counts as success: show a toast and leave the page. Any other code shows the
            // server's msg and keeps the user's text so they can try again.
            if(baseBean.code==1){
                TXToastUtil.getInstatnce().showMessage("反馈成功");
                backPage();
            }else{
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_feedback, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        editFeedback = (EditText) findViewById(R.id.editFeedback);
        editMobile = (EditText) findViewById(R.id.editMobile);
        findViewById(R.id.btnSubmitFeedback).setOnClickListener(this);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        txtTitle.setText("意见反馈");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        // Pre-fills the contact phone from shared preferences, or leaves the field empty when no
        // phone was saved.
        editMobile.setText(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE,""));
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
