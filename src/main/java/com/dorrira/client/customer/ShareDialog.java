package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrira.client.R;

/**
 * 分享对话框: the five share targets at the bottom of the screen. The hosting Activity must
 * implement View.OnClickListener; taps on txtShareWx, txtShareFirend, txtShareQQ, txtShareZone and
 * txtShareSina go to its onClick, which shares through ShareUtil and dismisses the dialog.
 */
public class ShareDialog extends Dialog {

	private Activity activity;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		View.OnClickListener hostListener = (View.OnClickListener) activity;
		findViewById(R.id.txtShareWx).setOnClickListener(hostListener);
		findViewById(R.id.txtShareFirend).setOnClickListener(hostListener);
		findViewById(R.id.txtShareQQ).setOnClickListener(hostListener);
		findViewById(R.id.txtShareZone).setOnClickListener(hostListener);
		findViewById(R.id.txtShareSina).setOnClickListener(hostListener);
		findViewById(R.id.txtShareCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
