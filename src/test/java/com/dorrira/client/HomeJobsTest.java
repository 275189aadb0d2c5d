/*
 * Drives the home page, its banner pager, the city chooser and the search screen against the
 * in-process backend replacement, and checks results only through visible text, toasts, started
 * intents and stored preferences. Most tests reach home through the launcher path, find a
 * fragment's view by its class, then act by clicks, synthetic touch drags or item clicks on popup
 * lists. Replies arrive asynchronously, so each check polls the main looper with waitFor or settle
 * before asserting. Every test gets a fresh backend and event bus from Harness.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.dorrira.client.activity.AddressChooseActivity;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.BusinessPetDetailsActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.PetDetailActivity;
import com.dorrira.client.activity.SearchActivity;
import com.dorrira.client.activity.WebviewActivity;
import com.dorrira.client.fragment.BusinessFragment;
import com.dorrira.client.fragment.HomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tincent.android.util.TXShareFileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home page, banners, city choice, search and recent searches. */
public class HomeJobsTest extends Harness {
	/**
	 * Sets the first-start preference to false before the launcher path runs, then holds until
	 * both expected labels are on the settled screen, so callers get a home page whose data has
	 * loaded.
	 */
	private Activity home() throws Exception {
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity home = start();
		waitFor(() -> texts(home).contains("推荐商家") && texts(home).contains("宠物医院"));
		return home;
	}

