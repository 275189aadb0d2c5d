/*
 * Sets up the app's process-wide services when the process starts: push, the database and data
 * managers, the image cache, share-platform keys, crash reporting and the chat SDK. It also
 * exposes the running instance through a static getter. The chat message listener is added during
 * startup, while the chat connection listener is added only after an event string reports a
 * successful chat login.
 */
package com.dorrira.client;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.igexin.sdk.PushManager;
import com.tincent.android.TXAbsApplication;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXImageUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.dorrira.client.manager.DaoManager;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.receiver.EmConnectReceiver;
import com.dorrira.client.receiver.EmMessageReceiver;

public class PetClientApplication extends TXAbsApplication {
	/**
	 * Assigned in the constructor, so getInstance returns null only before the platform has
	 * constructed the Application.
	 */
	private static PetClientApplication mGloabalContext;

	public PetClientApplication() {
		mGloabalContext = this;
	}

	/**
	 * 获取整个程序的全局Context
	 * 
	 * @return 全局的Application实例
	 */
	public static PetClientApplication getInstance() {
		return mGloabalContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 开启log日志
		Config.DEBUG = true;
		// 个推初始化
		PushManager.getInstance().initialize(getApplicationContext());
		// 数据库管理初始化
		DaoManager.getInstance().init(this);
		// 数据管理初始化
		PetClientManager.getInstance().init(this);

		TXImageUtil.getInstance().init(this, Constants.CACHE_DIR);

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

		// 初始化bugtags
		final BugtagsOptions options = new BugtagsOptions.Builder()
				// 允许跟踪地理位置
				.trackingLocation(true)
				// 允许跟踪崩溃日志
				.trackingCrashLog(true)
				// 允许跟踪控制台日志
				.trackingConsoleLog(true)
				// 允许跟踪用户操作步骤
				.trackingUserSteps(true)
				// 允许崩溃时截屏
				.crashWithScreenshot(true).build();
		// 传入此 options 以完成初始化
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0, options);

		//初始化环信聊天模块
		EaseUI.getInstance().init(this, null);
		// Incoming chat messages go to the shared receiver from startup, before any chat login has
		// happened.
		EMClient.getInstance().chatManager().addMessageListener(EmMessageReceiver.getinstance());
	}

	@Override
	public void run() {
		
	}

	@Override
	public void onEventMainThread(Object evt) {
		// Only the exact string "login_emchat_success" adds the connection listener; any other
		// event object is ignored.
		if (evt instanceof String && ((String) evt).equals("login_emchat_success")) {
			TXDebug.o("dbg", "add listener for emchat");
			EMClient.getInstance().addConnectionListener(EmConnectReceiver.getinstance());
		}
	}
}
