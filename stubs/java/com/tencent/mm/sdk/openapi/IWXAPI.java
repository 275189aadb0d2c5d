// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * Hands the request to WeChat. Its answer comes back later as an Intent starting the app's
	 * &lt;package&gt;.wxapi.WXPayEntryActivity (a payment) or .wxapi.WXEntryActivity (anything else).
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Reads WeChat's answer from such an Intent and gives it to the handler; false if the Intent
	 * holds none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
