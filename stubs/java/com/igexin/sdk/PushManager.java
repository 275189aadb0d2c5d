// Stand-in for the Getui push SDK (not the real one): there is no push service here; calls are accepted and do nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Would start the push service and later hand the app a client id; the stand-in does neither.
	 */
	public void initialize(Context context) {
	}
}
