// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.util.Log;

/**
 * Debug log.
 */
public class TXDebug {
	private static final String TAG = "TXDebug";

	public static void o(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** Logs msg with the place where t was made (callers pass new Exception() for that). */
	public static void o(Throwable t, String msg) {
		StackTraceElement[] trace = t.getStackTrace();
		String where = trace.length > 0 ? trace[0].getClassName() + "." + trace[0].getMethodName() + ":" + trace[0].getLineNumber() : "";
		Log.d(TAG, where + " " + msg);
	}
}
