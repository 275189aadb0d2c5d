package com.dorrira.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat returns pay results to an activity with this package and class name. The result is
 * posted on EventBus as WX_PAY_SUCCESS or WX_PAY_FAIL for the order and booking screens, and the
 * screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static String WX_PAY_SUCCESS = "WX_PAY_SUCCESS";
	public static String WX_PAY_FAIL = "WX_PAY_FAIL";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same app id as the pay requests of SettlementCenterActivity and OrderDetailsActivity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 is success; -1 (error) and -2 (cancelled by the user) are failures.
			if (resp.errCode == 0) {
				EventBus.getDefault().post(WX_PAY_SUCCESS);
			} else {
				EventBus.getDefault().post(WX_PAY_FAIL);
			}
		}
		finish();
	}
}
