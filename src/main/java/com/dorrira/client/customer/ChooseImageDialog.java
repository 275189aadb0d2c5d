package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrira.client.R;

/**
 * 选择图片对话框: a bottom sheet offering the camera (button 0) or the album (button 1), plus a
 * cancel.
 */
public class ChooseImageDialog {

	private static final int BUTTON_CAMERA = 0;
	private static final int BUTTON_ALBUM = 1;

	/**
	 * Shows the sheet. A pick dismisses it and reports the button index; cancel (button or back)
	 * reaches cancelListener when one is given.
	 */
	public static Dialog showAlert(Context context, final OnAlertSelectId alertSelectId,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog_choose_image);
		dialog.findViewById(R.id.txtTakePhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (alertSelectId != null) {
					alertSelectId.onClick(BUTTON_CAMERA);
				}
			}
		});
		dialog.findViewById(R.id.txtChooseAlbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (alertSelectId != null) {
					alertSelectId.onClick(BUTTON_ALBUM);
				}
			}
		});
		dialog.findViewById(R.id.txtImageCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}
}
