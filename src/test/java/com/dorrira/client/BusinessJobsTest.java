/*
 * Runs the business screens end to end: the business tab with its type, area and city filters, the
 * map with markers and navigation choices, and a business page with its service tabs. It also
 * covers chat with a shop, diagnosis requests, bookings for arrival times, start and end dates and
 * live pets, and deposit payment. Screens are reached either through the app's own clicks followed
 * by follow, or by launching an activity with the extras the list would pass. Pets are added on
 * the backend with a hand-built multipart post. Robolectric only records started activities, so
 * the pet picker is launched from its intent and its result handed back by hand.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.BusinessLocationActivity;
import com.dorrira.client.activity.BusinessPetDetailsActivity;
import com.dorrira.client.activity.DiagnosesPetChooseActivity;
import com.dorrira.client.activity.MyReservationActivity;
import com.dorrira.client.activity.PayMakeMoneyActivity;
import com.dorrira.client.activity.ServeMakeBusinessItemActivity;
import com.dorrira.client.easysdk.ChatActivity;
import com.dorrira.client.fragment.HomeFragment;
import com.dorrira.client.manager.DaoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Businesses, their services, bookings and chat with a shop. */
public class BusinessJobsTest extends Harness {
	/**
	 * The account for the signed-in tests; several add a pet to it first.
	 */
	private static final String PHONE = "13800000012";

	/** The app's start, then the business tab. */
	private Activity businessTab() throws Exception {
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		// Opens tab 1 and waits for a known shop, so the business list has loaded before the test
		// goes on.
		Activity home = start();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		waitFor(() -> texts(home).contains("星星犬舍"));
		return home;
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The business tab's page (several home pages share view ids). */
	private static View businessPage(Activity home) {
		// Climbs from a view only the business page has to the ViewPager's direct child, and the
		// lookups below search under that.
		View v = home.findViewById(R.id.rlBusinessTypes);
		while (!(v.getParent() instanceof ViewPager))
			v = (View) v.getParent();
		return v;
	}

	/** Clicks the first clickable view around the text shown under root. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the first ancestor with a click listener or a compound button. A list row
		// usually has neither, so on reaching an AdapterView it performs an item click on that row
		// instead.
		while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton)) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v.getParent();
				a.performItemClick(v, a.getPositionForView(v), 0);
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}


	/** Texts of the dialogs on screen. */
	private static String dialogTexts() {
		StringBuilder sb = new StringBuilder();
		// Shown dialogs stay in Robolectric's list after closing, so only those still showing are
		// read.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) sb.append(texts(d.getWindow().getDecorView()));
		return sb.toString();
	}

	/** A business page as the list opens it. */
	private static BusinessDetailsActivity business(String bid) throws Exception {
		BusinessDetailsActivity d = launch(BusinessDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessDetailsActivity.class).putExtra("businessId", bid));
		// The service tabs appear once the business has loaded, which is what click(..., service
		// name) needs.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.lyBusinrssItems)).getChildCount() > 0);
		return d;
	}