	/**
	 * Returns the root view of the first attached support fragment of that class, or null if the
	 * manager lists none; the cast needs the home activity to be a FragmentActivity.
	 */
	private static View page(Activity home, Class<? extends Fragment> cls) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return f.getView();
		return null;
	}

	/** Drags a pull-to-refresh view by hand, down from its top or up from its end, and lets go. */
	private static void pull(View v, boolean down) throws Exception {
		// Builds a drag whose events all share down time t: x is the horizontal centre, and y
		// starts 50px below the top (down) or 50px above the bottom (up).
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = down ? 50 : v.getHeight() - 50, dy = down ? 60 : -60;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Fifteen moves, 10ms apart, of 60px each; a downward drag from y=50 ends at y=950, far
		// past any pull threshold.
		for (int i = 1; i <= 15; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		// Releasing at the last move's position is what makes the view decide whether the pull
		// triggers a refresh.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * dy, 0));
	}

	private static SearchActivity search(Intent intent) {
		return launch(SearchActivity.class, intent);
	}

	private static void type(Activity a, String keyword) {
		((EditText) a.findViewById(R.id.editSearch)).setText(keyword);
	}

	/**
	 * Texts of the recent-search record area, one per line, or an empty string while that area is
	 * hidden.
	 */
	private static String chips(Activity a) {
		return texts(a.findViewById(R.id.lyShowSearchRecord));
	}

	@Test
	public void homeShowsSectionsScrollsBannersAndTileFiltersBusinessTab() throws Exception {
		Activity home = home();
		View page = page(home, HomeFragment.class);
		String shown = texts(page);
		assertTrue(shown, shown.contains("掌上宠吧") && shown.contains("皇家小型犬成犬粮") && shown.contains("安心宠物医院"));
		assertTrue(TXShareFileUtil.getInstance().getString(Constants.BUSINESS_TYPES, "").contains("宠物医院"));

		ViewPager banner = (ViewPager) page.findViewById(R.id.pager);
		// Four banner pages are expected from the backend's home data.
		assertEquals(4, banner.getAdapter().getCount());
		int at = banner.getCurrentItem();
		// Five seconds of looper time must advance the auto-scroll by exactly one page, not zero
		// or two.
		settle(5000);
		assertEquals(at + 1, banner.getCurrentItem());

		LinearLayout tiles = (LinearLayout) page.findViewById(R.id.llCategory);
		// The third category tile switches the tab host to index 1 and filters the business list
		// by that tile's type.
		tiles.getChildAt(2).performClick();
		assertEquals(1, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
		View business = page(home, BusinessFragment.class);
		// The type name followed by a newline is a view whose whole text is that label, which is
		// not the same as a business name containing it.
		waitFor(() -> texts(business).contains("宠物医院\n") && !texts(business).contains("星星犬舍"));
		assertTrue(texts(business).contains("安心宠物医院") && texts(business).contains("宠爱连锁店"));
	}

	@Test
	public void homeToastsFailureOnlyForItsOwnRequests() throws Exception {
		Activity home = home();
		ShadowToast.reset();
		// With the backend stopped, every request from here on fails.
		server.stop();
		SearchActivity s = search(new Intent(home, SearchActivity.class));
		type(s, "宠物");
		s.findViewById(R.id.imgSearch).performClick();
		settle(3000);
		// The search screen's failed request must not show a toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());

		s.finish();
		// Back on home, a downward pull on its scroll view re-requests the home data, and that
		// failure does toast.
		pull(page(home, HomeFragment.class).findViewById(R.id.pullRefreshScrollView), true);
		waitFor(() -> "连接服务器失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bannersOpenTheirBusinessGoodsPetOrWebPage() throws Exception {
		Activity home = home();
		ViewPager banner = (ViewPager) page(home, HomeFragment.class).findViewById(R.id.pager);
		Class<?>[] opens = { BusinessDetailsActivity.class, GoodsDetailsActivity.class, BusinessPetDetailsActivity.class,
				WebviewActivity.class };
		String[] extra = { "businessId=1", "goods_id=1", "goods_id=6", "webUrl=http://www.petapp.example/Share/Share/topics" };
		// Each pass selects one banner, clicks it, checks the intent's target and extra, then
		// opens the screen to see its content.
		for (int i = 0; i < 4; i++) {
			// No animation, so the scroll position matches the selected page right after the
			// looper settles.
			banner.setCurrentItem(i, false);
			settle(100);
			// The pager keeps neighbouring pages attached as children, so only the child whose
			// left edge equals the scroll offset is the one in view.
			for (int c = 0; c < banner.getChildCount(); c++)
				if (banner.getChildAt(c).getLeft() == banner.getScrollX()) banner.getChildAt(c).performClick();
			// Peeking leaves the intent queued, so follow() below still starts it.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// A limit of two keeps everything after the first '=' as the value.
			String[] kv = extra[i].split("=", 2);
			assertEquals(kv[1], next.getStringExtra(kv[0]));
			Activity opened = follow();
			if (opened instanceof WebviewActivity)
				assertEquals(kv[1], shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());
			else if (i == 0) waitFor(() -> texts(opened).contains("萌宠生活馆"));
			else if (i == 1) waitFor(() -> texts(opened).contains("皇家小型犬成犬粮"));
			else waitFor(() -> texts(opened).contains("柯基幼犬"));
		}
	}

	@Test
	public void choosingXianRewritesLocationAndReloadsHome() throws Exception {
		Activity home = home();
		// Rewrites the stored location to another city and drops its area list, keeping the other
		// fields such as latitude.
		JSONObject loc = new JSONObject(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""));
		loc.put("city", "宝鸡市").put("cityCode", "610300").put("province", "外省").remove("areaBeans");
		pref(Constants.LOCATION_INFO, loc.toString());

		page(home, HomeFragment.class).findViewById(R.id.btnLocation).performClick();
		Activity choose = follow();
		assertTrue(choose instanceof AddressChooseActivity);
		String shown = texts(choose);
		assertTrue(shown, shown.contains("选择城市") && shown.contains("宝鸡市") && shown.contains("西安市") && shown.contains("北京"));

		// the located city only closes the screen, the stored place stays
		choose.findViewById(R.id.txtLocationCity).performClick();
		assertTrue(choose.isFinishing());
		assertTrue(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, "").contains("宝鸡市"));

		// A second opening of the chooser, since the first one finished.
		page(home, HomeFragment.class).findViewById(R.id.btnLocation).performClick();
		Activity again = follow();
		AbsListView open = (AbsListView) again.findViewById(R.id.gvProvincesOk);
		// The first entry of the open-cities grid is expected to be the city whose codes are
		// checked below.
		open.performItemClick(open.getChildAt(0), 0, 0);
		assertTrue(again.isFinishing());
		JSONObject saved = new JSONObject(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""));
		assertEquals("西安市", saved.getString("city"));
		assertEquals("610100", saved.getString("cityCode"));
		assertEquals("陕西省", saved.getString("province"));
		assertEquals("610000", saved.getString("provinceCode"));
		// The area list is rebuilt for the chosen city, seven entries here, while latitude carries
		// over from the earlier stored value.
		assertEquals(7, saved.getJSONArray("areaBeans").length());
		assertEquals(loc.getString("latitude"), saved.getString("latitude"));
		View page = page(home, HomeFragment.class);
		// The home page's first text line must become the new city name once it reloads.
		waitFor(() -> texts(page).startsWith("西安市\n") && texts(page).contains("安心宠物医院"));
	}

	@Test
	public void searchFindsBusinessesAndGoodsWithFilters() throws Exception {
		Activity home = home();
		page(home, HomeFragment.class).findViewById(R.id.btnSearch).performClick();
		Activity s = follow();
		assertTrue(s instanceof SearchActivity);
		assertTrue(texts(s).contains("商家"));
		type(s, "宠物");
		s.findViewById(R.id.imgSearch).performClick();
		View list = s.findViewById(R.id.listBusiness);
		waitFor(() -> texts(list).contains("安心宠物医院"));
		assertTrue(texts(list).contains("乐园宠物寄养中心") && !texts(list).contains("星星犬舍"));

		// business type filter: 美容洗护
		s.findViewById(R.id.rlBusinessTypes).performClick();
		// The type list lives in a popup, reached through the latest popup window the shadow
		// application recorded.
		AbsListView types = (AbsListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popuWindowsLv);
		// Item position 2 is the type that keeps the boarding business and drops the hospital.
		types.performItemClick(null, 2, 0);
		waitFor(() -> texts(list).contains("乐园宠物寄养中心") && !texts(list).contains("安心宠物医院"));

		// goods: switch the kind, search, sort by price up
		s.findViewById(R.id.txtProductOrMerchant).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtProdect)
				.performClick();
		assertTrue(texts(s.findViewById(R.id.txtProductOrMerchant)).contains("商品"));
		type(s, "宠物");
		((EditText) s.findViewById(R.id.editSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View grid = s.findViewById(R.id.gvPrds);
		waitFor(() -> texts(grid).contains("宠物营养膏") && texts(grid).contains("反光宠物牵引绳"));
		// One click on the sort control orders goods by price ascending, checked as the relative
		// order of three names.
		s.findViewById(R.id.rlGoodsSort).performClick();
		waitFor(() -> texts(grid).indexOf("反光宠物牵引绳") < texts(grid).indexOf("宠物除菌沐浴露")
				&& texts(grid).indexOf("宠物除菌沐浴露") < texts(grid).indexOf("宠物营养膏"));
		((AbsListView) ((PullToRefreshBase<?>) grid).getRefreshableView()).performItemClick(null, 0, 0);
		assertEquals(GoodsDetailsActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchIgnoresBlankKeywordAndShowsEmptyText() throws Exception {
		// The action extra opens the screen in business-search mode directly.
		SearchActivity s = search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("action", "business_search"));
		// A keyword of only spaces must neither show results nor be saved as a recent search.
		type(s, "   ");
		s.findViewById(R.id.imgSearch).performClick();
		assertEquals(View.GONE, s.findViewById(R.id.lySearchResult).getVisibility());
		assertEquals("", TXShareFileUtil.getInstance().getString(Constants.RECENT_SEARCH_BUSS, ""));

		type(s, "火星");
		s.findViewById(R.id.imgSearch).performClick();
		waitFor(() -> texts(s).contains("没有搜索到该商家"));
	}

	@Test
	public void sosSearchFindsPostsByKeywordAndPetType() throws Exception {
		// The SOS posts need a logged-in token, which signIn obtains from the backend.
		String token = signIn("13800000011");
		// Two posts that differ only in pet type and title, so the pet-type filter can separate
		// them.
		post("/api/sos_release", "token=" + token + "&type=1&pettype=1&tiltle=寻找金毛豆豆&contact=王先生&phone=13800000011"
				+ "&province=610000&city=610100&area=610103&region=碑林区");
		post("/api/sos_release", "token=" + token + "&type=1&pettype=2&tiltle=寻找柯基豆豆&contact=王先生&phone=13800000011"
				+ "&province=610000&city=610100&area=610103&region=碑林区");
		Activity home = home();
		// Opens the search screen in SOS mode with no area or pet type chosen yet.
		SearchActivity s = search(new Intent(home, SearchActivity.class).putExtra("action", "sos_search").putExtra("sosType", 1)
				.putExtra("isSort", false).putExtra("currentAreaId", "").putExtra("currentPetType", ""));
		type(s, "豆豆");
		s.findViewById(R.id.imgSearch).performClick();
		View list = s.findViewById(R.id.sosList);
		waitFor(() -> texts(list).contains("寻找金毛豆豆") && texts(list).contains("寻找柯基豆豆"));

		s.findViewById(R.id.rlPetType).performClick();
		PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((AbsListView) kinds.getContentView().findViewById(R.id.popuWindowsLv)).performItemClick(null, 1, 0);
		assertTrue(texts(s).contains("狗狗"));
		waitFor(() -> texts(list).contains("寻找金毛豆豆") && !texts(list).contains("寻找柯基豆豆"));

		((AbsListView) ((PullToRefreshBase<?>) list).getRefreshableView()).performItemClick(null, 1, 0);
		assertEquals(PetDetailActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		type(s, "宇航员");
		s.findViewById(R.id.imgSearch).performClick();
		waitFor(() -> texts(s).contains("没有搜索到相关信息"));
	}

	@Test
	public void recentSearchesKeptPerKindAndCleared() throws Exception {
		SearchActivity s = search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertTrue(texts(s).contains("暂无搜索记录"));
		// Searching a repeated keyword must not duplicate it: the list below holds each keyword
		// once, most recent first.
		for (String k : new String[] { "宠物", "医院", "宠物" }) {
			type(s, k);
			s.findViewById(R.id.imgSearch).performClick();
			settle(500);
		}
		// Emptying the field is what shows the record area again.
		type(s, "");
		assertEquals("医院\n宠物\n", chips(s));

		// the other kind keeps its own list
		s.findViewById(R.id.txtProductOrMerchant).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtProdect)
				.performClick();
		assertEquals("", chips(s));
		type(s, "猫砂");
		s.findViewById(R.id.imgSearch).performClick();
		settle(500);
		type(s, "");
		assertEquals("猫砂\n", chips(s));

		// a chip runs its search again
		((LinearLayout) ((ViewGroup) s.findViewById(R.id.lyShowSearchRecord)).getChildAt(0)).getChildAt(0).performClick();
		waitFor(() -> texts(s.findViewById(R.id.gvPrds)).contains("膨润土猫砂"));

		type(s, "");
		// The clear icon asks for confirmation in a dialog before anything is removed.
		s.findViewById(R.id.imgEmphyRecord).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要清空吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
		// Only the goods list is cleared; the business list kept under its own key survives.
		assertEquals("", TXShareFileUtil.getInstance().getString(Constants.RECENT_SEARCH_PRD, ""));
		assertTrue(texts(s).contains("暂无搜索记录"));
		assertTrue(TXShareFileUtil.getInstance().getString(Constants.RECENT_SEARCH_BUSS, "").contains("医院"));
	}
}
