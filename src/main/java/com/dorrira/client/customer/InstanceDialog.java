/*
 * Shows an alert with a title, a message and either one or two buttons, shared through the static
 * instanceDialog that getInstance hands out. Views are looked up in onCreate, which runs when the
 * dialog is first shown or created, so setMessage, setTitle, setShowTitle, setTextShow and
 * setAlertDialogListener throw NullPointerException before then; setMode alone may be called
 * earlier. Both buttons dismiss the dialog and then call the matching DialogInterface method if
 * one is set. Because the instance is reused, the texts, mode and callback set by an earlier
 * caller stay until they are replaced.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrira.client.R;
import com.dorrira.client.utils.AndroidUtil;

public class InstanceDialog extends Dialog {

	/**
	 * 显示两个按钮
	 */
	public static final int MODE_TWO_BUTTON = 0;
	/**
	 * 显示一个按钮
	 */
	public static final int MODE_ONE_BUTTON = 1;
	/**
	 * Shared dialog, replaced only by getInstance.
	 */
	public static InstanceDialog instanceDialog;
	private TextView mTvTitle, mTvMessage;
	private TextView mBtnOk, mBtnNo;
	public LinearLayout lineTitle;
	private RelativeLayout relaNo;
	private View mViewBtnDivider;
	private DialogInterface mDialogInterface;
	/**
	 * Context first passed to getInstance; used only to decide when a new dialog is needed.
	 */
	private Context mOwnerContext;
	/**
	 * The OK button's background from the layout, saved in initView so setMode can restore it
	 * after the one-button drawable has replaced it.
	 */
	private Drawable mBtnOkBackground;

	/**
	 * Starts as two buttons; initView reads it when the views are built.
	 */
	private int mCurrentMode = MODE_TWO_BUTTON;

	public InstanceDialog(Context context) {
		super(context);
	}

	public InstanceDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The dialog is created on the first call and again once the activity it was made for is
	 * finishing. Other calls return that same dialog, and it lives in a static field.
	 */
	public static InstanceDialog getInstance(Context context) {
		// A non-Activity owner never counts as finishing, so its dialog is kept; on reuse the
		// context argument is ignored.
		if (instanceDialog == null || instanceDialog.mOwnerContext instanceof Activity
				&& ((Activity) instanceDialog.mOwnerContext).isFinishing()) {
			instanceDialog = new InstanceDialog(context, R.style.alert_dialog);
			instanceDialog.mOwnerContext = context;
		}
		return instanceDialog;
	}

	/**
	 * 根据mode显示出不同的按钮数
	 */
	public void setMode(int mode) {
		// Applied in initView, or right away once the views exist.
		mCurrentMode = mode;
		if (relaNo != null) {
			// Any mode other than MODE_ONE_BUTTON shows the cancel button and restores the saved
			// background.
			relaNo.setVisibility(mode == MODE_ONE_BUTTON ? View.GONE : View.VISIBLE);
			if (mode == MODE_ONE_BUTTON) {
				mBtnOk.setBackgroundResource(R.drawable.dialog_btn_one);
			} else {
				mBtnOk.setBackground(mBtnOkBackground);
			}
		}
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
		// Saved before the mode switch, so it always holds the layout's own drawable.
		mBtnOkBackground = mBtnOk.getBackground();
		switch (mCurrentMode) {
		case MODE_ONE_BUTTON:
			relaNo.setVisibility(View.GONE);
			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_one);
			break;
		case MODE_TWO_BUTTON:
			mBtnOk.setVisibility(View.VISIBLE);
			mBtnNo.setVisibility(View.VISIBLE);
			break;
		}
		// 确认按钮事件
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mDialogInterface != null)
					mDialogInterface.OnOkClickListener();
			}
		});
		// 取消按钮事件
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mDialogInterface != null)
					mDialogInterface.OnCancelClickListener();
			}
		});
	}

	public void setMessage(String msg) {
		mTvMessage.setText(msg);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	public void setShowTitle() {
		mTvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Centres the message vertically and replaces its layout params with full width, wrapped
	 * height and a 25 dp left margin converted through AndroidUtil.dip2px.
	 */
	public void setTextShow() {
		mTvMessage.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(AndroidUtil.dip2px(getContext(), 25), 0, 0, 0);
		mTvMessage.setLayoutParams(layoutParams);
	}

	/**
	 * The left text goes on the cancel button and the right text on OK; the listener replaces any
	 * earlier one.
	 */
	public void setAlertDialogListener(String btn_left_txt, String btn_right_txt,
			DialogInterface dialogInterface) {
		this.mDialogInterface = dialogInterface;
		mBtnOk.setText(btn_right_txt);
		mBtnNo.setText(btn_left_txt);
	}

	/**
	 * Callbacks for the two buttons, each called after the dialog has been dismissed.
	 */
	public interface DialogInterface {

		public void OnOkClickListener();

		public void OnCancelClickListener();
	}
}
