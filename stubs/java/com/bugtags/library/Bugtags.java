// Stand-in for the Bugtags crash-reporting SDK (not the real one): calls are accepted and do nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {
	public static void start(String appKey, Application application, int invocationEvent, BugtagsOptions options) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	/**
	 * Only watches the event, never consumes it.
	 */
	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}
}
