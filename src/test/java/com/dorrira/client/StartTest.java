/*
 * Drives both start paths through start(). With the first-start flag unset the guide opens, and
 * its experience button stores the flag and opens the home tab. With the flag already false, the
 * home tab opens at once and shows items served by the backend.
 */
package com.dorrira.client;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dorrira.client.activity.HomeTabActivity;
import com.dorrira.client.activity.SplashActivity;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;

/** The app's start: the guide on a first start, the home tab with the served data afterwards. */
public class StartTest extends Harness {
	@Test
	public void firstStartShowsGuideThenHome() throws Exception {
		Activity guide = start();
		assertTrue(guide instanceof SplashActivity);
		guide.findViewById(R.id.btnExperience).performClick();
		Activity home = follow();
		assertTrue(home instanceof HomeTabActivity);
		// The default here is true, so this passes only if the guide stored false.
		assertFalse(TXShareFileUtil.getInstance().getBoolean("is_first_start", true));
		waitFor(() -> texts(home).contains("宠物店"));
	}

	@Test
	public void laterStartGoesHomeWithServedData() throws Exception {
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity home = start();
		assertTrue(home instanceof HomeTabActivity);
		waitFor(() -> texts(home).contains("推荐商品") && texts(home).contains("皇家小型犬成犬粮"));
	}
}
