// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The answer to a PayReq: errCode 0 paid, -2 cancelled by the user, others failed.
 */
public class PayResp extends BaseResp {
	public String prepayId;
	public String returnKey;
	public String extData;

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		fromBundle(bundle);
	}

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("_wxapi_payresp_prepayid", prepayId);
		bundle.putString("_wxapi_payresp_returnkey", returnKey);
		bundle.putString("_wxapi_payresp_extdata", extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString("_wxapi_payresp_prepayid");
		returnKey = bundle.getString("_wxapi_payresp_returnkey");
		extData = bundle.getString("_wxapi_payresp_extdata");
	}
}
