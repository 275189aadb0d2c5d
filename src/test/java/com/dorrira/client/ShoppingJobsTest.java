/*
 * Drives shopping flows against the test backend: browsing and sorting goods, product pages, the
 * cart, settlement, Alipay and WeChat payment, and the order lists and order details. Each test
 * signs in with signIn, which returns the token kept in the token field. Data is often seeded by
 * posting straight to backend endpoints, and the results are then checked through cart() and
 * orders(), which read the same endpoints with that token. The Alipay and WeChat result hooks are
 * static, so a test may replace them, and unpaidAgain puts both back to the cancelled result after
 * every test. Screens load in the background, so each step is followed by waitFor, settle or
 * longWait before anything is asserted.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrira.client.activity.GoodListActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.MyOrderListActivity;
import com.dorrira.client.activity.OrderDetailsActivity;
import com.dorrira.client.activity.PayResultActivity;
import com.dorrira.client.activity.SettlementCenterActivity;
import com.dorrira.client.activity.ShopCarActivity;
import com.dorrira.client.customer.PayDialog;
import com.dorrira.client.fragment.AllOrderListFragment;
import com.dorrira.client.fragment.BaseFragment;
import com.dorrira.client.fragment.HomeFragment;
import com.dorrira.client.fragment.MineFragment;
import com.dorrira.client.fragment.OverOrderListFragment;
import com.dorrira.client.fragment.PayOverOrderListFragment;
import com.dorrira.client.fragment.ShoppingCarFragment;
import com.dorrira.client.fragment.UnPayOrderListFragment;
import com.dorrira.client.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXShareFileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Goods, cart, orders and payment. */
public class ShoppingJobsTest extends Harness {
	/**
	 * Token from the latest signIn in the running test. cart() and orders() send it in their
	 * request bodies, so set it before calling them.
	 */
	private String token;

	/**
	 * The payment hooks are static fields that outlive a test; resetting them here keeps a success
	 * or counting hook set in one test from leaking into the next.
	 */
	@After
	public void unpaidAgain() {
		PayTask.resultSource = PayTask.CANCELLED;
		WXAPIFactory.resultSource = WXAPIFactory.CANCELLED;
	}

