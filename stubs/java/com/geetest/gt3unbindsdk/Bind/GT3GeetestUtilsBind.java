// Stand-in for the Geetest captcha SDK (not the real one): no puzzle is shown; the check passes and the second step is posted to the backend replacement.
package com.geetest.gt3unbindsdk.Bind;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Geetest captcha, second-step ("bind") flavour. getGeetest shows no puzzle and counts it as solved.
 * On the main thread it calls the listener in this order: captchaApi1, gt3FirstResult,
 * gt3DialogReady, gt3GetDialogResult(true, json), gt3GetDialogResult(json) (json holds
 * geetest_challenge, geetest_validate, geetest_seccode), then, unless gtSetIsCustom() is true,
 * gt3SecondResult; that map is POSTed form-encoded on a background thread to the validate URL
 * with its scheme, host and port replaced by the backend replacement (system property
 * "stub.backend", default http://127.0.0.1:18765), and the reply body goes to
 * gt3DialogSuccessResult on the main thread (a failed request or a non-200 reply goes to
 * gt3DialogOnError). The captcha URL is not requested.
 */
public class GT3GeetestUtilsBind {
	public static final String BACKEND_PROPERTY = "stub.backend";
	public static final String DEFAULT_BACKEND = "http://127.0.0.1:18765";

	public interface GT3Listener {
		void gt3CloseDialog();

		void gt3CancelDialog();

		void gt3DialogReady();

		void gt3FirstGo();

		void gt3FirstResult(JSONObject jsonObject);

		Map<String, String> captchaApi1();

		boolean gtSetIsCustom();

		void gereg_21();

		void gt3GeetestStatisticsJson(JSONObject jsonObject);

		void gt3GetDialogResult(String result);

		void gt3GetDialogResult(boolean success, String result);

		Map<String, String> gt3SecondResult();

		void gt3DialogSuccessResult(String result);

		void gt3AjaxResult(String result);

		void gt3DialogOnError(String error);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String captchaURL;
	private String validateURL;
	private GT3Listener listener;
	/** Bumped by cancelAllTask, so a reply of an earlier check is dropped. */
	private volatile int task;

	public GT3GeetestUtilsBind(Context context) {
	}

	public void gtDologo(String captchaURL, String validateURL, Object params) {
		this.captchaURL = captchaURL;
		this.validateURL = validateURL;
	}

	public void setGtListener(GT3Listener listener) {
		this.listener = listener;
	}

	public void setDialogTouch(boolean touchOutsideCloses) {
	}

	public void getGeetest(Context context) {
		final int thisTask = task;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null || thisTask != task) {
					return;
				}
				String challenge = UUID.randomUUID().toString().replace("-", "");
				String validate = UUID.randomUUID().toString().replace("-", "");
				JSONObject first = new JSONObject();
				JSONObject result = new JSONObject();
				try {
					first.put("success", 1);
					first.put("challenge", challenge);
					first.put("gt", "stand-in");
					first.put("new_captcha", true);
					result.put("geetest_challenge", challenge);
					result.put("geetest_validate", validate);
					result.put("geetest_seccode", validate + "|jordan");
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.captchaApi1();
				listener.gt3FirstResult(first);
				listener.gt3DialogReady();
				listener.gt3GetDialogResult(true, result.toString());
				listener.gt3GetDialogResult(result.toString());
				if (listener.gtSetIsCustom()) {
					return;
				}
				final Map<String, String> fields = listener.gt3SecondResult();
				new Thread(new Runnable() {
					@Override
					public void run() {
						post(thisTask, fields);
					}
				}).start();
			}
		});
	}

	/**
	 * The validate URL's path (and query) on the backend replacement.
	 */
	static String backendUrl(String url) throws Exception {
		String base = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + new URL(url).getFile();
	}

	private void post(final int thisTask, Map<String, String> fields) {
		String reply = null;
		String error = null;
		try {
			StringBuilder body = new StringBuilder();
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl(validateURL)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code == 200) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				reply = bytes.toString("UTF-8");
			} else {
				error = "HTTP " + code;
			}
			connection.disconnect();
		} catch (Exception e) {
			error = e.toString();
		}
		final String finalReply = reply;
		final String finalError = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null || thisTask != task) {
					return;
				}
				if (finalError == null) {
					listener.gt3DialogSuccessResult(finalReply);
				} else {
					listener.gt3DialogOnError(finalError);
				}
			}
		});
	}

	/**
	 * Would close the (not shown) dialog with a success mark.
	 */
	public void gt3TestFinish() {
	}

	/**
	 * Would close the (not shown) dialog with a failure mark.
	 */
	public void gt3TestClose() {
	}

	public void cancelAllTask() {
		task++;
	}
}
