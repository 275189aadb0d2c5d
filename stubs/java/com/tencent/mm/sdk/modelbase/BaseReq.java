// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	/**
	 * A ConstantsAPI.COMMAND_* value.
	 */
	public abstract int getType();
}
