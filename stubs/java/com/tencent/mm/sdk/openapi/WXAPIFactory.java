// Stand-in for the WeChat SDK (not the real one): there is no WeChat here; a pay request answers "cancelled" (-2) to the app's WXPayEntryActivity unless a test replaces WXAPIFactory.resultSource.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/**
	 * Plays WeChat: gives the answer to a request (null = no answer).
	 */
	public interface ResultSource {
		BaseResp answer(BaseReq req);
	}

	/** Answers every payment "cancelled by the user" (errCode -2). */
	public static final ResultSource CANCELLED = new ResultSource() {
		@Override
		public BaseResp answer(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return null;
			}
			PayReq payReq = (PayReq) req;
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.transaction = payReq.transaction;
			resp.prepayId = payReq.prepayId;
			resp.extData = payReq.extData;
			return resp;
		}
	};

	/** Only code among the tests may replace it (to answer paid, say). */
	public static volatile ResultSource resultSource = CANCELLED;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context, appId);
	}

	/**
	 * Reports WeChat as installed, so the app's pay flow reaches sendReq, whose answer comes from
	 * resultSource on the main thread. Request fields are not checked.
	 */
	private static class StandInWXAPI implements IWXAPI {
		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			if (req == null) {
				return false;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BaseResp resp = resultSource.answer(req);
					if (resp == null) {
						return;
					}
					String pkg = context.getPackageName();
					String entry = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
					Bundle bundle = new Bundle();
					resp.toBundle(bundle);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(pkg, pkg + entry));
					intent.putExtras(bundle);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
				return false;
			}
			Bundle bundle = intent.getExtras();
			if (intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX) {
				handler.onResp(new PayResp(bundle));
				return true;
			}
			return false;
		}
	}
}
