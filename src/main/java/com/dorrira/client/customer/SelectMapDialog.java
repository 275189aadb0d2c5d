package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorrira.client.R;

/**
 * 选择地图对话框: Gaode, Baidu or Tencent navigation. The hosting Activity must implement
 * View.OnClickListener; taps on txtGaode, txtBaidu and txtTengxun go to its onClick, which
 * dismisses the dialog and starts the chosen app.
 */
public class SelectMapDialog extends Dialog {

	private Activity activity;

	public SelectMapDialog(Context context, int theme) {
		super(context, theme);
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_map);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		View.OnClickListener hostListener = (View.OnClickListener) activity;
		findViewById(R.id.txtGaode).setOnClickListener(hostListener);
		findViewById(R.id.txtBaidu).setOnClickListener(hostListener);
		findViewById(R.id.txtTengxun).setOnClickListener(hostListener);
		findViewById(R.id.txtMapCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
