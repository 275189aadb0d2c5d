// Stand-in for the Alipay SDK (not the real one): there is no Alipay here, so every payment answers "cancelled" (6001) unless a test replaces resultSource.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order through Alipay. pay blocks (call it off the main thread) and returns the SDK's
 * result string, resultStatus={..};memo={..};result={..}, where "9000" means paid.
 */
public class PayTask {
	/**
	 * Gives pay's answer.
	 */
	public interface ResultSource {
		String pay(Activity activity, String orderInfo);
	}

	/** The answer of a cancelled payment, as the SDK gives it. */
	public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	/** Answers cancelled. Only code among the tests may replace it (to answer paid, say). */
	public static final ResultSource CANCELLED = new ResultSource() {
		@Override
		public String pay(Activity activity, String orderInfo) {
			return RESULT_CANCELLED;
		}
	};

	public static volatile ResultSource resultSource = CANCELLED;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		return resultSource.pay(activity, orderInfo);
	}
}
