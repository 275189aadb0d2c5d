// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat payment of a prepaid order, filled from the server's pay parameters.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

}
