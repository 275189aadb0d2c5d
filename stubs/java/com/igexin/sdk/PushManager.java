// Stand-in for the Getui push SDK (not the real one): there is no push service here; initialize hands the app's receiver a client id, deliverPayload plays the push server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Talks to the app as the SDK does: by broadcasts with action "com.igexin.sdk.action." + the
 * PUSH_APPID meta-data of the manifest, sent to the app's own package.
 */
public class PushManager {
	private static PushManager instance;
	private final String clientId = UUID.randomUUID().toString().replace("-", "");
	private int messageCount;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Starts the (absent) push service: the app's receiver gets the client id (GET_CLIENTID).
	 */
	public void initialize(Context context) {
		Bundle extras = new Bundle();
		extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		extras.putString("clientid", clientId);
		send(context, extras);
	}

	/**
	 * Stand-in only (the real SDK gets messages from its server): hands the app's receiver a
	 * pushed message (GET_MSG_DATA) with this payload.
	 */
	public synchronized void deliverPayload(Context context, byte[] payload) {
		messageCount++;
		Bundle extras = new Bundle();
		extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		extras.putByteArray("payload", payload);
		extras.putString("taskid", "task" + messageCount);
		extras.putString("messageid", "msg" + messageCount);
		send(context, extras);
	}

	private void send(Context context, Bundle extras) {
		String appId;
		try {
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		context.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName()).putExtras(extras));
	}
}
