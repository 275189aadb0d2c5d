// Stand-in for the Umeng share SDK (not the real one): no share platform app is here, so every share reports an error.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
	public static boolean DEBUG = false;
	public static String REDIRECT_URL;
	/** The progress dialog a share would show; never shown by the stand-in. */
	public static Dialog dialog;
}