	/** Adds a pet for the user on the backend, with a head picture as the app's form sends it. */
	private static void addPet(String token, String name) throws Exception {
		// Builds the body by hand: each field as a part, then a small file part for up_head,
		// closed by the boundary followed by --.
		String b = "----pet12";
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + "/api/add_my_pet").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		StringBuilder sb = new StringBuilder();
		String[][] fields = { { "token", token }, { "up_name", name }, { "up_breed", "101" }, { "up_age", "2020-01-01" }, { "up_sex", "1" } };
		for (String[] f : fields)
			sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
		sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"up_head\"; filename=\"h.png\"\r\nContent-Type: image/png\r\n\r\npng\r\n--").append(b).append("--\r\n");
		try (OutputStream out = c.getOutputStream()) {
			out.write(sb.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter reads the whole response in one token, which must contain code 1.
			assertTrue(in.useDelimiter("\\A").next().contains("\"code\":1"));
		}
	}

	/** Taps the view that opens the pet picker, picks the first pet and hands the result back. */
	private static void pickPet(Activity host, View trigger) throws Exception {
		trigger.performClick();
		// The picker's intent is recorded, not started, so it is launched here, row 1 is clicked,
		// and the picker's result is delivered to host as though it had returned.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity picker = launch(com.dorrira.client.activity.MyPetListActivity.class, request);
		waitFor(() -> texts(picker).contains("豆豆"));
		list(picker.getWindow().getDecorView()).performItemClick(null, 1, 0);
		shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Sets a date picker as a user's scroll does (the change listener runs). */
	private static void scrollTo(NumberPicker p, int value) throws Exception {
		// setValueInternal with true runs the OnValueChangedListener, which NumberPicker.setValue
		// does not.
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(p, value, true);
	}

	@Test
	public void businessTabFiltersByHomeTileFromTheFirstPage() throws Exception {
		Activity home = businessTab();
		View page = businessPage(home);
		assertTrue(texts(page).contains("商家"));
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
		// Tapping a tile on tab 0 sets the business tab's type label and reloads its list.
		click(home.findViewById(R.id.llCategory), "宠物医院");
		waitFor(() -> ((TextView) page.findViewById(R.id.txtBusinessTypes)).getText().toString().equals("宠物医院")
				&& texts(page).contains("安心宠物医院"));
		settle(500);
		// the clinics only, not appended under the first page
		assertEquals(2, ((android.widget.HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter().getCount());
		assertFalse(texts(page).contains("星星犬舍"));
		list(page).performItemClick(null, 1, 0);
		// Row 1 is the first clinic listed, id 6 in the backend's data.
		assertEquals("6", shadowOf(home).getNextStartedActivity().getStringExtra("businessId"));
	}

	@Test
	public void businessTabShowsEmptyAreaAndReloadsAfterFailure() throws Exception {
		Activity home = businessTab();
		View page = businessPage(home);
		page.findViewById(R.id.rlCityArea).performClick();
		ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuWindowsLv);
		// Finds one area with no shops and one with some by name, since their positions are not
		// fixed.
		int empty = -1, withShops = -1;
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			String name = ((com.dorrira.client.bean.AreaBean) areas.getAdapter().getItem(i)).name;
			if (name.equals("灞桥区")) empty = i;
			if (name.equals("碑林区")) withShops = i;
		}
		areas.performItemClick(null, empty, 0);
		waitFor(() -> texts(page).contains("空空的什么都没有"));
		// With the server stopped, the next area load fails and shows the reload view. The server
		// comes back on BASE_URL's port before reload is tapped.
		server.stop();
		page.findViewById(R.id.rlCityArea).performClick();
		areas.performItemClick(null, withShops, 0);
		waitFor(() -> page.findViewById(R.id.txtReload).isShown());
		server = BackendServer.start(java.net.URI.create(Constants.BASE_URL).getPort());
		page.findViewById(R.id.txtReload).performClick();
		waitFor(() -> texts(page).contains("汪喵美容店") && !page.findViewById(R.id.txtReload).isShown());
		// the city chosen again on the home page: the whole city, and the label says so
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		((FragmentActivity) home).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment)
				.findFirst().get().getView().findViewById(R.id.btnLocation).performClick();
		AbsListView cities = (AbsListView) follow().findViewById(R.id.gvProvincesOk);
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		waitFor(() -> texts(page).contains("星星犬舍"));
		assertEquals("全城", ((TextView) page.findViewById(R.id.txtCityArea)).getText().toString());
	}

	@Test
	public void businessMapShowsMarkersAndOpensBusiness() throws Exception {
		Activity home = businessTab();
		// no business types stored: the map opens all the same
		TXShareFileUtil.getInstance().putString(Constants.BUSINESS_TYPES, "");
		businessPage(home).findViewById(R.id.btnBack).performClick();
		Activity map = follow();
		assertTrue(map instanceof BusinessLocationActivity);
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// Markers come from a load, so the test waits for at least six on screen and lets drawing
		// settle.
		waitFor(() -> mapView.getMap().getMapScreenMarkers().size() >= 6);
		settle(1000);
		Marker shop = null;
		for (Marker m : mapView.getMap().getMapScreenMarkers())
			if ("安心宠物医院".equals(m.getTitle())) shop = m;
		((AMap.OnMarkerClickListener) map).onMarkerClick(shop);
		assertTrue(texts(mapView).contains("西安市雁塔区长安南路88号"));
		click(mapView, "安心宠物医院");
		assertEquals("2", follow().getIntent().getStringExtra("businessId"));
	}

	@Test
	public void businessPageShowsDetailsAndServiceTabs() throws Exception {
		Activity home = businessTab();
		list(businessPage(home)).performItemClick(null, 1, 0);
		Activity d = follow();
		assertTrue(d instanceof BusinessDetailsActivity);
		waitFor(() -> texts(d).contains("星星犬舍") && texts(d).contains("耐咬狗狗玩具球") && texts(d).contains("柯基幼犬"));
		assertTrue(texts(d).contains("西安市未央区凤城八路36号"));
		// The first tab of this business shows no booking bar.
		assertFalse(d.findViewById(R.id.lyButtomBtn).isShown());
		// Opening the business saved exactly one row with this NAME value in the local database.
		assertEquals(1, DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME =?", "18700000004").size());
		// a grooming tab shows its price and pick-up text, with the booking bar
		BusinessDetailsActivity groomer = business("1");
		click(groomer.findViewById(R.id.lyBusinrssItems), "洗护");
		waitFor(() -> texts(groomer).contains("洗护价格") && texts(groomer).contains("3公里内免费上门接送"));
		assertTrue(groomer.findViewById(R.id.lyButtomBtn).isShown());
		// a business that is gone says so, and its call button asks nothing
		Activity gone = launch(BusinessDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessDetailsActivity.class).putExtra("businessId", "99"));
		// Id 99 is unknown to the backend, and the toast is the check.
		waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
		gone.findViewById(R.id.imgPhone).performClick();
		// The call button shows no confirmation for a business that did not load.
		assertFalse(dialogTexts().contains("确定拨打"));
	}

	@Test
	public void placeOnMapOffersNavigationApps() throws Exception {
		Activity home = businessTab();
		list(businessPage(home)).performItemClick(null, 1, 0);
		Activity d = follow();
		waitFor(() -> texts(d).contains("星星犬舍"));
		d.findViewById(R.id.imgToMap).performClick();
		Activity map = follow();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		assertTrue(texts(mapView).contains("星星犬舍") && texts(mapView).contains("西安市未央区凤城八路36号"));
		mapView.findViewById(R.id.btnGoShop).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.isShowing());
		// The first choice opens a market link and the second a web page, as no map app is
		// installed in Robolectric.
		choose.findViewById(R.id.txtBaidu).performClick();
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(map).getNextStartedActivity().getDataString());
		mapView.findViewById(R.id.btnGoShop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtGaode).performClick();
		assertEquals("http://wap.amap.com/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void chatWithShopFromBusinessAndLivePet() throws Exception {
		signIn(PHONE);
		BusinessDetailsActivity d = business("1");
		click(d.findViewById(R.id.lyBusinrssItems), "洗护");
		settle(300);
		d.findViewById(R.id.btnConsultBusiness).performClick();
		// The chat screen is started after a delay, so the test waits for the request before
		// following it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity chat = follow();
		assertTrue(chat instanceof ChatActivity);
		settle(300);
		assertTrue(texts(chat).contains("萌宠生活馆"));
		((EditText) chat.findViewById(R.id.editMessage)).setText("周六可以洗澡吗");
		chat.findViewById(R.id.btnSend).performClick();
		waitFor(() -> texts(chat).contains("周六可以洗澡吗"));
		// the pet card asks for a pet before it is sent
		chat.findViewById(R.id.txtSendPetInfo).performClick();
		// A pet card cannot be sent before a pet is chosen.
		assertEquals("请选择宠物", ShadowToast.getTextOfLatestToast());

		Activity pet = launch(BusinessPetDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessPetDetailsActivity.class).putExtra("goods_id", "6"));
		waitFor(() -> texts(pet).contains("柯基幼犬"));
		pet.findViewById(R.id.btnConsultBusiness).performClick();
		Activity petChat = follow();
		settle(300);
		assertTrue(texts(petChat).contains("柯基幼犬") && texts(petChat).contains("星星犬舍"));
	}

	@Test
	public void diagnosisChecksPetAndSendsIntoChat() throws Exception {
		// signIn returns the token used to add the pet.
		addPet(signIn(PHONE), "豆豆");
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		start(); // a signed-in start logs in to chat
		BusinessDetailsActivity d = business("2");
		click(d.findViewById(R.id.lyBusinrssItems), "诊疗");
		settle(300);
		d.findViewById(R.id.btnConsultBusiness).performClick();
		Activity ask = follow();
		assertTrue(ask instanceof DiagnosesPetChooseActivity);
		ask.findViewById(R.id.btnSubmitPet).performClick();
		assertEquals("请选择宠物", ShadowToast.getTextOfLatestToast());
		// signed out of chat only: the chat login comes first, then the same checks
		EMClient.getInstance().logout(true);
		ShadowToast.reset();
		ask.findViewById(R.id.btnSubmitPet).performClick();
		waitFor(() -> "请选择宠物".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMClient.getInstance().isLoggedInBefore());
		assertNull(shadowOf(ask).getNextStartedActivity());
		pickPet(ask, ask.findViewById(R.id.txtChooseHint));
		ask.findViewById(R.id.btnSubmitPet).performClick();
		// With a pet but no weight, the toast asks for the weight.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("宠物体重"));
		((EditText) ask.findViewById(R.id.editWeight)).setText("6");
		((EditText) ask.findViewById(R.id.editRemark)).setText("不爱吃饭");
		ask.findViewById(R.id.btnSubmitPet).performClick();
		assertTrue(ask.isFinishing());
		Activity chat = follow();
		settle(300);
		String shown = texts(chat);
		// The chat shows the pet card built from the chosen pet, the weight in kg and the remark.
		assertTrue(shown, shown.contains("豆豆") && shown.contains("已免疫") && shown.contains("体重：6kg") && shown.contains("不爱吃饭"));
	}

	@Test
	public void bookGroomingIsStoredAndListed() throws Exception {
		addPet(signIn(PHONE), "豆豆");
		BusinessDetailsActivity d = business("1");
		click(d.findViewById(R.id.lyBusinrssItems), "洗护");
		settle(300);
		d.findViewById(R.id.btnMakeBusiness).performClick();
		Activity book = follow();
		assertTrue(book instanceof ServeMakeBusinessItemActivity);
		// The deposit offer reads 20.00, the amount the payment screen shows later.
		assertTrue(texts(book).contains("提交预约并支付20.00元定金（推荐）"));
		book.findViewById(R.id.btnMakeServe).performClick();
		assertEquals("请选择宠物", ShadowToast.getTextOfLatestToast());
		pickPet(book, book.findViewById(R.id.txtChooseHint));
		book.findViewById(R.id.btnMakeServe).performClick();
		assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.lyTheGoodsTime).performClick();
		// Confirming without scrolling takes the dialog's default time.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
		((EditText) book.findViewById(R.id.editRemark)).setText("怕吹风机");
		book.findViewById(R.id.btnMakeServe).performClick();
		waitFor(() -> book.isFinishing());
		// Without the deposit toggle, the booking ends unpaid.
		waitFor(() -> dialogTexts().contains("预约成功，未支付定金"));
		Activity mine = launch(MyReservationActivity.class);
		waitFor(() -> texts(mine).contains("萌宠生活馆"));
	}

	@Test
	public void bookingDateChecks() throws Exception {
		addPet(signIn(PHONE), "豆豆");
		BusinessDetailsActivity d = business("3");
		d.findViewById(R.id.btnMakeBusiness).performClick();
		Activity book = follow();
		pickPet(book, book.findViewById(R.id.txtChooseHint));
		book.findViewById(R.id.btnMakeServe).performClick();
		// Business 3 takes a start and an end date, and asks for the start first.
		assertEquals("请选择起始时间", ShadowToast.getTextOfLatestToast());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		book.findViewById(R.id.lyStartTime).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// Start three days ahead, end one day ahead: the end before the start is refused and the
		// dialog stays open.
		scrollTo((NumberPicker) dates.findViewById(R.id.dayNumberPicker), today + 3);
		dates.findViewById(R.id.txtConfirm).performClick();
		book.findViewById(R.id.btnMakeServe).performClick();
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
		// an end day before the start is refused
		book.findViewById(R.id.lyEndTime).performClick();
		// The end date uses the same dialog as the start, so the captured dates is reused.
		scrollTo((NumberPicker) dates.findViewById(R.id.dayNumberPicker), today + 1);
		dates.findViewById(R.id.txtConfirm).performClick();
		assertEquals("寄养结束时间不能早于起始时间", ShadowToast.getTextOfLatestToast());
		assertTrue(dates.isShowing());
		// switching to grooming then picking the arrival day fills the arrival row
		dates.dismiss();
		click(book.findViewById(R.id.lyBusinrssItems), "洗护");
		// After dismissing, the same dialog sets the arrival time once the service changes.
		book.findViewById(R.id.lyTheGoodsTime).performClick();
		dates.findViewById(R.id.txtConfirm).performClick();
		assertFalse(((TextView) book.findViewById(R.id.txtTheGoodsTime)).getText().toString().isEmpty());
	}

	@Test
	public void livePetPageBooksAViewing() throws Exception {
		signIn(PHONE);
		BusinessDetailsActivity d = business("4");
		waitFor(() -> texts(d).contains("柯基幼犬"));
		// The goods pager on business 4 opens the live pet's page.
		click(d.findViewById(R.id.businessGoodsViewPager), "柯基幼犬");
		Activity pet = follow();
		assertTrue(pet instanceof BusinessPetDetailsActivity);
		waitFor(() -> texts(pet).contains("柯基幼犬") && texts(pet).contains("星星犬舍"));
		pet.findViewById(R.id.btnMakeBusiness).performClick();
		Activity book = follow();
		book.findViewById(R.id.btnMakeServe).performClick();
		// A viewing asks only for the arrival time.
		assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.lyTheGoodsTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
		book.findViewById(R.id.btnMakeServe).performClick();
		waitFor(() -> book.isFinishing());
		waitFor(() -> dialogTexts().contains("预约成功"));
	}

	/** Books grooming at the business with the deposit toggle on and follows to the deposit screen. */
	private static Activity bookWithDeposit(BusinessDetailsActivity d) throws Exception {
		d.findViewById(R.id.btnMakeBusiness).performClick();
		Activity book = follow();
		pickPet(book, book.findViewById(R.id.txtChooseHint));
		book.findViewById(R.id.lyTheGoodsTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
		// imgChoosePay turns the deposit on, so submitting leads to the payment screen.
		book.findViewById(R.id.imgChoosePay).performClick();
		book.findViewById(R.id.btnMakeServe).performClick();
		return followTo(PayMakeMoneyActivity.class);
	}

	/** Waits until the app starts the screen, then starts it (other requests are passed over). */
	private static Activity followTo(Class<?> cls) throws Exception {
		// Drops queued start requests for other screens until one for cls is next, then follow
		// starts that one.
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
					&& (next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName())))
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null;
		});
		return follow();
	}

	@Test
	public void depositPaymentUnpaidLeavesBookingUnpaid() throws Exception {
		addPet(signIn(PHONE), "豆豆");
		BusinessDetailsActivity d = business("1");
		click(d.findViewById(R.id.lyBusinrssItems), "洗护");
		settle(300);
		Activity pay = bookWithDeposit(d);
		assertTrue(pay instanceof PayMakeMoneyActivity);
		assertTrue(texts(pay).contains("￥：20.00") && texts(pay).contains("用于支付萌宠生活馆预约定金"));
		// Submitting with the default method finishes the payment screen, and the dialog reports
		// the deposit unpaid.
		pay.findViewById(R.id.btnSubmitPay).performClick();
		waitFor(() -> pay.isFinishing());
		settle(500);
		assertTrue(dialogTexts().contains("预约成功，未支付定金"));
		// WeChat answers through its pay result screen
		Activity wxPay = bookWithDeposit(d);
		wxPay.findViewById(R.id.rbtnWx).performClick();
		wxPay.findViewById(R.id.btnSubmitPay).performClick();
		// The pay result activity is started from its queued intent, handles that intent and
		// closes.
		followTo(com.dorrira.client.wxapi.WXPayEntryActivity.class);
		waitFor(() -> wxPay.isFinishing());
		assertTrue(dialogTexts().contains("预约成功，未支付定金"));
		Activity mine = launch(MyReservationActivity.class);
		waitFor(() -> texts(mine).contains("萌宠生活馆"));
		// No payment result succeeded, so the reservation list has no paid-deposit label.
		assertFalse(texts(mine).contains("已付定金"));
	}
}
