/*
 * Covers start-up and background work: the session check and chat login, location to region codes,
 * tab switching by bus events, pet types, the version check, push ids and notifications, chat
 * alerts, forced log-outs and the record of viewed businesses. Tests start the app through start()
 * or launch(), post bus events, and feed the push and chat clients payloads, messages and
 * disconnects. Results are read from preferences, the tab host, toasts, dialogs, notifications,
 * the backend and the local database.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.HomeTabActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.MessageDetailsActivity;
import com.dorrira.client.activity.OrderDetailsActivity;
import com.dorrira.client.activity.ReservationDetailActivity;
import com.dorrira.client.activity.SettingActivity;
import com.dorrira.client.activity.WelcomeActivity;
import com.dorrira.client.customer.OtherLoginDialog;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.igexin.sdk.PushManager;
import com.google.gson.JsonObject;
import com.tincent.android.util.TXShareFileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** Start-up and background jobs (S1-S13); the first start and a later start are in StartTest. */
public class StartupJobsTest extends Harness {

	private Activity home() throws Exception {
		// With the first start marked as done, start() opens HomeTabActivity instead of the guide.
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		return start();
	}

	private static String prefs(String key) {
		// An unset key reads as an empty string.
		return TXShareFileUtil.getInstance().getString(key, "");
	}

	private static TabHost tabs(Activity home) {
		return (TabHost) home.findViewById(android.R.id.tabhost);
	}

	/** Android pauses and resumes the screen below another that opens and closes. */
	private static void comeBack(Activity a) {
		// Pause then resume, as when a screen above closes, so the home runs its resume work
		// again; loggedInElsewhereReloginOrLeave relies on this to show the login area.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void validSessionLogsIntoChatThenGoesHome() throws Exception {
		// Signed in before start, so the start-up finds a stored session.
		signIn("13800000001");
		Activity home = home();
		assertTrue(home instanceof HomeTabActivity);
		// The chat login uses the phone number as its user name.
		assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
		// The home tab is started with the extra startHome holding its own key name.
		assertEquals("startHome", home.getIntent().getStringExtra("startHome"));
	}

