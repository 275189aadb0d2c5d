/*
 * Static screen that shows the service-terms layout under a title bar whose only action, the back
 * button, closes the page.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.client.R;

public class TreatyActivity extends BaseActivity{
	private FrameLayout btnBack;
	private TextView txtTitle;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
	}
	
	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_treaty, null);
	}
	
	@Override
	public void updateView() {
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The title is set in code; the terms content comes from the activity_treaty layout.
		txtTitle.setText("掌上宠吧服务条款");
		// Back is made visible and routed to onClick, the only click this screen handles.
		btnBack.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
}
