/*
 * Decides where the app goes on launch. initView registers the chat connection listener and reads
 * the first-start flag, which sends a fresh install to SplashActivity. Otherwise, a stored token
 * triggers a login-status request tagged CHECK_LOGIN_STATUS, and its reply or failure arrives in
 * onResponseSuccess or onResponseFailed. Those handlers may first log in to chat through
 * loginEMChat. Most branches end by posting message 1 with a two-second delay, and handleMessage
 * turns that message into opening HomeTabActivity.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.receiver.EmConnectReceiver;
import com.dorrira.client.bean.LoginStatusBean;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.LocationUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1 is the only case handled. Each sender posts it with a 2 * 1000 ms delay, so
		// the welcome screen stays up for at least two seconds.
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(this, HomeTabActivity.class);
			intent.putExtra("startHome", "startHome");
			startActivity(intent);
			backPage();
			break;
		}
		return false;
	}

	@Override
	public void onResponseSuccess(String tag, Object object) {
		hideLoading();
		// The cast runs before the tag check, so any successful response that is not a JSONObject
		// throws here.
		JSONObject json = (JSONObject) object;
		// Only the CHECK_LOGIN_STATUS reply is handled. The JSONObject is turned back into text so
		// Gson can map it onto LoginStatusBean. A code other than 1 goes home as well.
		if (tag.equals("CHECK_LOGIN_STATUS")) {
			Gson gson = new Gson();
			LoginStatusBean loginStatusBean = gson.fromJson(json.toString(),
					LoginStatusBean.class);
			if (loginStatusBean.code == 1) {
				// When code is 1, data and data.status must be non-null, or equals throws.
				if (loginStatusBean.data.status.equals("1")) {
					String usertoken = TXShareFileUtil.getInstance().getString(
							Constants.USER_TOKEN, "");
					if (usertoken.length() > 0) {
						// A chat session the SDK already holds skips the login and goes straight
						// to the delayed home message.
						if (!EMClient.getInstance().isLoggedInBefore()) {
							// The stored phone is the chat user name and EASE_PWD the password;
							// missing values are passed as empty strings.
							loginEMChat(
									TXShareFileUtil.getInstance().getString(
											Constants.USER_PHONE, ""),
									TXShareFileUtil.getInstance().getString(
											Constants.EASE_PWD, ""));
						} else {
							mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
						}
					}
				} else {
					// 过期了
					TXShareFileUtil.getInstance().putString(
							Constants.USER_TOKEN, "");
					mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
				}
			} else {
				mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
			}
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent event) {
		super.onResponseFailed(event);
		if (event.requestTag.equals("CHECK_LOGIN_STATUS")) {
			// A failed status check still moves on to home after the same delay.
			mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
		}
	}



	@Override
	public View inflateContentView() {
		TXDebug.o("loaction", "开始定位");
		// No reference is kept, so anything LocationUtil does must start in its constructor.
		new LocationUtil(this.getApplicationContext());
        return this.getLayoutInflater().inflate(R.layout.activity_welcome, null);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		// 设置连接监听
		EMClient.getInstance().addConnectionListener(EmConnectReceiver.getinstance());
	
		
		// Defaults to true, so only a stored false skips the splash. finish() keeps Back from
		// returning here.
		boolean isFirst = TXShareFileUtil.getInstance().getBoolean(
				"is_first_start", true);
		if (isFirst == true) {
			Intent intent = new Intent(WelcomeActivity.this,
					SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			String usertoken = TXShareFileUtil.getInstance().getString(
					Constants.USER_TOKEN, "");
			if (usertoken.length() > 0) {
				// Only a non-empty stored token causes the server to be asked.
				getLoginStatus();
			} else {
				mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
			}
		}

	}

	@Override
	public void updateView() {
	}

	// 请求当前登录用户的状态
	private void getLoginStatus() {
		GeneralRequestFactory fractory = new GeneralRequestFactory();
		String address = fractory
				.getUrlWithQueryString(Constants.URL_CHECK_LOGIN_STATUS);
		// The tag routes the reply to onResponseSuccess or onResponseFailed, which match on the
		// same string.
		PetClientManager.getInstance().makeGetRequest(address,
				fractory.create(), "CHECK_LOGIN_STATUS");
	}

	// 登录环信
	private void loginEMChat(String username, String password) {

		// Posting through mMainHandler runs the navigation on the handler's thread, whichever
		// thread the SDK uses for callbacks.
		EMClient.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Subscribers elsewhere match this exact string.
				EventBus.getDefault().post("login_emchat_success");
				mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				// A failed chat login still leads home.
				mMainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
			}
		});
	}

}
