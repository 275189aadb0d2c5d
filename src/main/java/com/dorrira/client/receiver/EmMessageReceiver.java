package com.dorrira.client.receiver;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Listens for incoming chat messages. Each delivery posts "customer_news_ring" (HomeTabActivity
 * shows the consult notification) and "play_ring" (sound, and MineFragment recounts messages).
 */
public class EmMessageReceiver implements EMMessageListener {
	private static EmMessageReceiver instance;

	public static EmMessageReceiver getinstance() {
		if (instance == null) {
			instance = new EmMessageReceiver();
		}
		return instance;
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		EventBus.getDefault().post("customer_news_ring");
		EventBus.getDefault().post("play_ring");
	}

}
