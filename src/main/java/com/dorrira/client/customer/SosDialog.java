/*
 * Bottom-of-screen dialog that routes the user to one of four SOS lists. onCreate wires five
 * entries to this dialog's own onClick. onClick turns the view id into a list type and passes it
 * to openSosList, which dismisses the dialog and starts SosListActivity with that type as an int
 * extra. The close entry only dismisses.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrira.client.R;
import com.dorrira.client.activity.SosListActivity;

/**
 * SOS 入口对话框, shown from the sos tab: 寻找宠物, 捡宠信息, 爱心领养 and 免费送养 open the SOS
 * list with "type" 1 to 4. It handles its own clicks.
 */
public class SosDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	public SosDialog(Context context, int theme) {
		super(context, theme);
		// The cast requires an Activity as the context; openSosList starts the next screen from
		// this activity.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sos);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.txtSosFind).setOnClickListener(this);
		findViewById(R.id.txtSosPick).setOnClickListener(this);
		findViewById(R.id.txtSosAdopt).setOnClickListener(this);
		findViewById(R.id.txtSosGive).setOnClickListener(this);
		findViewById(R.id.txtSosClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the five wired in onCreate reach the default branch and do nothing.
		switch (v.getId()) {
		case R.id.txtSosFind:
			openSosList(1);
			break;
		case R.id.txtSosPick:
			openSosList(2);
			break;
		case R.id.txtSosAdopt:
			openSosList(3);
			break;
		case R.id.txtSosGive:
			openSosList(4);
			break;
		case R.id.txtSosClose:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void openSosList(int type) {
		// Dismissed first, so the dialog is no longer showing when the user comes back from the
		// list.
		dismiss();
		Intent intent = new Intent(activity, SosListActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

}
