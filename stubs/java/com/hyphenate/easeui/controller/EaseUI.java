// Stand-in for the Easemob EaseUI kit (not the real one): starts the stand-in chat client.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {
	private static EaseUI instance;
	private Context appContext;

	private EaseUI() {
	}

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/**
	 * Starts the chat client; null options mean the defaults.
	 */
	public synchronized boolean init(Context context, EMOptions options) {
		appContext = context.getApplicationContext();
		EMClient.getInstance().init(appContext, options == null ? new EMOptions() : options);
		return true;
	}

	public Context getContext() {
		return appContext;
	}
}