	@Test
	public void expiredOrUncheckedSessionStillGoesHome() throws Exception {
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		// A token the server rejects is cleared on start, and the start still ends on the home
		// tab.
		pref(Constants.USER_TOKEN, "stale-token");
		assertTrue(start() instanceof HomeTabActivity);
		assertEquals("", prefs(Constants.USER_TOKEN));

		// the server can't be reached: the check fails, the user still gets home with the session kept
		server.stop();
		pref(Constants.USER_TOKEN, "kept-token");
		Activity welcome = launch(WelcomeActivity.class);
		// Peeked, not taken, so the intent stays for the check below; the longer wait lets the
		// failing check run its course first.
		longWait(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(HomeTabActivity.class.getName(), shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName());
		// A check that fails keeps the token, unlike one the server rejects.
		assertEquals("kept-token", prefs(Constants.USER_TOKEN));
	}

	@Test
	public void locationBecomesRegionCodesAndHomeShowsCity() throws Exception {
		// Latitude, longitude, province, city, district and street, separated by commas; set
		// before home() and cleared in finally so later tests get the default location.
		System.setProperty("stub.location", "30.66,104.08,四川省,成都市,锦江区,春熙路1号");
		try {
			Activity home = home();
			waitFor(() -> texts(home.findViewById(R.id.txtLocation)).contains("成都市"));
		} finally {
			System.clearProperty("stub.location");
		}
		// The stored location holds codes resolved from the names: 四川省 510000, 成都市 510100, 锦江区
		// 510104.
		JSONObject loc = new JSONObject(prefs(Constants.LOCATION_INFO));
		assertEquals("510000", loc.getString("provinceCode"));
		assertEquals("510100", loc.getString("cityCode"));
		assertEquals("510104", loc.getString("areaCode"));
		// The latitude is kept as given, within 1e-4.
		assertEquals(30.66, loc.getDouble("latitude"), 1e-4);
	}

	@Test
	public void homeTabsFollowTheSwitchEventsAndBackTwiceLeaves() throws Exception {
		Activity home = home();
		TabHost tabs = tabs(home);
		de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
		// Each string event selects a tab: business_type_2 gives tab 1, tab_my tab 4 and back_home
		// tab 0.
		bus.post("business_type_2");
		assertEquals(1, tabs.getCurrentTab());
		bus.post("tab_my");
		assertEquals(4, tabs.getCurrentTab());
		bus.post("back_home");
		assertEquals(0, tabs.getCurrentTab());
		// the cart tab is for logged-in users only: login opens and the tab snaps back
		bus.post("to_shop_cat");
		settle(200);
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The first back press, at event time 10000, only warns with a toast.
		back(home, 10000);
		assertEquals("再按一下返回键可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// A second press 1000 ms later by event time finishes the home.
		back(home, 11000);
		assertTrue(home.isFinishing());
	}

	private static void back(Activity a, long time) {
		// A full press: key down at the given time, key up 50 ms later.
		a.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		a.dispatchKeyEvent(new KeyEvent(time, time + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	@Test
	public void petTypesAreStoredOnStart() throws Exception {
		home();
		// The pet types are fetched on start and stored as the server's JSON reply, code 1
		// included.
		waitFor(() -> prefs(Constants.PET_TYPE).contains("金毛寻回犬"));
		assertEquals(1, new JSONObject(prefs(Constants.PET_TYPE)).getInt("code"));
	}

	@Test
	public void versionCheckOnDemandSaysNewest() throws Exception {
		// a forced update whose number is the installed version's
		JsonObject version = ((JsonObject) backendStore("settings")).getAsJsonObject("version");
		version.addProperty("no", "1.0.0");
		version.addProperty("is_force", "1");
		Activity home = home();
		// the check on start found nothing newer: no update dialog
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(texts(d.getWindow().getDecorView()).contains("版本更新"));
		// Tab 4 is the Me tab, which holds the settings button.
		tabs(home).getTabWidget().getChildTabViewAt(4).performClick();
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		assertTrue(settings instanceof SettingActivity);
		settings.findViewById(R.id.llVersionUpdate).performClick();
		// Asked for from settings, the same version yields this toast instead of silence.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushClientIdIsStoredAndUploaded() throws Exception {
		String token = signIn("13800000002");
		home();
		String cid = prefs("cid");
		// The stored client id is 32 characters long.
		assertEquals(32, cid.length());
		// The upload happens in the background, so the wait lasts until the user info served by
		// the backend carries the same id as push_id.
		waitFor(() -> cid.equals(post("/api/user_info", "token=" + token).getJSONObject("data").getString("push_id")));
	}

	@Test
	public void pushNotificationOpensMessageBookingOrOrder() throws Exception {
		signIn("13800000003");
		android.app.Application app = RuntimeEnvironment.getApplication();
		// cold start from the notification: the message opens
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class,
				push("{\"title\":\"系统消息\",\"message\":\"春季驱虫提醒\",\"action\":\"system\",\"msid\":\"2\"}")).setup();
		// Built with the notification's intent, the home forwards to the message it names, msid 2.
		Activity details = follow();
		assertTrue(details instanceof MessageDetailsActivity);
		waitFor(() -> texts(details).contains("春季寄生虫活跃"));

		// with home running, the notification's intent arrives as a new intent
		home.newIntent(push("{\"title\":\"预约\",\"message\":\"商家已确认\",\"action\":\"advance\",\"id\":\"7\"}"));
		// Activities started after newIntent are read from the application's shadow; action
		// advance opens the booking, with the payload's id passed as sid.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ReservationDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("sid"));
		home.newIntent(push("{\"title\":\"订单\",\"message\":\"已发货\",\"action\":\"order\",\"id\":\"9\"}"));
		next = shadowOf(app).getNextStartedActivity();
		// Action order opens the order, with the id passed as order_id.
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("order_id"));
	}

	/** The push stand-in hands the app's receiver a payload; returns what a tap on its notification starts. */
	private static Intent push(String payload) throws Exception {
		// Clearing first makes the single notification below the one this payload raised.
		notifications().cancelAll();
		PushManager.getInstance().deliverPayload(RuntimeEnvironment.getApplication(), payload.getBytes("UTF-8"));
		settle(100);
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, all.size());
		// The intent saved in the notification's PendingIntent is what a tap would start.
		return shadowOf(all.get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void chatMessageNotifiesAndLightsTheMeDot() throws Exception {
		String token = signIn("13800000004");
		// the served messages are read, so only the chat can light the dot
		for (String feed : new String[] { "/api/sysmessage_list", "/api/usermessage_list" }) {
			// Each listed msid is opened through message_details, so no served message is left
			// unread.
			JSONArray list = post(feed, "token=" + token).getJSONArray("data");
			for (int i = 0; i < list.length(); i++)
				post("/api/message_details", "token=" + token + "&msid=" + list.getJSONObject(i).getString("msid"));
		}
		Activity home = home();
		View dot = home.findViewById(R.id.imgNewMsg);
		settle(500);
		// assertNotEquals lets the dot be either INVISIBLE or GONE.
		assertNotEquals(View.VISIBLE, dot.getVisibility());

		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("18700000001");
		msg.addBody(new EMTextMessageBody("您好，请问还有名额吗？"));
		// A received text message from another user, handed to the chat manager as if it had just
		// arrived.
		EMClient.getInstance().chatManager().deliverIncomingMessage(msg);
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// The chat notification is posted under id 1.
		Notification n = shadowOf(notifications()).getNotification(1);
		assertEquals("您有新的咨询消息...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("掌上宠吧", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void loggedInElsewhereReloginOrLeave() throws Exception {
		String oldToken = signIn("13800000005");
		Activity home = home();
		// The other-device error makes the app start the OtherLoginDialog activity.
		EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
		settle(100);
		Activity dialog = follow();
		assertTrue(dialog instanceof OtherLoginDialog);
		// Clearing the nickname first shows that the re-login stores it again.
		pref(Constants.USER_NIKE_NAME, "");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> !prefs(Constants.USER_TOKEN).equals(oldToken));
		// The nickname served for 13800000005 ends with the number's last four digits.
		assertEquals("宠友0005", prefs(Constants.USER_NIKE_NAME));
		assertTrue(EMClient.getInstance().isLoggedInBefore());

		// again, and this time the user declines: logged out, on the Me tab
		EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
		settle(100);
		Activity again = follow();
		assertTrue(again instanceof OtherLoginDialog);
		// Declining logs out of both the app and chat and moves to the Me tab.
		again.findViewById(R.id.btn_no).performClick();
		settle(100);
		assertEquals("", prefs(Constants.USER_TOKEN));
		assertFalse(EMClient.getInstance().isLoggedInBefore());
		assertEquals(4, tabs(home).getCurrentTab());
		// The login area only shows once the home has resumed.
		comeBack(home);
		settle(100);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llLogin).getVisibility());
	}

	@Test
	public void accountRemovedShowsNoticeAfterARestart() throws Exception {
		signIn("13800000006");
		// a later start: the chat client kept its session, so the app does not log in to chat again
		EMClient.getInstance().login("13800000006", encoded("secret1"), null);
		home();
		// The removed-account error shows a dialog on the current screen, while the other-device
		// error starts an activity.
		EMClient.getInstance().disconnect(EMError.USER_REMOVED);
		settle(100);
		android.app.Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(texts(notice.getWindow().getDecorView()).contains("您的账号已被删除！"));
		notice.findViewById(R.id.btn_yes).performClick();
		// Confirming dismisses the notice.
		assertFalse(notice.isShowing());
	}

	@Test
	public void viewedBusinessIsRememberedOnce() throws Exception {
		// Opens the same business, id 1, twice.
		for (int i = 0; i < 2; i++) {
			Activity shop = launch(BusinessDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusinessDetailsActivity.class).putExtra("businessId", "1"));
			waitFor(() -> texts(shop).contains("萌宠生活馆"));
		}
		settle(200);
		// Rows whose NAME is 18700000001: two visits must leave a single row carrying the shop's
		// name and bid 1.
		List<Business> rows = DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME = ?", "18700000001");
		assertEquals(1, rows.size());
		assertEquals("萌宠生活馆", rows.get(0).getNick_name());
		assertEquals("1", rows.get(0).getBid());
	}
}
