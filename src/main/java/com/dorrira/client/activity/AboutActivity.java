/*
 * Shows a static about page. The header gets a fixed title and a visible back button, and the back
 * tap is the only interaction, leaving through backPage. The data, update and response hooks are
 * left empty, and both message handlers report false for every message.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.client.R;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity {

    //  顶部返回按钮
    private FrameLayout btnBack;
    // 顶部标题
    private TextView txtTitle;

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_about, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtTitle.setText("关于我们");
        btnBack.setVisibility(View.VISIBLE);
        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.icon_back);

        // The activity is its own click listener; onClick matches on the view id, so taps from any
        // other id fall through the switch.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
        }
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

}
