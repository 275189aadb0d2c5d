/*
 * Shows a title, a message and either one or two buttons; each button dismisses the dialog and
 * then notifies an optional listener. The mode is read once in onCreate, so setMode must come
 * before the dialog is shown. The text setters and setAlertDialogListener use views found in
 * initView, so they work only after onCreate has run.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrira.client.R;
import com.dorrira.client.utils.AndroidUtil;

/**
 * 显示提示对话框，可自定义按钮
 */
public class AlertDialog extends Dialog {

	public static final int MODE_TWO_BUTTON = 0;
	public static final int MODE_ONE_BUTTON = 1;

	/**
	 * Any value other than the two constants leaves the layout's default button setup.
	 */
	private int mCurrentMode = MODE_TWO_BUTTON;
	private TextView mTvMessage;
	private TextView mTvTitle;
	private TextView mBtnOk;
	private TextView mBtnNo;
	private View mViewBtnDivider;
	public LinearLayout lineTitle;
	private RelativeLayout relaNo;
	private DialogInterface mDialogInterface;

	public AlertDialog(Context context) {
		super(context);
	}

	public AlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Takes effect only if called before onCreate, which reads the mode once.
	 */
	public void setMode(int mode) {
		mCurrentMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		initView();
	}

	private void initView() {
		lineTitle = (LinearLayout) findViewById(R.id.lineTitle);
		relaNo = (RelativeLayout) findViewById(R.id.relaNo);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mBtnOk = (TextView) findViewById(R.id.btn_yes);
		mBtnNo = (TextView) findViewById(R.id.btn_no);

		switch (mCurrentMode) {
		case MODE_TWO_BUTTON:
			mBtnOk.setVisibility(View.VISIBLE);
			mBtnNo.setVisibility(View.VISIBLE);
			break;
		case MODE_ONE_BUTTON:
			// One-button mode hides the container of the cancel button and gives the OK button its
			// own background.
			relaNo.setVisibility(View.GONE);
			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_one);
			break;
		}

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses before calling back; without a listener the button only closes the
				// dialog.
				AlertDialog.this.dismiss();

				if (mDialogInterface != null) {
					mDialogInterface.OnOkClickListener();
				}
			}
		});

		mBtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.this.dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnCancelClickListener();
				}
			}
		});
	}

	/**
	 * 
	 * 设置提示文字内容
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		// mTvMessage is set in initView, so calling this before onCreate throws
		// NullPointerException.
		mTvMessage.setText(msg);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	public void setShowTitle() {
		lineTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the message's layout params with full width, wrapped height and a dip2px(25) left
	 * margin, and centers the text vertically.
	 */
	public void setTextShow(){
		mTvMessage.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(AndroidUtil.dip2px(getContext(), 25), 0, 0, 0);
		mTvMessage.setLayoutParams(layoutParams);
	}

	/**
	 * 设置按钮文字和点击监听
	 * 
	 * @param dialogInterface 按钮点击时回调
	 */
	public void setAlertDialogListener(String btn_left_txt,
			String btn_right_txt, DialogInterface dialogInterface) {
		// The right-hand text goes on the OK button and the left-hand text on the cancel button.
		this.mDialogInterface = dialogInterface;
		mBtnOk.setText(btn_right_txt);
		mBtnNo.setText(btn_left_txt);
	}

	public interface DialogInterface {
		void OnOkClickListener();

		void OnCancelClickListener();
	}

}
