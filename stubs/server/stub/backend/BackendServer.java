// Stand-in for the app's HTTP backend (not the real one): a small working replacement on the JDK's
// HttpServer. Data is kept in memory and seeded from /seed.json (stubs/data) at every start; every
// Constants.URL_X is served at /api/x, uploaded files under /files/. Replies are HTTP 200 JSON
// {code, msg, data, hasnext, lastid} (code 1 = ok), in UTF-8.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class BackendServer {

	/** A handler; returns the reply object (see ok/fail/page). */
	interface Route {
		JsonObject handle(Req r) throws Exception;
	}

	/** A handler that needs a valid token; uid is the token's user. */
	interface UserRoute {
		JsonObject handle(Req r, int uid) throws Exception;
	}

	static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** Uploaded and generated files by name, served under /files/. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int uploads;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final String base;
	final Store store;

	private BackendServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		store = new Store(base);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		new AccountApi(this, store).register();
		new ShopApi(this, store).register();
		new PetApi(this, store).register();
		server.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				ex.close();
			}
		});
		server.start();
	}

	/** Starts a fresh server (seeded state) on 127.0.0.1:port. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new RuntimeException("backend stand-in could not start on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The SMS code last "sent" to phone (also printed on the console), or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start(18765);
		System.out.println("[backend] listening on http://127.0.0.1:18765");
		new CountDownLatch(1).await();
	}

	void open(String path, Route route) {
		routes.put(path, route);
	}

	void user(String path, UserRoute route) {
		routes.put(path, r -> {
			int uid = store.uid(r.get("token"));
			return uid == 0 ? fail("请先登录") : route.handle(r, uid);
		});
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			serveFile(ex, path.substring(7));
			return;
		}
		Req r = new Req(ex);
		Route route = routes.get(path);
		JsonObject reply;
		if (route == null) {
			reply = fail("接口不存在: " + path);
		} else {
			try {
				synchronized (store) {
					reply = route.handle(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = fail("服务器错误");
			}
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data;
		synchronized (files) {
			data = files.get(name);
			if (data == null && name.startsWith("p/") && name.endsWith(".png")) {
				data = placeholder(name);
				files.put(name, data);
			}
		}
		ex.getRequestBody().close();
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String n = name.toLowerCase();
			String type = n.endsWith(".png") ? "image/png"
					: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Keeps an upload and returns the URL it is served at. */
	String saveFile(Req.Upload u) {
		String ext = ".jpg";
		int dot = u.filename.lastIndexOf('.');
		if (dot >= 0 && u.filename.length() - dot <= 5)
			ext = u.filename.substring(dot).toLowerCase();
		String name;
		synchronized (files) {
			name = "u" + (++uploads) + ext;
			files.put(name, u.data);
		}
		return base + "/files/" + name;
	}

	/** A plain coloured square standing in for a seeded picture. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- envelope ----

	static JsonObject ok(JsonElement data) {
		JsonObject o = envelope(1, "成功");
		if (data != null)
			o.add("data", data);
		return o;
	}

	static JsonObject ok() {
		return ok(null);
	}

	static JsonObject fail(String msg) {
		return envelope(0, msg);
	}

	private static JsonObject envelope(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.addProperty("hasnext", 0);
		o.addProperty("lastid", "");
		return o;
	}

	/**
	 * One page of rows (already in display order): page 1 when pageflag is 0 or lastid is absent or
	 * "0", else the rows after the row whose idKey equals lastid. Sets hasnext and lastid.
	 */
	static JsonObject page(Req r, List<JsonObject> rows, String idKey, Function<JsonObject, JsonObject> view) {
		String lastid = r.get("lastid");
		int from = 0;
		if (!lastid.isEmpty() && !lastid.equals("0") && !r.get("pageflag").equals("0")) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (Store.s(rows.get(i), idKey).equals(lastid)) {
					from = i + 1;
					break;
				}
			}
		}
		int to = Math.min(rows.size(), from + PAGE_SIZE);
		JsonArray data = new JsonArray();
		for (int i = from; i < to; i++)
			data.add(view.apply(rows.get(i)));
		JsonObject o = ok(data);
		o.addProperty("hasnext", to < rows.size() ? 1 : 0);
		o.addProperty("lastid", to > from ? Store.s(rows.get(to - 1), idKey) : (lastid.isEmpty() ? "0" : lastid));
		return o;
	}
}
