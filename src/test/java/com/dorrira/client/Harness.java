package com.dorrira.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.dorrira.client.activity.WelcomeActivity;
import com.tincent.android.util.TXXXTEA;
import com.tincent.android.util.TXShareFileUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.greenrobot.event.EventBus;
import stub.backend.BackendServer;

/**
 * Runs the app as its host would: the backend replacement in-process, screens under Robolectric, the
 * main looper idled until the replies are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// a bus that lets a handler's exception fail the test, with the application on it as at start
		EventBus bus = EventBus.builder().throwSubscriberException(true).build();
		defaultBus().set(null, bus);
		bus.register(RuntimeEnvironment.getApplication());
		server = BackendServer.start(java.net.URI.create(Constants.BASE_URL).getPort());
	}

	private static Field defaultBus() throws Exception {
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		return f;
	}

	@After
	public void stopBackend() throws Exception {
		server.stop();
		// screens of this test stay registered on the shared bus: a new bus for the next test
		defaultBus().set(null, null);
	}

	/** Does the step with the app's background tasks held back, then runs them as the step left them. */
	public static void holdingBackgroundTasks(Runnable step) {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		step.run();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
	}

	/** Lets the main looper run (delayed messages up to ms) until the condition holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** As waitFor, for failures the HTTP client gives only after its retries. */
	public static void longWait(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++) {
			settle(200);
			if (done.call()) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	public static void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the app last asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) return null;
		return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** The launcher's path: welcome screen, then each screen it opens, until it settles. */
	public static Activity start() throws Exception {
		Activity a = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		for (Activity n; ; a = n) {
			settle(2500);
			n = follow();
			if (n == null) return a;
		}
	}

	/** Visible texts under a view, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** A field of the backend replacement's store, as it keeps it. */
	protected Object backendStore(String field) throws Exception {
		Field store = BackendServer.class.getDeclaredField("store");
		store.setAccessible(true);
		Field kept = store.getType().getDeclaredField(field);
		kept.setAccessible(true);
		return kept.get(store.get(server));
	}

	public static void pref(String key, String value) {
		TXShareFileUtil.getInstance().putString(key, value);
	}

	/** The visible view showing exactly text. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	public static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** Photos on the mounted device storage (paths under it), as the media store lists them. */
	public static File[] devicePhotos(String... paths) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			files[i] = new File(Environment.getExternalStorageDirectory(), paths[i]);
			files[i].getParentFile().mkdirs();
			try (FileOutputStream o = new FileOutputStream(files[i])) {
				o.write(jpeg());
			}
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (File f : files)
					c.addRow(new Object[] { f.getAbsolutePath() });
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return files;
	}

	/** The password as the app's forms send it. */
	public static String encoded(String pwd) {
		return Base64.encodeToString(TXXXTEA.encrypt(pwd.getBytes(), "YOUR_XXTEA_KEY".getBytes()), Base64.NO_WRAP);
	}

	/** A POST to the backend replacement, as a client outside the app would send it. */
	public static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** Registers the phone on the backend with password "secret1" and stores the session as the app's login does. */
	public String signIn(String phone) throws Exception {
		post("/api/get_send_vcode", "phone=" + phone);
		String pwd = URLEncoder.encode(encoded("secret1"), "UTF-8");
		JSONObject r = post("/api/register", "phone=" + phone + "&password=" + pwd + "&code=" + server.smsCode(phone));
		if (r.optJSONObject("data") == null || !r.getJSONObject("data").has("token"))
			r = post("/api/login", "phone=" + phone + "&password=" + pwd);
		String token = r.getJSONObject("data").getString("token");
		pref(Constants.USER_TOKEN, token);
		pref(Constants.USER_PHONE, phone);
		pref(Constants.EASE_PWD, encoded("secret1"));
		return token;
	}
}