	@Test
	public void goodsListSortsByPriceAndOpensProduct() throws Exception {
		Activity home = home();
		// The more-goods link on the home fragment opens the goods list screen.
		fragment(home, HomeFragment.class).getView().findViewById(R.id.txtMoreGoods).performClick();
		GoodListActivity list = (GoodListActivity) follow();
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		waitFor(() -> grid.getChildCount() > 0);
		// Each tap on the sort control flips the price order, so the first cell changes between
		// the two products named in the waits.
		list.findViewById(R.id.rlGoodsSort).performClick();
		waitFor(() -> texts(grid.getChildAt(0)).contains("耐咬狗狗玩具球"));
		list.findViewById(R.id.rlGoodsSort).performClick();
		waitFor(() -> texts(grid.getChildAt(0)).contains("布偶猫幼猫"));
		((EditText) list.findViewById(R.id.editSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity page = follow();
		assertTrue(page instanceof GoodsDetailsActivity);
		waitFor(() -> name(page).equals("布偶猫幼猫"));
	}

	@Test
	public void productPageShowsPricesRecommendationsAndIsRecorded() throws Exception {
		token = signIn("13800000001");
		Activity page = product("2");
		String t = texts(page);
		assertTrue(t, t.contains("详情") && t.contains("￥29.00") && t.contains("某宝价：￥39.00") && t.contains("劲省5元") && t.contains("库存：85"));
		page.findViewById(R.id.rbtnRecommend).performClick();
		settle(200);
		assertTrue(texts(page.findViewById(R.id.gvPrds)).contains("瓦楞纸猫抓板"));
		// Opening a product page while signed in adds it to the browse history, where the newest
		// entry is product 2.
		JSONObject seen = post("/api/scan_history", "token=" + token).getJSONArray("data").getJSONObject(0);
		assertEquals("2", seen.getString("goodsid"));
	}

	@Test
	public void productPageReusedForRecommendedProductAddsThatOne() throws Exception {
		token = signIn("13800000001");
		Intent first = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", "1");
		// Built through an ActivityController and not through launch, so the same instance can be
		// handed a new intent further down.
		ActivityController<GoodsDetailsActivity> c = Robolectric.buildActivity(GoodsDetailsActivity.class, first).setup();
		GoodsDetailsActivity page = c.get();
		waitFor(() -> name(page).equals("皇家小型犬成犬粮"));
		page.findViewById(R.id.rbtnRecommend).performClick();
		settle(200);
		GridView grid = (GridView) page.findViewById(R.id.gvPrds);
		View cat = grid.getChildAt(1);
		assertTrue(texts(cat).contains("瓦楞纸猫抓板"));
		grid.performItemClick(cat, 1, 1);
		// the page is single-top: the same instance gets the recommended product
		c.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor(() -> name(page).equals("瓦楞纸猫抓板"));
		// The add-to-cart tap must apply to the product the page now shows, goods 3, and not to
		// goods 1 it was opened with.
		page.findViewById(R.id.txtAddShopCar).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject line = cart().getJSONObject(0).getJSONArray("goods").getJSONObject(0);
		assertEquals("3", line.getString("goodsid"));
	}

	@Test
	public void addToCartWithChosenSizesAndCount() throws Exception {
		token = signIn("13800000001");
		Activity page = product("2");
		page.findViewById(R.id.txtAddShopCar).performClick();
		Dialog sizes = ShadowDialog.getLatestDialog();
		click(sizes, "M");
		click(sizes, "蓝色");
		// Stock for M in blue is 8, and the label follows each size and colour choice.
		assertTrue(texts(sizes.getWindow().getDecorView()).contains("库存：8"));
		// a count chosen for another size starts again at one
		click(sizes, "S");
		// Nine taps take S from 1 to 10, which stays under S's stock of 12, so every tap is taken.
		for (int i = 0; i < 9; i++)
			sizes.findViewById(R.id.btnAddNum).performClick();
		// Switching back to M drops S's count of 10; two more taps then give 1 + 2 = 3.
		click(sizes, "M");
		sizes.findViewById(R.id.btnAddNum).performClick();
		sizes.findViewById(R.id.btnAddNum).performClick();
		sizes.findViewById(R.id.txtConfirm).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject line = cart().getJSONObject(0).getJSONArray("goods").getJSONObject(0);
		// The cart line keeps both sizes and the count: rule M, rule1 blue, num 3.
		assertEquals("M 蓝色 3", line.getString("rule") + " " + line.getString("rule1") + " " + line.getInt("num"));
	}

	@Test
	public void addToCartRefusesWhatIsNotThere() throws Exception {
		Activity page = product("2");
		page.findViewById(R.id.txtAddShopCar).performClick();
		// Signed out, the add tap only opens the login screen.
		assertTrue(follow() instanceof LoginActivity);
		token = signIn("13800000001");
		page.findViewById(R.id.txtAddShopCar).performClick();
		Dialog sizes = ShadowDialog.getLatestDialog();
		click(sizes, "S");
		click(sizes, "蓝色");
		// S in blue stocks 12: from a count of 1, taps 1 to 11 reach 12 and tap 12 is refused with
		// the out-of-stock toast, leaving 12 shown.
		for (int i = 0; i < 12; i++)
			sizes.findViewById(R.id.btnAddNum).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("12", ((TextView) sizes.findViewById(R.id.txtNum)).getText().toString());
		// L in blue is not made: stock 0, confirming does nothing
		click(sizes, "L");
		assertTrue(texts(sizes.getWindow().getDecorView()).contains("库存：0"));
		sizes.findViewById(R.id.txtConfirm).performClick();
		assertTrue(sizes.isShowing());
		// Product 10 has no stock at all, so the add tap only toasts and opens no size dialog.
		Activity soldOut = product("10");
		soldOut.findViewById(R.id.txtAddShopCar).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// Waits in case a stray add request is still on its way, before checking that the cart is
		// empty.
		settle(500);
		assertEquals(0, cart().length());
	}

	@Test
	public void buyNowOrdersOneProductWithRemark() throws Exception {
		token = signIn("13800000001");
		Activity settlement = buyNow("3");
		String t = texts(settlement);
		assertTrue(t, t.contains("确认订单") && t.contains("萌宠生活馆") && t.contains("瓦楞纸猫抓板") && t.contains("x1") && t.contains("￥25.00"));
		((EditText) settlement.findViewById(R.id.editRemark)).setText("请帮忙包装");
		settlement.findViewById(R.id.btnSettlement).performClick();
		// Placing the order creates it on the backend before the pay dialog shows its amount, and
		// the remark is stored with it.
		assertTrue(texts(payDialog().getWindow().getDecorView()).contains("￥25.00"));
		JSONObject order = orders("").getJSONObject(0);
		assertEquals("请帮忙包装", order.getString("remark"));
		assertEquals("3", order.getJSONArray("goods").getJSONObject(0).getString("goodsid"));
	}

	@Test
	public void cartTabChoosesChangesAndDeletes() throws Exception {
		token = signIn("13800000001");
		// Seeds the cart: goods 3 at 25.00 once and goods 8 at 15.00 twice, so the total with both
		// ticked is 25 + 2 × 15 = 55.00.
		post("/api/add_shopcar", "token=" + token + "&goodsid=3&number=1");
		post("/api/add_shopcar", "token=" + token + "&goodsid=8&number=2");
		Activity home = home();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		View cartView = fragment(home, ShoppingCarFragment.class).getView();
		waitFor(() -> texts(cartView).contains("￥55.00"));
		inRow(cartView, "耐咬狗狗玩具球", R.id.imgChooseStatus).performClick();
		// Unticking the toy ball, goods 8, leaves only goods 3: the total drops to 25.00.
		assertTrue(texts(cartView).contains("￥25.00"));
		inRow(cartView, "瓦楞纸猫抓板", R.id.btnAddNum).performClick();
		// The plus button changes the count on the backend, and the total becomes 2 × 25 = 50.00.
		waitFor(() -> texts(cartView).contains("￥50.00"));
		assertEquals(2, cart().getJSONObject(0).getJSONArray("goods").getJSONObject(0).getInt("num"));
		inRow(cartView, "耐咬狗狗玩具球", R.id.btnDelete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("你确定要删除吗？"));
		ask.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !texts(cartView).contains("耐咬狗狗玩具球"));
		// Deleting the toy ball leaves one shop group in the cart.
		assertEquals(1, cart().length());
		cartView.findViewById(R.id.cboxSelectAll).performClick();
		// The select-all box was on, so tapping it unticks everything and the total falls to 0.00.
		assertTrue(texts(cartView).contains("￥0.00"));
		cartView.findViewById(R.id.btnSettlement).performClick();
		assertEquals("请选择商品结算", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyCartScreenFromProductPageLeadsToGoods() throws Exception {
		token = signIn("13800000001");
		Activity page = product("3");
		page.findViewById(R.id.btnSearch).performClick();
		Activity cartScreen = follow();
		assertTrue(cartScreen instanceof ShopCarActivity);
		waitFor(() -> texts(cartScreen).contains("购物车空空如也，好东西，手慢无！"));
		find(cartScreen.getWindow().getDecorView(), "去选购").performClick();
		assertTrue(follow() instanceof GoodListActivity);
	}

	@Test
	public void confirmOrderOrdersOnlyChosenGoodsPerShop() throws Exception {
		token = signIn("13800000001");
		// Three items across two shops: goods 1 in size 2kg at 128.00, goods 3 at 25.00 and goods
		// 8 at 15.00, for 168.00 in all.
		post("/api/add_shopcar", "token=" + token + "&goodsid=1&number=1&rule=2kg");
		post("/api/add_shopcar", "token=" + token + "&goodsid=3&number=1");
		post("/api/add_shopcar", "token=" + token + "&goodsid=8&number=1");
		Activity home = home();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		View cartView = fragment(home, ShoppingCarFragment.class).getView();
		waitFor(() -> texts(cartView).contains("￥168.00"));
		// Unticking the scratch board leaves 128 + 15 = 143.00, the amount that settlement and the
		// pay dialog must show.
		inRow(cartView, "瓦楞纸猫抓板", R.id.imgChooseStatus).performClick();
		cartView.findViewById(R.id.btnSettlement).performClick();
		Activity settlement = follow();
		assertTrue(settlement instanceof SettlementCenterActivity);
		settle(200);
		String t = texts(settlement);
		assertTrue(t, t.contains("皇家小型犬成犬粮") && t.contains("耐咬狗狗玩具球") && !t.contains("瓦楞纸猫抓板") && t.contains("￥143.00"));
		((EditText) settlement.findViewById(R.id.editRemark)).setText("下午来取");
		settlement.findViewById(R.id.btnSettlement).performClick();
		assertTrue(texts(payDialog().getWindow().getDecorView()).contains("￥143.00"));
		JSONArray orders = orders("");
		// One order is made per shop, so the two chosen items in two shops give two orders.
		assertEquals(2, orders.length());
		// The order at index 1 is the one from the shop of goods 1 and 3. It holds one line
		// because goods 3 was unticked.
		JSONObject first = orders.getJSONObject(1);
		assertEquals("萌宠生活馆 1 下午来取", first.getString("busname") + " " + first.getJSONArray("goods").length() + " " + first.getString("remark"));
		// Each order gets a pickup code six characters long.
		assertEquals(6, first.getString("take_code").length());
		JSONArray left = cart();
		// Only the unticked item stays in the cart after ordering.
		assertEquals("3", left.getJSONObject(0).getJSONArray("goods").getJSONObject(0).getString("goodsid"));
	}

	@Test
	public void payingWithAlipayOrWeChatFailsAndOrderStaysUnpaid() throws Exception {
		token = signIn("13800000001");
		Activity settlement = buyNow("3");
		settlement.findViewById(R.id.btnSettlement).performClick();
		payDialog().findViewById(R.id.btnPay).performClick();
		// Payment runs in the background, so the wait is on the next started activity and not on
		// the dialog closing.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity result = follow();
		assertTrue(result instanceof PayResultActivity);
		assertTrue(texts(result).contains("支付失败") && texts(result).contains("啊偶，支付失败！"));
		// again, the same order, by WeChat
		settlement.findViewById(R.id.btnSettlement).performClick();
		Dialog pay = payDialog();
		pay.findViewById(R.id.rbtnWx).performClick();
		pay.findViewById(R.id.btnPay).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(follow() instanceof WXPayEntryActivity);
		Activity again = follow();
		assertTrue(again instanceof PayResultActivity);
		assertTrue(texts(again).contains("啊偶，支付失败！"));
		// Paying twice must not make a second order: one order in all, and the status "1" query
		// also returns just that one.
		assertEquals(1, orders("").length());
		assertEquals(1, orders("1").length());
	}

	@Test
	public void payingFromOrderDetailsLeavesSettlementAlone() throws Exception {
		token = signIn("13800000001");
		Activity settlement = buyNow("3");
		settlement.findViewById(R.id.btnSettlement).performClick();
		payDialog().findViewById(R.id.btnPay).performClick();
		waitFor(() -> follow() instanceof PayResultActivity);
		Activity details = launch(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
				.putExtra("order_id", orders("").getJSONObject(0).getString("orderid")));
		waitFor(() -> texts(details).contains("亲，不要忘记付款哦"));
		AtomicInteger payments = new AtomicInteger();
		// Swaps in a hook that counts Alipay calls and still reports a cancelled payment.
		PayTask.resultSource = (activity, orderInfo) -> {
			payments.incrementAndGet();
			return PayTask.RESULT_CANCELLED;
		};
		details.findViewById(R.id.btnGoPay).performClick();
		payDialog().findViewById(R.id.btnPay).performClick();
		waitFor(() -> payments.get() > 0);
		settle(1000);
		// After a further second of settling, one tap must still mean one payment call, with no
		// result screen started and the page still asking for payment.
		assertEquals(1, payments.get());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(texts(details).contains("亲，不要忘记付款哦"));
	}

	@Test
	public void paidOrderShowsPickupCodesAndGoesHome() throws Exception {
		// This stubbed Alipay result leads the app to the success screen asserted below.
		PayTask.resultSource = (activity, orderInfo) -> "resultStatus={9000};memo={};result={ok}";
		token = signIn("13800000001");
		Activity page = product("3");
		Activity settlement = buyNow(page);
		settlement.findViewById(R.id.btnSettlement).performClick();
		payDialog().findViewById(R.id.btnPay).performClick();
		waitFor(() -> settlement.isFinishing());
		Activity result = follow();
		assertTrue(result instanceof PayResultActivity);
		String code = orders("").getJSONObject(0).getString("take_code");
		waitFor(() -> texts(result).contains("提货码：" + code));
		assertTrue(texts(result).contains("恭喜您，支付成功！") && texts(result).contains("萌宠生活馆"));
		result.findViewById(R.id.btnBackHome).performClick();
		// Going home from the result must also close the product page that started the purchase.
		assertTrue(result.isFinishing() && page.isFinishing());
	}

	@Test
	public void myOrdersShowEachStatusInItsTab() throws Exception {
		token = signIn("13800000001");
		// Makes three unpaid orders for goods 8, then moves orders 2 and 3 to two other statuses
		// so each status tab holds one order.
		for (int i = 0; i < 3; i++)
			post("/api/create_order", "token=" + token + "&goods_data[goodsid]=8&goods_data[number]=1");
		post("/shop/order_status", "orderid=2&status=2");
		post("/shop/order_status", "orderid=3&status=3");
		Activity home = home();
		fragment(home, MineFragment.class).getView().findViewById(R.id.llMyOrder).performClick();
		Activity orders = follow();
		assertTrue(orders instanceof MyOrderListActivity);
		// The all tab lists all three orders, and each status tab lists one.
		waitFor(() -> rows(orders, AllOrderListFragment.class) == 3
				&& rows(orders, UnPayOrderListFragment.class) == 1 && rows(orders, PayOverOrderListFragment.class) == 1
				&& rows(orders, OverOrderListFragment.class) == 1);
		String t = texts(orders.findViewById(R.id.tabStripNames));
		assertTrue(t, t.contains("全部") && t.contains("待付款") && t.contains("待取货") && t.contains("已完成"));
		assertTrue(texts(fragment(orders, UnPayOrderListFragment.class).getView()).contains("去付款"));
		assertTrue(texts(fragment(orders, PayOverOrderListFragment.class).getView()).contains("提货码"));
		assertTrue(texts(fragment(orders, OverOrderListFragment.class).getView()).contains("已完成"));
	}

	@Test
	public void orderDetailsFromMyOrders() throws Exception {
		token = signIn("13800000001");
		post("/api/create_order", "token=" + token + "&goods_data[goodsid]=8&goods_data[number]=2");
		Activity orders = launch(MyOrderListActivity.class);
		waitFor(() -> rows(orders, UnPayOrderListFragment.class) == 1);
		ListView list = ((PullToRefreshListView) fragment(orders, UnPayOrderListFragment.class).getView()
				.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Child 1 and position 1 are used and not 0, because the pull-to-refresh list keeps a
		// header row ahead of the orders.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity details = follow();
		assertTrue(details instanceof OrderDetailsActivity);
		waitFor(() -> texts(details).contains("亲，不要忘记付款哦"));
		JSONObject o = orders("").getJSONObject(0);
		String t = texts(details);
		// Two toy balls at 15.00 give 30.00, and the order number must match the one the backend
		// reports.
		assertTrue(t, t.contains("星星犬舍") && t.contains("耐咬狗狗玩具球") && t.contains("x2") && t.contains("￥30.00")
				&& t.contains("无") && t.contains("订单编号：" + o.getString("order_no")) && t.contains("创建时间："));
	}

	@Test
	public void cancellingUnpaidOrderFromItsTabClosesOnlyIt() throws Exception {
		token = signIn("13800000001");
		for (int i = 0; i < 2; i++)
			post("/api/create_order", "token=" + token + "&goods_data[goodsid]=8&goods_data[number]=1");
		Activity orders = launch(MyOrderListActivity.class);
		waitFor(() -> rows(orders, UnPayOrderListFragment.class) == 2);
		View tab = fragment(orders, UnPayOrderListFragment.class).getView();
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Keeps the details intent before follow() takes it, so the details result can later be
		// delivered against that same request.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity details = follow();
		waitFor(() -> texts(details).contains("亲，不要忘记付款哦"));
		details.findViewById(R.id.btnCancel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("您确定要取消订单吗？"));
		ask.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(details).contains("已关闭"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The order is cancelled on the backend as well: the status "-1" query returns exactly
		// that one order.
		assertEquals(1, orders("-1").length());
		// back on the tab, which has reloaded without the cancelled order: the other stays unpaid
		waitFor(() -> rows(orders, UnPayOrderListFragment.class) == 1);
		details.findViewById(R.id.btnBack).performClick();
		// Hands the details screen's result back to the order list, as returning to it would.
		shadowOf(orders).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		settle(100);
		assertTrue(texts(tab).contains("去付款") && !texts(tab).contains("已关闭"));
	}

	@Test
	public void reloadAfterFailedLoadAsksAgain() throws Exception {
		// Keeps the backend's port so the server can be restarted at the same address the app
		// calls.
		int port = java.net.URI.create(Constants.BASE_URL).getPort();
		server.stop();
		// A placeholder token lets the order tabs send their requests, which then fail because the
		// server is stopped.
		pref(Constants.USER_TOKEN, "none");
		GoodListActivity list = launch(GoodListActivity.class);
		Activity orders = launch(MyOrderListActivity.class);
		List<Class<? extends BaseFragment>> tabs = Arrays.asList(UnPayOrderListFragment.class, PayOverOrderListFragment.class, OverOrderListFragment.class);
		// longWait is used because failing requests take longer to give up than ordinary loads do.
		longWait(() -> list.noNetWorkView.getVisibility() == View.VISIBLE
				&& fragment(orders, OverOrderListFragment.class).noNetWorkView.getVisibility() == View.VISIBLE);
		server = BackendServer.start(port);
		token = signIn("13800000001");
		// Each reload tap must send a new request: the goods grid fills, and every order tab shows
		// its empty-list text, since the signed-in user has no orders.
		list.txtReload.performClick();
		for (Class<? extends BaseFragment> tab : tabs)
			fragment(orders, tab).txtReload.performClick();
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		waitFor(() -> grid.getChildCount() > 0);
		for (Class<? extends BaseFragment> tab : tabs) {
			View v = fragment(orders, tab).getView();
			waitFor(() -> texts(v).contains("空空的什么都没有"));
		}
	}

	// ---- helpers ----

	private Activity home() throws Exception {
		// Clears the first-start flag before start(), then waits until a product name on the home
		// screen shows that its data has loaded.
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity home = start();
		waitFor(() -> texts(home).contains("皇家小型犬成犬粮"));
		return home;
	}

	private Activity product(String goodsId) throws Exception {
		Activity page = launch(GoodsDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", goodsId));
		// A non-empty product name means the details have loaded; the page is returned then.
		waitFor(() -> name(page).length() > 0);
		return page;
	}

	private Activity buyNow(String goodsId) throws Exception {
		return buyNow(product(goodsId));
	}

	/**
	 * Buy-now moves straight to settlement and skips the cart; the short settle lets settlement
	 * load before the caller reads it.
	 */
	private Activity buyNow(Activity page) throws Exception {
		page.findViewById(R.id.txtBuyNow).performClick();
		Activity settlement = follow();
		assertTrue(settlement instanceof SettlementCenterActivity);
		settle(200);
		return settlement;
	}

	private static Dialog payDialog() throws Exception {
		// Waits for a dialog that is both a PayDialog and showing, since a settlement tap only
		// opens it after the order request returns.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String name(Activity page) {
		return ((TextView) page.findViewById(R.id.txtGoodsName)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Counts the data rows of a fragment's pull-to-refresh list without its header. It gives -1
	 * while the view or adapter does not exist yet, so polling waits go on instead of matching a
	 * count.
	 */
	private static int rows(Activity a, Class<? extends Fragment> cls) {
		Fragment f = fragment(a, cls);
		if (f.getView() == null) return -1;
		ListAdapter rows = ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView().getAdapter();
		// Unwraps a header-wrapping adapter so the header is not counted as a row.
		if (rows instanceof HeaderViewListAdapter) rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
		return rows == null ? -1 : rows.getCount();
	}


	private static void click(Dialog d, String text) {
		find(d.getWindow().getDecorView(), text).performClick();
	}

	/** The view with id in the row that shows text. */
	private static View inRow(View root, String text, int id) {
		// Walks up from the view showing the text. Because findViewById also searches children,
		// the lowest ancestor holding the id is the row itself, and the control it returns is that
		// row's own.
		for (View v = find(root, text); v != null; v = (View) v.getParent())
			if (v.findViewById(id) != null) return v.findViewById(id);
		throw new AssertionError("no row " + text);
	}

	private JSONArray cart() throws Exception {
		// Returns the signed-in user's cart as an array of shop groups, each with its goods lines.
		return post("/api/cart_list", "token=" + token).getJSONArray("data");
	}

	private JSONArray orders(String status) throws Exception {
		// An empty status string asks for every order; any other value filters the list to that
		// status.
		return post("/api/get_order_list", "token=" + token + "&status=" + status).getJSONArray("data");
	}
}
