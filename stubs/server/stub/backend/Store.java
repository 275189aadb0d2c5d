// Stand-in for the app's HTTP backend (not the real one): the in-memory data of one server run,
// seeded from /seed.json, with the lookups and row views the handlers share. Rows are Gson
// JsonObjects; ids are numeric strings.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

	final JsonObject settings;
	final List<JsonObject> categories;
	final List<JsonObject> banners;
	final List<JsonObject> petTypes;
	final List<JsonObject> hobbies;
	final List<JsonObject> businesses;
	final List<JsonObject> goods;
	/** System messages (uid 0, type 0) and per-user notices (type 1). */
	final List<JsonObject> messages;

	final List<JsonObject> users = new ArrayList<JsonObject>();
	final List<JsonObject> carts = new ArrayList<JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final List<JsonObject> reservations = new ArrayList<JsonObject>();
	final List<JsonObject> pets = new ArrayList<JsonObject>();
	final List<JsonObject> sos = new ArrayList<JsonObject>();
	final List<JsonObject> history = new ArrayList<JsonObject>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** token → uid */
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** phone → last SMS code sent */
	final Map<String, String> codes = new HashMap<String, String>();
	/** "uid:msid" of messages a user has read */
	final Set<String> reads = new HashSet<String>();
	final Random random = new Random();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	Store(String base) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
		if (in == null)
			throw new IOException("seed.json is not on the class path (stubs/data)");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base);
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		settings = seed.getAsJsonObject("settings");
		categories = rows(seed, "categories");
		banners = rows(seed, "banners");
		petTypes = rows(seed, "pet_types");
		hobbies = rows(seed, "hobbies");
		businesses = rows(seed, "businesses");
		goods = rows(seed, "goods");
		messages = rows(seed, "messages");
		for (JsonObject m : messages)
			m.addProperty("uid", 0);
		counters.put("message", maxId(messages, "msid"));
	}

	private static List<JsonObject> rows(JsonObject seed, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray(key))
			out.add(e.getAsJsonObject());
		return out;
	}

	private static int maxId(List<JsonObject> rows, String key) {
		int max = 0;
		for (JsonObject o : rows)
			max = Math.max(max, i(o, key));
		return max;
	}

	/** Next id of a kind ("user", "order", …), from 1. */
	String nextId(String kind) {
		Integer n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	// ---- accounts ----

	int uid(String token) {
		Integer uid = tokens.get(token);
		return uid == null ? 0 : uid;
	}

	String issueToken(int uid) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		tokens.put(token, uid);
		return token;
	}

	JsonObject userByPhone(String phone) {
		return find(users, "phone", phone);
	}

	JsonObject user(int uid) {
		return find(users, "uid", String.valueOf(uid));
	}

	/** A new 6-digit SMS code for phone, "sent" by printing it. */
	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return code;
	}

	void notice(int uid, String title, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("msid", nextId("message"));
		m.addProperty("uid", uid);
		m.addProperty("type", 1);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("createtime", now());
		messages.add(m);
	}

	// ---- lookups ----

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject o : rows) {
			if (s(o, key).equals(value))
				return o;
		}
		return null;
	}

	/** The row with key = value that belongs to uid, or null. */
	static JsonObject own(List<JsonObject> rows, String key, String value, int uid) {
		JsonObject o = find(rows, key, value);
		return o != null && i(o, "uid") == uid ? o : null;
	}

	JsonObject business(String bid) {
		return find(businesses, "bid", bid);
	}

	JsonObject goods(String goodsid) {
		return find(goods, "goodsid", goodsid);
	}

	/** The breed (PET_TYPE data[].list[]) with this ptid, or null. */
	JsonObject breed(String ptid) {
		for (JsonObject group : petTypes) {
			JsonObject b = find(list(group, "list"), "ptid", ptid);
			if (b != null)
				return b;
		}
		return null;
	}

	String breedName(String ptid) {
		JsonObject b = breed(ptid);
		return b == null ? "" : s(b, "name");
	}

	/** A pet as PetListBean shows it. */
	JsonObject petView(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "upid", "uid", "up_name", "up_head", "up_sex", "up_breed", "up_color" })
			o.addProperty(k, s(p, k));
		o.addProperty("up_birth", l(p, "up_birth"));
		o.addProperty("up_age", Store.dateText(l(p, "up_birth")));
		o.addProperty("name", breedName(s(p, "up_breed")));
		o.addProperty("up_spouse", "");
		return o;
	}

	/** Whether a business lies in the region sent (province/city/area; empty = any). */
	static boolean inRegion(JsonObject b, Req r) {
		return matches(b, "province", r.get("province")) && matches(b, "city", r.get("city"))
				&& matches(b, "area", r.get("area"));
	}

	private static boolean matches(JsonObject o, String key, String want) {
		return want.isEmpty() || want.equals("0") || s(o, key).equals(want);
	}

	// ---- goods ----

	static double minPrice(JsonObject g) {
		if (i(g, "open_rule") == 1) {
			double min = Double.MAX_VALUE;
			for (JsonObject a : list(g, "attrs"))
				min = Math.min(min, d(a, "price"));
			return min == Double.MAX_VALUE ? 0 : min;
		}
		return d(g, "price");
	}

	static double maxPrice(JsonObject g) {
		if (i(g, "open_rule") == 1) {
			double max = 0;
			for (JsonObject a : list(g, "attrs"))
				max = Math.max(max, d(a, "price"));
			return max;
		}
		return g.has("max_price") ? d(g, "max_price") : d(g, "price");
	}

	static int stock(JsonObject g) {
		if (i(g, "open_rule") == 1) {
			int sum = 0;
			for (JsonObject a : list(g, "attrs"))
				sum += i(a, "stock");
			return sum;
		}
		return i(g, "stock");
	}

	/** The attr for the chosen rule/rule1 ("" when none), or null when that choice doesn't exist. */
	static JsonObject attr(JsonObject g, String rule, String rule1) {
		for (JsonObject a : list(g, "attrs")) {
			if (s(a, "rule").equals(rule) && s(a, "rule1").equals(rule1))
				return a;
		}
		return null;
	}

	/** Unit price and stock of a goods with the chosen rule/rule1: {price, stock}, or null. */
	static double[] priceAndStock(JsonObject g, String rule, String rule1) {
		if (i(g, "open_rule") == 1) {
			JsonObject a = attr(g, rule, rule1);
			return a == null ? null : new double[] { d(a, "price"), i(a, "stock") };
		}
		return new double[] { d(g, "price"), i(g, "stock") };
	}

	/** A goods row as lists show it (BusinessDetailBean.Good). */
	static JsonObject goodsRow(JsonObject g) {
		JsonObject o = new JsonObject();
		o.addProperty("goodsid", s(g, "goodsid"));
		o.addProperty("bid", s(g, "bid"));
		o.addProperty("name", s(g, "name"));
		o.addProperty("pic", s(g, "pic"));
		o.addProperty("price", money(minPrice(g)));
		o.addProperty("min_price", money(minPrice(g)));
		o.addProperty("max_price", money(maxPrice(g)));
		o.addProperty("sales", s(g, "sales"));
		o.addProperty("type", i(g, "type"));
		return o;
	}

	// ---- businesses ----

	/** A business row as lists show it (RecommendListBean.Business); distance from the lat/lng of r if sent (r may be null). */
	JsonObject businessRow(JsonObject b, Req r) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "bid", "name", "pic", "logo", "address", "status", "phone", "mobile", "sales",
				"select_up", "aftermarket", "latitude", "longitude" })
			o.addProperty(k, s(b, k));
		o.addProperty("stid", join(b.getAsJsonArray("types")));
		o.addProperty("distanceVal", distanceText(b, r));
		JsonArray tags = new JsonArray();
		for (JsonObject it : list(b, "items")) {
			JsonObject t = new JsonObject();
			t.addProperty("iid", s(it, "iid"));
			t.addProperty("title", s(it, "title"));
			tags.add(t);
		}
		o.add("item", tags);
		return o;
	}

	/** Distance in km from the lat/lng sent, or -1 when none was sent. */
	static double distance(JsonObject b, Req r) {
		double lat, lng;
		if (r == null)
			return -1;
		try {
			lat = Double.parseDouble(r.get("latitude"));
			lng = Double.parseDouble(r.get("longitude"));
		} catch (NumberFormatException e) {
			return -1;
		}
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(d(b, "latitude"));
		double dla = la2 - la1, dlo = Math.toRadians(d(b, "longitude") - lng);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String distanceText(JsonObject b, Req r) {
		double km = distance(b, r);
		if (km < 0)
			return "";
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	// ---- json helpers ----

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long l(JsonObject o, String k) {
		try {
			return (long) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray a = o.getAsJsonArray(k);
		if (a != null) {
			for (JsonElement e : a)
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	static JsonArray arr(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows)
			a.add(o);
		return a;
	}

	/** Comma-joined array values ("1,2"). */
	static String join(JsonArray a) {
		StringBuilder sb = new StringBuilder();
		if (a != null) {
			for (JsonElement e : a)
				sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
		}
		return sb.toString();
	}

	/** A price as text without needless decimals ("128", "12.5"). */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
	}

	/** "yyyy-MM-dd" → epoch seconds (local midnight), or 0 when not a date. */
	static long date(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() / 1000L;
		} catch (ParseException e) {
			return 0;
		}
	}

	static String dateText(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
	}
}
