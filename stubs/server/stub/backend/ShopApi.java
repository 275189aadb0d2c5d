// Stand-in for the app's HTTP backend (not the real one): catalogue (banners, categories,
// recommendations, goods, businesses, search), browsing history, cart, orders with payment
// parameters (payment itself never happens here, orders stay unpaid) and service bookings.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;
import static stub.backend.BackendServer.page;
import static stub.backend.Store.d;
import static stub.backend.Store.i;
import static stub.backend.Store.l;
import static stub.backend.Store.s;

class ShopApi {

	/** An unpaid order closes itself this long after it was made (the app counts down to it). */
	private static final long PAY_SECONDS = 1800;

	private final BackendServer srv;
	private final Store st;

	ShopApi(BackendServer srv, Store st) {
		this.srv = srv;
		this.st = st;
	}

	void register() {
		// catalogue
		srv.open("/api/get_banner", r -> ok(Store.arr(st.banners)));
		srv.open("/api/get_category", r -> ok(Store.arr(st.categories)));
		srv.open("/api/get_recommend_list", r -> {
			JsonArray goods = new JsonArray();
			for (JsonObject g : st.goods) {
				if (i(g, "recommend") == 1)
					goods.add(Store.goodsRow(g));
			}
			List<JsonObject> shops = new ArrayList<JsonObject>(st.businesses);
			sortByDistance(shops, r);
			JsonArray business = new JsonArray();
			for (int k = 0; k < shops.size() && k < 5; k++)
				business.add(st.businessRow(shops.get(k), r));
			JsonObject data = new JsonObject();
			data.add("goods", goods);
			data.add("business", business);
			return ok(data);
		});
		srv.open("/api/goods_list", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String bid = r.get("bid");
			List<String> types = r.get("type").isEmpty() ? null : Arrays.asList(r.get("type").split(","));
			for (JsonObject g : st.goods) {
				JsonObject b = st.business(s(g, "bid"));
				if (!bid.isEmpty() ? !bid.equals(s(g, "bid")) : !Store.inRegion(b, r))
					continue;
				if (types != null && !types.contains(s(g, "type")))
					continue;
				if (!s(g, "name").contains(r.get("keyword")))
					continue;
				rows.add(g);
			}
			String order = r.get("orderstype");
			if (order.equals("asc") || order.equals("desc")) {
				int sign = order.equals("asc") ? 1 : -1;
				Collections.sort(rows, (a, b) -> sign * Double.compare(Store.minPrice(a), Store.minPrice(b)));
			}
			return page(r, rows, "goodsid", Store::goodsRow);
		});
		srv.open("/api/goods_detail", r -> {
			JsonObject g = st.goods(r.get("goodsid"));
			if (g == null)
				return fail("商品不存在");
			int uid = st.uid(r.get("token"));
			if (uid != 0)
				record(uid, i(g, "type") == 3 ? 3 : 1, s(g, "goodsid"));
			return ok(goodsDetail(g, r));
		});
		srv.open("/api/business_list", r -> {
			List<JsonObject> rows = businesses(r, r.get("type"));
			return page(r, rows, "bid", b -> st.businessRow(b, r));
		});
		srv.open("/api/business_list_location", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject b : businesses(r, r.get("stid")))
				data.add(st.businessRow(b, r));
			return ok(data);
		});
		srv.open("/api/get_business_detail", r -> {
			JsonObject b = st.business(r.get("businessid"));
			if (b == null)
				return fail("商家不存在");
			int uid = st.uid(r.get("token"));
			if (uid != 0)
				record(uid, 2, s(b, "bid"));
			return ok(businessDetail(b, r));
		});
		srv.open("/api/business_simple_info", r -> {
			JsonArray data = new JsonArray();
			for (String phone : r.list("buss")) {
				JsonObject b = Store.find(st.businesses, "phone", phone);
				if (b == null)
					continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "bid", "name", "logo", "phone" })
					o.addProperty(k, s(b, k));
				data.add(o);
			}
			return ok(data);
		});

		// browsing history
		srv.user("/api/scan_history", (r, uid) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : st.history) {
				if (i(h, "uid") == uid)
					rows.add(0, h);
			}
			return page(r, rows, "ghid", this::historyRow);
		});
		srv.user("/api/clear_histtory", (r, uid) -> {
			String ghid = r.get("ghid");
			if (!ghid.isEmpty() && Store.own(st.history, "ghid", ghid, uid) == null)
				return fail("记录不存在");
			st.history.removeIf(h -> i(h, "uid") == uid && (ghid.isEmpty() || s(h, "ghid").equals(ghid)));
			return ok();
		});

		// cart
		srv.user("/api/add_shopcar", (r, uid) -> {
			JsonObject g = st.goods(r.get("goodsid"));
			if (g == null)
				return fail("商品不存在");
			int number = r.getInt("number", 0);
			if (number < 1)
				return fail("请选择数量");
			String rule = rule(g, r.get("rule")), rule1 = rule(g, r.get("rule1"));
			double[] ps = Store.priceAndStock(g, rule, rule1);
			if (ps == null)
				return fail("请选择商品规格");
			JsonObject row = null;
			for (JsonObject c : st.carts) {
				if (i(c, "uid") == uid && s(c, "goodsid").equals(s(g, "goodsid")) && s(c, "rule").equals(rule)
						&& s(c, "rule1").equals(rule1))
					row = c;
			}
			int num = number + (row == null ? 0 : i(row, "num"));
			if (num > ps[1])
				return fail("库存不足");
			if (row == null) {
				row = new JsonObject();
				row.addProperty("cartid", st.nextId("cart"));
				row.addProperty("uid", uid);
				row.addProperty("goodsid", s(g, "goodsid"));
				row.addProperty("rule", rule);
				row.addProperty("rule1", rule1);
				st.carts.add(row);
			}
			row.addProperty("num", num);
			return ok();
		});
		srv.user("/api/cart_list", (r, uid) -> {
			Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
			for (JsonObject c : st.carts) {
				if (i(c, "uid") != uid)
					continue;
				JsonObject g = st.goods(s(c, "goodsid"));
				JsonObject shop = shops.get(s(g, "bid"));
				if (shop == null) {
					JsonObject b = st.business(s(g, "bid"));
					shop = new JsonObject();
					for (String k : new String[] { "bid", "name", "logo", "address", "latitude", "longitude" })
						shop.addProperty(k, s(b, k));
					shop.add("goods", new JsonArray());
					shops.put(s(g, "bid"), shop);
				}
				double[] ps = Store.priceAndStock(g, s(c, "rule"), s(c, "rule1"));
				JsonObject o = new JsonObject();
				o.addProperty("cartid", s(c, "cartid"));
				o.addProperty("uid", String.valueOf(uid));
				o.addProperty("goodsid", s(g, "goodsid"));
				o.addProperty("name", s(g, "name"));
				o.addProperty("pic", s(g, "pic"));
				o.addProperty("rule", s(c, "rule"));
				o.addProperty("rule1", s(c, "rule1"));
				o.addProperty("price", ps == null ? 0 : ps[0]);
				o.addProperty("stock", ps == null ? 0 : (int) ps[1]);
				o.addProperty("num", s(c, "num"));
				shop.getAsJsonArray("goods").add(o);
			}
			return ok(Store.arr(new ArrayList<JsonObject>(shops.values())));
		});
		srv.user("/api/cart_edit", (r, uid) -> {
			JsonObject c = Store.own(st.carts, "cartid", r.get("cartid"), uid);
			if (c == null)
				return fail("购物车中没有该商品");
			double[] ps = Store.priceAndStock(st.goods(s(c, "goodsid")), s(c, "rule"), s(c, "rule1"));
			int num = i(c, "num") + (r.get("type").equals("plus") ? 1 : r.get("type").equals("cut") ? -1 : 0);
			if (num < 1)
				return fail("数量不能少于1");
			if (ps == null || num > ps[1])
				return fail("库存不足");
			c.addProperty("num", num);
			return ok();
		});
		srv.user("/api/delete_cart_goods", (r, uid) -> {
			JsonObject c = Store.own(st.carts, "cartid", r.get("cartid"), uid);
			if (c == null)
				return fail("购物车中没有该商品");
			st.carts.remove(c);
			return ok();
		});

		// orders
		srv.user("/api/create_order", this::createOrder);
		srv.user("/api/get_order_list", (r, uid) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : st.orders) {
				if (i(o, "uid") != uid)
					continue;
				expire(o);
				if (r.get("status").isEmpty() || r.get("status").equals(s(o, "status")))
					rows.add(0, o);
			}
			return page(r, rows, "orderid", this::orderView);
		});
		srv.user("/api/order_details", (r, uid) -> {
			JsonObject o = Store.own(st.orders, "orderid", r.get("orderid"), uid);
			if (o == null)
				return fail("订单不存在");
			expire(o);
			JsonObject v = orderView(o);
			v.addProperty("orderid", i(o, "orderid"));
			return ok(v);
		});
		srv.user("/api/del_order", (r, uid) -> {
			JsonObject o = Store.own(st.orders, "orderid", r.get("orderid"), uid);
			if (o == null)
				return fail("订单不存在");
			expire(o);
			if (i(o, "status") != 1)
				return fail("该订单不能取消");
			o.addProperty("status", -1);
			return ok();
		});
		srv.user("/api/get_order_payment", (r, uid) -> {
			String way = r.get("pay_way");
			if (!way.equals("alipay") && !way.equals("weixin"))
				return fail("请选择支付方式");
			JsonArray shops = new JsonArray();
			double total = 0;
			boolean found = false;
			for (JsonObject o : st.orders) {
				if (i(o, "uid") != uid || !s(o, "order_no").equals(r.get("order_no")))
					continue;
				found = true;
				expire(o);
				if (i(o, "status") != 1)
					continue;
				JsonObject b = st.business(s(o, "bid"));
				JsonObject row = new JsonObject();
				for (String k : new String[] { "bid", "name", "mobile", "phone" })
					row.addProperty(k, s(b, k));
				row.addProperty("take_code", s(o, "take_code"));
				shops.add(row);
				total += d(o, "money");
			}
			if (shops.size() == 0)
				return fail(found ? "订单已关闭或已支付" : "订单不存在");
			JsonObject data = payParams(r.get("order_no"), "掌上宠吧商品订单", total);
			data.add("order", shops);
			return ok(data);
		});

		// the outside's side (no payment provider or shop app here): an order paid (status 2) or picked up (3)
		srv.open("/shop/order_status", r -> {
			JsonObject o = Store.find(st.orders, "orderid", r.get("orderid"));
			if (o == null)
				return fail("订单不存在");
			o.addProperty("status", r.getInt("status", 2));
			return ok();
		});

		// bookings
		srv.user("/api/serve_make", this::makeBooking);
		srv.user("/api/get_my_reservation", (r, uid) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject v : st.reservations) {
				if (i(v, "uid") == uid && (r.get("status").isEmpty() || r.get("status").equals(s(v, "status"))))
					rows.add(0, v);
			}
			return page(r, rows, "sid", this::bookingView);
		});
		srv.user("/api/get_reservation_detail", (r, uid) -> {
			JsonObject v = Store.own(st.reservations, "sid", r.get("sid"), uid);
			if (v == null)
				return fail("预约不存在");
			JsonObject o = bookingView(v);
			o.addProperty("sid", i(v, "sid"));
			o.addProperty("bid", i(v, "bid"));
			o.addProperty("up_breed", i(v, "up_breed"));
			return ok(o);
		});
		srv.user("/api/serve_make_details", (r, uid) -> {
			JsonObject v = Store.own(st.reservations, "sid", r.get("sid"), uid);
			if (v == null)
				return fail("预约不存在");
			JsonObject o = bookingView(v);
			for (String k : new String[] { "items", "starttime", "endtime", "createtime", "status", "pay_status" })
				o.addProperty(k, s(v, k));
			o.addProperty("subscribe_money", d(st.business(s(v, "bid")), "subscribe_money"));
			return ok(o);
		});
		srv.user("/api/remove_my_reservation", (r, uid) -> {
			JsonObject v = Store.own(st.reservations, "sid", r.get("sid"), uid);
			if (v == null)
				return fail("预约不存在");
			if (i(v, "status") != 0)
				return fail("当前状态不能取消预约");
			v.addProperty("status", -1);
			return ok();
		});
		srv.user("/api/get_veryfy_make_serve", (r, uid) -> {
			JsonObject v = Store.own(st.reservations, "sid", r.get("sid"), uid);
			if (v == null)
				return fail("预约不存在");
			if (i(v, "status") != 1)
				return fail("商家确认后才能完成预约");
			v.addProperty("status", 2);
			return ok();
		});
		srv.user("/api/get_make_money_pay_params", (r, uid) -> {
			JsonObject v = Store.own(st.reservations, "order_no", r.get("order_no"), uid);
			if (v == null)
				return fail("预约不存在");
			if (!r.get("pay_way").equals("alipay") && !r.get("pay_way").equals("weixin"))
				return fail("请选择支付方式");
			if (d(v, "money") <= 0 || i(v, "pay_status") == 1 || i(v, "status") < 0)
				return fail("该预约无需支付定金");
			JsonObject data = payParams(s(v, "order_no"), "预约定金", d(v, "money"));
			data.add("order", new JsonArray());
			return ok(data);
		});
		// the shop's side (no shop app here): confirm (status 1) or refuse (3) a waiting booking
		srv.open("/shop/confirm_reservation", r -> {
			JsonObject v = Store.find(st.reservations, "sid", r.get("sid"));
			String to = r.get("status").isEmpty() ? "1" : r.get("status");
			if (v == null)
				return fail("预约不存在");
			if (i(v, "status") != 0 || !(to.equals("1") || to.equals("3")))
				return fail("当前状态不能确认");
			v.addProperty("status", Integer.parseInt(to));
			st.notice(i(v, "uid"), to.equals("1") ? "预约已确认" : "预约被拒绝",
					s(st.business(s(v, "bid")), "name") + (to.equals("1") ? "已确认您的预约。" : "暂时无法接受您的预约。"));
			return ok();
		});
	}

	// ---- catalogue ----

	/** Businesses in the region sent, of category tid (empty = all), matching keyword; nearest first when lat/lng sent. */
	private List<JsonObject> businesses(Req r, String tid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : st.businesses) {
			if (!Store.inRegion(b, r))
				continue;
			if (!tid.isEmpty() && !tid.equals("0") && !("," + Store.join(b.getAsJsonArray("types")) + ",").contains("," + tid + ","))
				continue;
			String kw = r.get("keyword");
			if (!s(b, "name").contains(kw) && !s(b, "address").contains(kw))
				continue;
			rows.add(b);
		}
		sortByDistance(rows, r);
		return rows;
	}

	private static void sortByDistance(List<JsonObject> rows, Req r) {
		if (Store.distance(rows.isEmpty() ? new JsonObject() : rows.get(0), r) >= 0)
			Collections.sort(rows, (a, b) -> Double.compare(Store.distance(a, r), Store.distance(b, r)));
	}

	private JsonObject goodsDetail(JsonObject g, Req r) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "goodsid", "name", "content", "pic", "save_money", "sales" })
			o.addProperty(k, s(g, k));
		o.add("pics", g.getAsJsonArray("pics"));
		o.addProperty("min_price", Store.minPrice(g));
		o.addProperty("max_price", Store.maxPrice(g));
		o.addProperty("type", i(g, "type"));
		o.addProperty("stock", String.valueOf(Store.stock(g)));
		o.addProperty("open_rule", i(g, "open_rule"));
		o.add("rule", g.getAsJsonArray("rule"));
		o.add("rule1", g.getAsJsonArray("rule1"));
		for (String k : new String[] { "goods_face", "nutrient", "area", "unit" })
			o.addProperty(k, "");
		JsonArray attrs = new JsonArray();
		int n = 0;
		for (JsonObject a : Store.list(g, "attrs")) {
			JsonObject x = new JsonObject();
			x.addProperty("attrid", s(g, "goodsid") + "-" + (++n));
			x.addProperty("goodsid", s(g, "goodsid"));
			x.addProperty("rule", s(a, "rule"));
			x.addProperty("rule1", s(a, "rule1"));
			x.addProperty("price", Store.money(d(a, "price")));
			x.addProperty("stock", String.valueOf(i(a, "stock")));
			x.addProperty("pic", s(g, "pic"));
			x.addProperty("sales", "0");
			attrs.add(x);
		}
		o.add("goods_attr", attrs);
		JsonArray more = new JsonArray();
		for (JsonObject other : st.goods) {
			if (s(other, "bid").equals(s(g, "bid")) && other != g)
				more.add(Store.goodsRow(other));
		}
		o.add("goods_list", more);
		o.add("business", st.businessRow(st.business(s(g, "bid")), r));
		return o;
	}

	private JsonObject businessDetail(JsonObject b, Req r) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "bid", "name", "logo", "pic", "address", "mobile", "phone", "content", "status",
				"pick_is", "pick_up" })
			o.addProperty(k, s(b, k));
		o.add("pics", b.getAsJsonArray("pics"));
		o.addProperty("latitude", d(b, "latitude"));
		o.addProperty("longitude", d(b, "longitude"));
		o.addProperty("distanceVal", Store.distanceText(b, r));
		o.addProperty("distance", Store.distanceText(b, r));
		o.addProperty("subscribe_money", d(b, "subscribe_money"));
		JsonArray tabs = new JsonArray();
		JsonArray floors = new JsonArray();
		for (JsonObject it : Store.list(b, "items")) {
			JsonObject t = new JsonObject();
			t.addProperty("iid", s(it, "iid"));
			t.addProperty("title", s(it, "title"));
			tabs.add(t);
			floors.add(it);
		}
		o.add("items", tabs);
		o.add("item", floors);
		return o;
	}

	/** Notes that uid opened goods (type 1, 3 live pet) or a business (2); the latest visit only. */
	private void record(int uid, int type, String refid) {
		st.history.removeIf(h -> i(h, "uid") == uid && i(h, "type") == type && s(h, "refid").equals(refid));
		JsonObject h = new JsonObject();
		h.addProperty("ghid", st.nextId("history"));
		h.addProperty("uid", uid);
		h.addProperty("type", type);
		h.addProperty("refid", refid);
		h.addProperty("createtime", Store.now());
		st.history.add(h);
	}

	private JsonObject historyRow(JsonObject h) {
		JsonObject o = new JsonObject();
		int type = i(h, "type");
		JsonObject b;
		if (type == 2) {
			b = st.business(s(h, "refid"));
			o = st.businessRow(b, null);
			o.addProperty("goodsid", "");
			o.addProperty("min_price", "");
			o.addProperty("max_price", "");
		} else {
			JsonObject g = st.goods(s(h, "refid"));
			b = st.business(s(g, "bid"));
			o = Store.goodsRow(g);
			o.addProperty("address", s(b, "address"));
			o.addProperty("status", s(b, "status"));
			o.add("item", new JsonArray());
		}
		o.addProperty("ghid", s(h, "ghid"));
		o.addProperty("id", i(h, "ghid"));
		o.addProperty("uid", i(h, "uid"));
		o.addProperty("type", type);
		return o;
	}

	// ---- orders ----

	/** "" for a goods without that rule list, and the literal "null" the buy-now path may send. */
	private static String rule(JsonObject g, String v) {
		return i(g, "open_rule") == 1 && !v.equals("null") ? v : "";
	}

	private JsonObject createOrder(Req r, int uid) {
		// lines per business: {goodsid, rule, rule1, num}
		Map<String, List<JsonObject>> lines = new LinkedHashMap<String, List<JsonObject>>();
		Map<String, String> remarks = r.map("order_remark");
		List<JsonObject> usedCarts = new ArrayList<JsonObject>();
		Map<String, String> buyNow = r.map("goods_data");
		if (!buyNow.isEmpty()) {
			JsonObject g = st.goods(buyNow.get("goodsid") == null ? "" : buyNow.get("goodsid"));
			if (g == null)
				return fail("商品不存在");
			JsonObject line = line(g, buyNow.get("rule"), buyNow.get("rule1"), buyNow.get("number"));
			if (line == null)
				return fail("请选择商品规格和数量");
			add(lines, s(g, "bid"), line);
			if (buyNow.get("remark") != null)
				remarks.put(s(g, "bid"), buyNow.get("remark"));
		} else {
			for (String cartid : r.list("cart_data")) {
				JsonObject c = Store.own(st.carts, "cartid", cartid, uid);
				if (c == null)
					return fail("购物车商品已变化，请刷新");
				JsonObject g = st.goods(s(c, "goodsid"));
				add(lines, s(g, "bid"), line(g, s(c, "rule"), s(c, "rule1"), s(c, "num")));
				usedCarts.add(c);
			}
		}
		if (lines.isEmpty())
			return fail("请选择商品");
		for (List<JsonObject> ls : lines.values()) {
			for (JsonObject line : ls) {
				if (i(line, "num") > i(line, "stock"))
					return fail(s(line, "name") + " 库存不足");
			}
		}
		String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId("order_no");
		for (Map.Entry<String, List<JsonObject>> e : lines.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("orderid", st.nextId("order"));
			o.addProperty("order_no", orderNo);
			o.addProperty("uid", uid);
			o.addProperty("bid", e.getKey());
			o.addProperty("status", 1);
			o.addProperty("createtime", Store.now());
			o.addProperty("take_code", String.format("%06d", st.random.nextInt(1000000)));
			o.addProperty("remark", remarks.get(e.getKey()) == null ? "" : remarks.get(e.getKey()));
			double money = 0;
			int num = 0;
			JsonArray goods = new JsonArray();
			for (JsonObject line : e.getValue()) {
				line.remove("stock");
				money += d(line, "total_price");
				num += i(line, "num");
				goods.add(line);
			}
			o.add("goods", goods);
			o.addProperty("money", Math.round(money * 100) / 100.0);
			o.addProperty("num", num);
			st.orders.add(o);
		}
		st.carts.removeAll(usedCarts);
		st.notice(uid, "订单已提交", "您的订单 " + orderNo + " 已提交，请在30分钟内完成支付。");
		JsonObject data = new JsonObject();
		data.addProperty("order_no", orderNo);
		return ok(data);
	}

	private static void add(Map<String, List<JsonObject>> lines, String bid, JsonObject line) {
		if (!lines.containsKey(bid))
			lines.put(bid, new ArrayList<JsonObject>());
		lines.get(bid).add(line);
	}

	/** An order line for goods g with the rule chosen, or null when the choice or count isn't valid. */
	private static JsonObject line(JsonObject g, String rule, String rule1, String number) {
		rule = rule(g, rule == null ? "" : rule);
		rule1 = rule(g, rule1 == null ? "" : rule1);
		double[] ps = Store.priceAndStock(g, rule, rule1);
		int num;
		try {
			num = Integer.parseInt(number == null ? "" : number.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (ps == null || num < 1)
			return null;
		JsonObject o = new JsonObject();
		o.addProperty("goodsid", s(g, "goodsid"));
		o.addProperty("name", s(g, "name"));
		o.addProperty("pic", s(g, "pic"));
		o.addProperty("rule", rule);
		o.addProperty("rule1", rule1);
		o.addProperty("price", Store.money(ps[0]));
		o.addProperty("num", num);
		o.addProperty("total_price", Math.round(ps[0] * num * 100) / 100.0);
		o.addProperty("type", i(g, "type"));
		o.addProperty("stock", (int) ps[1]);
		return o;
	}

	/** Closes an unpaid order whose time to pay is over. */
	private static void expire(JsonObject o) {
		if (i(o, "status") == 1 && Store.now() >= l(o, "createtime") + PAY_SECONDS)
			o.addProperty("status", -1);
	}

	private JsonObject orderView(JsonObject o) {
		JsonObject b = st.business(s(o, "bid"));
		JsonObject v = new JsonObject();
		for (String k : new String[] { "orderid", "order_no", "bid", "take_code", "remark" })
			v.addProperty(k, s(o, k));
		v.addProperty("status", i(o, "status"));
		v.addProperty("createtime", l(o, "createtime"));
		v.addProperty("money", d(o, "money"));
		v.addProperty("num", i(o, "num"));
		v.addProperty("busname", s(b, "name"));
		for (String k : new String[] { "address", "latitude", "longitude", "logo", "mobile", "phone" })
			v.addProperty(k, s(b, k));
		v.add("goods", o.getAsJsonArray("goods"));
		return v;
	}

	/** Payment parameters for the payment SDKs (their stand-ins answer unpaid). */
	private static JsonObject payParams(String orderNo, String title, double total) {
		JsonObject alipay = new JsonObject();
		alipay.addProperty("id", orderNo);
		alipay.addProperty("order_no", orderNo);
		alipay.addProperty("partnerid", "stub-partner");
		alipay.addProperty("title", title);
		alipay.addProperty("totalprice", Store.money(total));
		alipay.addProperty("notify_url", "http://127.0.0.1/notify/alipay");
		JsonObject weixin = new JsonObject();
		weixin.addProperty("appid", "stub-appid");
		weixin.addProperty("partnerid", "stub-partner");
		weixin.addProperty("prepayid", "wx" + orderNo);
		weixin.addProperty("packagevalue", "Sign=WXPay");
		weixin.addProperty("noncestr", Long.toHexString(System.nanoTime()));
		weixin.addProperty("timestamp", String.valueOf(Store.now()));
		weixin.addProperty("sign", "stub-sign");
		JsonObject data = new JsonObject();
		data.add("alipay", alipay);
		data.add("weixin", weixin);
		return data;
	}

	// ---- bookings ----

	private JsonObject makeBooking(Req r, int uid) {
		JsonObject b = st.business(r.get("bid"));
		if (b == null)
			return fail("商家不存在");
		String items = r.get("items");
		JsonObject item = Store.find(Store.list(b, "items"), "iid", items);
		if (item == null)
			return fail("该商家不提供此项服务");
		if (s(b, "status").equals("2"))
			return fail("商家休息中，暂不接受预约");
		JsonObject v = new JsonObject();
		JsonObject pet = null;
		if (!r.get("upid").isEmpty()) {
			pet = Store.own(st.pets, "upid", r.get("upid"), uid);
			if (pet == null)
				return fail("请选择您的宠物");
		} else if (items.equals("2") || items.equals("3") || items.equals("4")) {
			return fail("请选择您的宠物");
		}
		JsonObject g = null;
		if (items.equals("5")) {
			g = st.goods(r.get("goodsid"));
			if (g == null || !s(g, "bid").equals(s(b, "bid")))
				return fail("请选择要预约的宠物");
		}
		long start = Store.date(r.get("starttime"));
		if (start == 0)
			return fail("请选择时间");
		long end = 0;
		if (items.equals("3")) {
			end = Store.date(r.get("endtime"));
			if (end == 0)
				return fail("请选择结束时间");
			if (end < start)
				return fail("结束时间不能早于开始时间");
		}
		String sid = st.nextId("booking");
		v.addProperty("sid", sid);
		v.addProperty("uid", uid);
		v.addProperty("bid", s(b, "bid"));
		v.addProperty("items", Integer.parseInt(items));
		v.addProperty("title", s(item, "title"));
		v.addProperty("starttime", start);
		v.addProperty("endtime", end);
		v.addProperty("remark", r.get("remark"));
		v.addProperty("pick", s(b, "pick_is").equals("1") && r.get("pick").equals("1") ? "1" : "0");
		v.addProperty("money", d(b, "subscribe_money"));
		v.addProperty("status", 0);
		v.addProperty("pay_status", 0);
		v.addProperty("createtime", Store.now());
		v.addProperty("order_no", "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + sid);
		if (pet != null)
			pet = st.petView(pet);
		v.addProperty("upid", pet == null ? "" : s(pet, "upid"));
		v.addProperty("up_name", s(pet, "up_name"));
		v.addProperty("up_head", s(pet, "up_head"));
		v.addProperty("up_sex", pet == null ? "0" : s(pet, "up_sex"));
		v.addProperty("up_age", s(pet, "up_age"));
		v.addProperty("up_breed", s(pet, "up_breed"));
		v.addProperty("name", pet != null ? s(pet, "name") : s(g, "name"));
		v.addProperty("goodsid", g == null ? "" : s(g, "goodsid"));
		st.reservations.add(v);
		st.notice(uid, "预约已提交", "您在" + s(b, "name") + "的" + s(item, "title") + "预约已提交，等待商家确认。");
		JsonObject data = new JsonObject();
		data.addProperty("sid", sid);
		data.addProperty("order_no", s(v, "order_no"));
		return ok(data);
	}

	private JsonObject bookingView(JsonObject v) {
		JsonObject b = st.business(s(v, "bid"));
		JsonObject o = new JsonObject();
		for (String k : new String[] { "sid", "bid", "title", "order_no", "pick", "remark", "upid", "up_name", "up_age",
				"up_head", "up_sex", "up_breed", "name", "goodsid" })
			o.addProperty(k, s(v, k));
		for (String k : new String[] { "items", "status", "pay_status" })
			o.addProperty(k, i(v, k));
		for (String k : new String[] { "starttime", "endtime", "createtime" })
			o.addProperty(k, l(v, k));
		o.addProperty("money", d(v, "money"));
		o.addProperty("bname", s(b, "name"));
		for (String k : new String[] { "logo", "mobile", "address" })
			o.addProperty(k, s(b, k));
		JsonArray goods = new JsonArray();
		JsonObject g = st.goods(s(v, "goodsid"));
		o.addProperty("min_price", g == null ? "" : Store.money(Store.minPrice(g)));
		o.addProperty("max_price", g == null ? "" : Store.money(Store.maxPrice(g)));
		if (g != null) {
			JsonObject x = new JsonObject();
			for (String k : new String[] { "goodsid", "name", "pic" })
				x.addProperty(k, s(g, k));
			goods.add(x);
		}
		o.add("goods", goods);
		return o;
	}
}
