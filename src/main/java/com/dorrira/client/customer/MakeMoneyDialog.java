/*
 * Shows one description text from the dialog_make_money layout and dismisses the dialog when
 * either rlMakeMoney or lyMakeMoney is tapped.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrira.client.R;

/**
 * 使用说明：
 * 
 * 在设置完dialog的内容后调用show()方法
 * 
 */
public class MakeMoneyDialog extends Dialog {

	private TextView txtDes;

	public MakeMoneyDialog(Context context) {
		super(context);
	}

	public MakeMoneyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_make_money);
		initView();
	}
	
	/**
	 * txtDes is assigned only in initView during onCreate, so call this once the dialog has been
	 * created or shown, or it throws NullPointerException.
	 */
	public void setDes(String msg){
		txtDes.setText(msg);
	}

	private void initView() {
		txtDes = (TextView)findViewById(R.id.txtDes);
		
		findViewById(R.id.rlMakeMoney).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MakeMoneyDialog.this.dismiss();
					}
				});
		findViewById(R.id.lyMakeMoney).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MakeMoneyDialog.this.dismiss();
					}
				});
	}

}
