// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key/value store (one SharedPreferences file). TXAbsApplication hands it
 * the application context; reads and writes may come from any thread.
 */
public class TXShareFileUtil {
	private static final String FILE_NAME = "tx_share_file";
	private static TXShareFileUtil instance;
	private SharedPreferences mPreferences;

	public static synchronized TXShareFileUtil getInstance() {
		if (instance == null) {
			instance = new TXShareFileUtil();
		}
		return instance;
	}

	public void init(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		String value = mPreferences.getString(key, defValue);
		return value != null ? value : defValue;
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
