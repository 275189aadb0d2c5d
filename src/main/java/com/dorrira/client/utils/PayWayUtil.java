package com.dorrira.client.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.dorrira.client.bean.PayParamsBean;

/**
 * Turns the payment parameters from the server into what the Alipay and WeChat SDKs take.
 */
public class PayWayUtil {

	/**
	 * 支付宝订单信息 for PayTask.pay. The server sends the whole signed order string in id; only
	 * when it is empty is an unsigned string put together from the other fields.
	 */
	public static String setAliPayOrderInfo(PayParamsBean.AlipayParams alipay) {
		if (!TextUtils.isEmpty(alipay.id)) {
			return alipay.id;
		}
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("partner=\"").append(alipay.partnerid).append("\"");
		orderInfo.append("&out_trade_no=\"").append(alipay.order_no).append("\"");
		orderInfo.append("&subject=\"").append(alipay.title).append("\"");
		orderInfo.append("&body=\"").append(alipay.title).append("\"");
		orderInfo.append("&total_fee=\"").append(alipay.totalprice).append("\"");
		orderInfo.append("&notify_url=\"").append(alipay.notify_url).append("\"");
		orderInfo.append("&service=\"mobile.securitypay.pay\"");
		orderInfo.append("&payment_type=\"1\"");
		orderInfo.append("&_input_charset=\"utf-8\"");
		return orderInfo.toString();
	}

	/**
	 * 微信支付请求 for IWXAPI.sendReq, filled from the server's parameters as they are.
	 */
	public static PayReq wxPayWay(Context context, PayParamsBean.WxpayParams weixin) {
		PayReq request = new PayReq();
		request.appId = weixin.appid;
		request.partnerId = weixin.partnerid;
		request.prepayId = weixin.prepayid;
		request.packageValue = weixin.packagevalue;
		request.nonceStr = weixin.noncestr;
		request.timeStamp = weixin.timestamp;
		request.sign = weixin.sign;
		return request;
	}

}
