package com.dorrira.client.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushConsts;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.HomeTabActivity;

import org.json.JSONObject;

/**
 * 个推消息接收. Stores the client id under "cid" (HomeTabActivity uploads it), and shows a pushed
 * message as a notification that opens HomeTabActivity with the extras it routes on: "action"
 * (system, advance or order), "msid" and "id".
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
		case PushConsts.GET_CLIENTID:
			TXShareFileUtil.getInstance().putString("cid", bundle.getString("clientid"));
			break;
		case PushConsts.GET_MSG_DATA:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				try {
					showNotification(context, new JSONObject(new String(payload, "UTF-8")));
				} catch (Exception e) {
					TXDebug.o(e, "push payload");
				}
			}
			break;
		}
	}

	/**
	 * The payload is JSON: title, message, action, msid, id.
	 */
	private void showNotification(Context context, JSONObject json) {
		Intent intent = new Intent(context, HomeTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("action", json.optString("action"));
		intent.putExtra("msid", json.optString("msid"));
		intent.putExtra("id", json.optString("id"));
		// Each message gets its own request code and id, so an earlier one keeps its extras.
		int id = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher_statusbar)
				.setTicker(json.optString("title"))
				.setContentTitle(json.optString("title"))
				.setContentText(json.optString("message"))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
