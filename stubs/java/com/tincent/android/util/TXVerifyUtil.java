// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Form checks; each failed check shows its own toast.
 */
public class TXVerifyUtil {
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True (after a toast naming the field) when the field holds nothing but blanks. */
	public static boolean isEmpty(EditText editText, String fieldName) {
		if (editText.getText().toString().trim().length() == 0) {
			TXToastUtil.getInstatnce().showMessage(fieldName + "不能为空");
			return true;
		}
		return false;
	}

	/** True when the field holds a mainland cell phone number (11 digits, starting 13..19); otherwise a toast. */
	public static boolean checkCellphone(EditText editText) {
		if (CELLPHONE.matcher(editText.getText().toString().trim()).matches()) {
			return true;
		}
		TXToastUtil.getInstatnce().showMessage("请输入正确的手机号码");
		return false;
	}
}
