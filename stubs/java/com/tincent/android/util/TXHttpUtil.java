// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tincent.android.http.TXResponseEvent;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import de.greenrobot.event.EventBus;

/**
 * Asynchronous HTTP through loopj's AsyncHttpClient. Each request ends in exactly one
 * TXResponseEvent on EventBus, posted from the main thread after the call has returned:
 * HTTP 200 with a JSON object body -> statusCode 200, object[0] = the JSONObject;
 * 200 with any other body -> statusCode 200, object null, message says why;
 * no reply or another status -> that status (0 when no reply came), message = the error.
 * The request tag comes back unchanged in every case.
 */
public class TXHttpUtil {
	private static TXHttpUtil instance;
	/**
	 * loopj runs every request with one shared HttpContext. httpclient 4.5 keeps each request's
	 * connection in that context and reads it back while the request runs, so requests running
	 * together could use one another's finished connection and fail. Each request gets its own
	 * context here, on top of the shared one (cookies and the like are still read from it).
	 */
	private final AsyncHttpClient mClient = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static synchronized TXHttpUtil getInstance() {
		if (instance == null) {
			instance = new TXHttpUtil();
		}
		return instance;
	}

	/** Sets the headers sent with every request: JSON wanted, and the app's version as user agent. */
	public void setHttpClientHeadInfo(Context context) {
		mClient.addHeader("Accept", "application/json");
		mClient.setUserAgent(context.getPackageName() + "/" + TXSysInfoUtils.getVersionName(context)
				+ " (Android " + Build.VERSION.RELEASE + ")");
	}

	/** Params go in the query string. */
	public void get(String url, RequestParams params, String requestTag) {
		mClient.get(url, params, new ResponseHandler(requestTag));
	}

	/** Params go as a form, or as multipart when they hold files. */
	public void post(String url, RequestParams params, String requestTag) {
		mClient.post(url, params, new ResponseHandler(requestTag));
	}

	public void post(Context context, String url, HttpEntity entity, String contentType, String requestTag) {
		mClient.post(context, url, entity, contentType, new ResponseHandler(requestTag));
	}

	private static class ResponseHandler extends AsyncHttpResponseHandler {
		private final String mRequestTag;

		ResponseHandler(String requestTag) {
			super(Looper.getMainLooper());
			mRequestTag = requestTag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String body = responseBody != null ? new String(responseBody, Charset.forName("UTF-8")) : "";
			TXDebug.o("TXHttpUtil", mRequestTag + " " + statusCode + " " + body);
			Object[] object = null;
			String message = null;
			try {
				object = new Object[] { new JSONObject(body) };
			} catch (JSONException e) {
				message = "reply is not a JSON object: " + e.getMessage();
			}
			EventBus.getDefault().post(new TXResponseEvent(mRequestTag, statusCode, object, message));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			String message = error != null ? String.valueOf(error.getMessage()) : "HTTP " + statusCode;
			TXDebug.o("TXHttpUtil", mRequestTag + " failed " + statusCode + " " + message);
			EventBus.getDefault().post(new TXResponseEvent(mRequestTag, statusCode == 200 ? 0 : statusCode, null, message));
		}
	}
}
