// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context, which TXAbsApplication hands it. Call on the main thread.
 */
public class TXToastUtil {
	private static TXToastUtil instance;
	private Context mContext;

	public static synchronized TXToastUtil getInstatnce() {
		if (instance == null) {
			instance = new TXToastUtil();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int resId) {
		showMessage(mContext.getString(resId));
	}
}
