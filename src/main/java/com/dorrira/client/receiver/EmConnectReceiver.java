package com.dorrira.client.receiver;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import de.greenrobot.event.EventBus;

/**
 * Listens to the chat connection. When the account is removed or logged in on another device,
 * it posts "USER_REMOVED" or "USER_LOGIN_ANOTHER_DEVICE" on EventBus; the screens react to those.
 */
public class EmConnectReceiver implements EMConnectionListener {
	private static EmConnectReceiver instance;

	public static EmConnectReceiver getinstance() {
		if (instance == null) {
			instance = new EmConnectReceiver();
		}
		return instance;
	}

	@Override
	public void onConnected() {
	}

	/**
	 * Other errors (network loss) are left to the chat client to reconnect.
	 */
	@Override
	public void onDisconnected(int error) {
		if (error == EMError.USER_REMOVED) {
			EventBus.getDefault().post("USER_REMOVED");
		} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
			EventBus.getDefault().post("USER_LOGIN_ANOTHER_DEVICE");
		}
	}

}
