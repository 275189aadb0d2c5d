// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Signs request params: sign = lowercase hex MD5 of method + url + the params' "key=value" pairs
 * sorted and joined by "&" + secret. A sign left in the params from an earlier request is not signed.
 */
public class TXSignUtil {
	private static TXSignUtil instance;

	public static synchronized TXSignUtil getInstance() {
		if (instance == null) {
			instance = new TXSignUtil();
		}
		return instance;
	}

	/** Returns the sign; when putInParams it is also put into params as "sign". */
	public String makeSign(String url, String method, RequestParams params, String secret, boolean putInParams) {
		params.remove("sign");
		String[] pairs = params.toString().length() > 0 ? params.toString().split("&") : new String[0];
		Arrays.sort(pairs);
		StringBuilder text = new StringBuilder(method).append(url);
		for (int i = 0; i < pairs.length; i++) {
			text.append(i == 0 ? "" : "&").append(pairs[i]);
		}
		text.append(secret);
		String sign = md5(text.toString());
		if (putInParams) {
			params.put("sign", sign);
		}
		return sign;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
