/*
 * Shows a dialog with two optional service texts, each in its own row that is visible only when
 * its text is non-empty. The views are looked up in onCreate, so both setters may only be called
 * once the dialog has been created, for example after show(). Tapping either outer container
 * closes it.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrira.client.R;

public class BusinessServeDialog extends Dialog {

	private TextView txtDropInServe, txtAfterServe;
	private LinearLayout lyChoosePet, lyAfterServe;

	public String dropInServe,afterServe;

	public BusinessServeDialog(Context context) {
		super(context);
	}

	public BusinessServeDialog(Context context, int dialogId) {
		super(context, dialogId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_business_serve);
		initView();
	}

	private void initView() {
		lyChoosePet = (LinearLayout) findViewById(R.id.lyChoosePet);
		lyAfterServe = (LinearLayout) findViewById(R.id.lyAfterServe);
		txtDropInServe = (TextView) findViewById(R.id.txtDropInServe);
		txtAfterServe = (TextView) findViewById(R.id.txtAfterServe);

		findViewById(R.id.rlServe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		findViewById(R.id.lyServe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * A null or empty string hides the row with GONE, so it takes no space; any other text is
	 * shown as given.
	 */
	public void setDropInServe(String dropInServe) {
		this.dropInServe = dropInServe;
		if (!TextUtils.isEmpty(dropInServe)) {
			lyChoosePet.setVisibility(View.VISIBLE);
			txtDropInServe.setText(dropInServe);
		} else {
			lyChoosePet.setVisibility(View.GONE);
		}
	}

	public void setAfterServe(String afterServe) {
		this.afterServe = afterServe;
		if (!TextUtils.isEmpty(afterServe)) {
			lyAfterServe.setVisibility(View.VISIBLE);
			// The shown text gets two carriage-return characters in front, while the stored field
			// keeps the text without them.
			txtAfterServe.setText("\r\r"+afterServe);
		} else {
			lyAfterServe.setVisibility(View.GONE);
		}
	}

}
