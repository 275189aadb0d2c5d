// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Gets what IWXAPI.handleIntent finds in the Intent WeChat started the app's activity with.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
