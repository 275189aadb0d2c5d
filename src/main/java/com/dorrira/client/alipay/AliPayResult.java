package com.dorrira.client.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果, parsed from the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that ends the part ("};" or the last "}"); null if the
	 * key is absent.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	/**
	 * "9000" 支付成功, "8000" 支付结果确认中, anything else failed or cancelled.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 同步返回的结果 (the signed order data to verify)
	 */
	public String getResult() {
		return result;
	}

}
