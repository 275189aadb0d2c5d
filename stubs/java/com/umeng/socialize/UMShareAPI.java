// Stand-in for the Umeng share SDK (not the real one): no share platform app is here, so every share reports an error.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Platform apps answer through activity results; none is here, so every result is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
