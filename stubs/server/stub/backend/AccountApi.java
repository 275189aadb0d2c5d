// Stand-in for the app's HTTP backend (not the real one): accounts (SMS code, captcha second step,
// register, login, password reset, logout), profile, messages and the small system endpoints.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;
import static stub.backend.Store.i;
import static stub.backend.Store.l;
import static stub.backend.Store.s;

class AccountApi {

	private final BackendServer srv;
	private final Store st;

	AccountApi(BackendServer srv, Store st) {
		this.srv = srv;
		this.st = st;
	}

	void register() {
		// captcha (the Geetest stand-in sends its two steps here, on the paths the app names)
		srv.open("/Api/Geetest/challenge", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("success", 1);
			o.addProperty("gt", "stub-gt");
			o.addProperty("challenge", Long.toHexString(st.random.nextLong()));
			o.addProperty("new_captcha", true);
			return o;
		});
		srv.open("/Api/Geetest/two_challenge", r -> {
			if (r.get("challenge").isEmpty() || r.get("validate").isEmpty() || r.get("seccode").isEmpty())
				return fail("图形验证未通过");
			String err = checkPhoneFor(r.get("phone"), r.get("type"));
			if (err != null)
				return fail(err);
			st.sendCode(r.get("phone"));
			JsonObject o = ok();
			o.addProperty("status", "success");
			return o;
		});
		srv.open("/api/get_send_vcode", r -> {
			String err = checkPhoneFor(r.get("phone"), r.get("type"));
			if (err != null)
				return fail(err);
			st.sendCode(r.get("phone"));
			return ok();
		});

		srv.open("/api/register", r -> {
			String phone = r.get("phone");
			String err = checkPhoneFor(phone, "register");
			if (err == null)
				err = checkCodeAndPassword(r);
			if (err != null)
				return fail(err);
			JsonObject u = new JsonObject();
			int uid = Integer.parseInt(st.nextId("user"));
			u.addProperty("uid", uid);
			u.addProperty("phone", phone);
			u.addProperty("password", r.get("password"));
			u.addProperty("nickname", "宠友" + phone.substring(phone.length() - 4));
			u.addProperty("head", "");
			u.addProperty("sex", "");
			u.addProperty("birthday", "");
			u.addProperty("foster_address", "");
			u.addProperty("push_id", "");
			u.add("like", new JsonArray());
			u.addProperty("regtime", Store.now());
			u.addProperty("updatetime", Store.now());
			st.users.add(u);
			st.codes.remove(phone);
			st.notice(uid, "注册成功", "欢迎加入掌上宠吧！完善资料、添加您的宠物，开始养宠生活吧。");
			return ok(profile(u, st.issueToken(uid)));
		});
		srv.open("/api/login", r -> {
			JsonObject u = st.userByPhone(r.get("phone"));
			if (r.get("phone").isEmpty() || r.get("password").isEmpty())
				return fail("请输入手机号和密码");
			if (u == null)
				return fail("该手机号未注册");
			if (!s(u, "password").equals(r.get("password")))
				return fail("密码错误");
			return ok(profile(u, st.issueToken(i(u, "uid"))));
		});
		srv.open("/api/get_reset_password", r -> {
			JsonObject u = st.userByPhone(r.get("phone"));
			if (u == null)
				return fail("该手机号未注册");
			String err = checkCodeAndPassword(r);
			if (err != null)
				return fail(err);
			u.addProperty("password", r.get("password"));
			st.codes.remove(r.get("phone"));
			// the old sessions end; the user is logged in with a fresh token
			st.tokens.values().removeAll(Collections.singleton(i(u, "uid")));
			return ok(profile(u, st.issueToken(i(u, "uid"))));
		});
		srv.open("/api/check_login_status", r -> {
			JsonObject data = new JsonObject();
			data.addProperty("status", st.uid(r.get("token")) != 0 ? "1" : "0");
			return ok(data);
		});
		srv.user("/api/logout", (r, uid) -> {
			st.tokens.remove(r.get("token"));
			return ok();
		});

		// profile
		srv.user("/api/user_info", (r, uid) -> ok(profile(st.user(uid), null)));
		srv.user("/api/update_user_info", (r, uid) -> {
			JsonObject u = st.user(uid);
			boolean changed = false;
			if (r.has("nickname")) {
				if (r.get("nickname").isEmpty())
					return fail("请输入昵称");
				u.addProperty("nickname", r.get("nickname"));
				changed = true;
			}
			if (r.has("foster_address")) {
				if (r.get("foster_address").isEmpty())
					return fail("请输入养宠地址");
				u.addProperty("foster_address", r.get("foster_address"));
				changed = true;
			}
			if (r.has("sex")) {
				if (!r.get("sex").equals("1") && !r.get("sex").equals("2"))
					return fail("性别不正确");
				u.addProperty("sex", r.get("sex"));
				changed = true;
			}
			if (r.has("birthday")) {
				long day = Store.date(r.get("birthday"));
				if (day == 0 || day > Store.now())
					return fail("生日不正确");
				u.addProperty("birthday", Store.dateText(day));
				changed = true;
			}
			if (r.has("like")) {
				JsonArray like = new JsonArray();
				for (String id : r.get("like").split(",")) {
					id = id.trim();
					if (!id.isEmpty() && Store.find(st.hobbies, "ptid", id) == null)
						return fail("爱好不存在");
					if (!id.isEmpty())
						like.add(id);
				}
				if (like.size() > 6)
					return fail("最多选择6个爱好");
				u.add("like", like);
				changed = true;
			}
			if (!changed)
				return fail("没有要修改的资料");
			u.addProperty("updatetime", Store.now());
			return ok(profile(u, null));
		});
		srv.user("/api/update_user_head", (r, uid) -> {
			Req.Upload head = r.upload("head");
			if (head == null)
				return fail("请选择头像");
			st.user(uid).addProperty("head", srv.saveFile(head));
			return ok();
		});
		srv.open("/api/like_list", r -> ok(Store.arr(st.hobbies)));
		srv.user("/api/feed_back", (r, uid) -> {
			if (r.get("content").isEmpty())
				return fail("请输入反馈内容");
			JsonObject f = new JsonObject();
			f.addProperty("fid", st.nextId("feedback"));
			f.addProperty("uid", uid);
			f.addProperty("content", r.get("content"));
			f.addProperty("contact", r.get("contact"));
			f.addProperty("createtime", Store.now());
			st.feedback.add(f);
			return ok();
		});
		srv.open("/api/upload_push_id", r -> {
			int uid = st.uid(r.get("token"));
			if (uid != 0)
				st.user(uid).addProperty("push_id", r.get("push_id"));
			return ok();
		});

		// messages
		srv.user("/api/message_count", (r, uid) -> {
			JsonObject data = new JsonObject();
			data.addProperty("sys_count", unread(messages(uid, 0), uid));
			data.addProperty("user_count", unread(messages(uid, 1), uid));
			return ok(data);
		});
		srv.user("/api/sysmessage_list", (r, uid) -> BackendServer.page(r, messages(uid, 0), "msid", m -> message(m, uid)));
		srv.user("/api/usermessage_list", (r, uid) -> BackendServer.page(r, messages(uid, 1), "msid", m -> message(m, uid)));
		srv.user("/api/message_details", (r, uid) -> {
			JsonObject m = Store.find(st.messages, "msid", r.get("msid"));
			if (m == null || (i(m, "uid") != 0 && i(m, "uid") != uid))
				return fail("消息不存在");
			st.reads.add(uid + ":" + s(m, "msid"));
			return ok(message(m, uid));
		});

		// system
		srv.open("/api/version_update", r -> ok(st.settings.getAsJsonObject("version")));
		srv.open("/api/system_mobile", r -> {
			JsonObject data = new JsonObject();
			data.addProperty("phone", s(st.settings, "service_phone"));
			return ok(data);
		});
		srv.open("/api/system_share_topice", r -> ok(st.settings.getAsJsonObject("share")));
	}

	/** Why phone can't get a code for this purpose ("pass" = reset: must exist; else register: must not), or null. */
	private String checkPhoneFor(String phone, String type) {
		if (!phone.matches("\\d{11}"))
			return "请输入正确的手机号";
		boolean exists = st.userByPhone(phone) != null;
		if (type.equals("pass") && !exists)
			return "该手机号未注册";
		if (!type.equals("pass") && !type.isEmpty() && exists)
			return "该手机号已注册";
		return null;
	}

	private String checkCodeAndPassword(Req r) {
		String sent = st.codes.get(r.get("phone"));
		if (r.get("code").isEmpty())
			return "请输入验证码";
		if (sent == null || !sent.equals(r.get("code")))
			return "验证码错误";
		if (r.get("password").isEmpty())
			return "请输入密码";
		return null;
	}

	/** UserInfoBean data; token only when one was just issued. */
	private JsonObject profile(JsonObject u, String token) {
		JsonObject o = new JsonObject();
		if (token != null)
			o.addProperty("token", token);
		for (String k : new String[] { "uid", "phone", "nickname", "head", "sex", "birthday", "foster_address", "push_id" })
			o.addProperty(k, s(u, k));
		o.addProperty("name", s(u, "name")); // 姓名: no screen sets it
		o.addProperty("job", "");
		o.addProperty("walk_dog", "");
		o.addProperty("dev_type", "1");
		o.addProperty("regtime", l(u, "regtime"));
		o.addProperty("updatetime", l(u, "updatetime"));
		JsonArray like = new JsonArray();
		for (JsonElement id : u.getAsJsonArray("like")) {
			JsonObject h = Store.find(st.hobbies, "ptid", id.getAsString());
			if (h != null)
				like.add(h);
		}
		o.add("like", like);
		return o;
	}

	/** System (type 0, everyone's) or personal (type 1) messages of uid, newest first. */
	private List<JsonObject> messages(int uid, int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : st.messages) {
			if (i(m, "type") == type && (type == 0 ? i(m, "uid") == 0 : i(m, "uid") == uid))
				out.add(m);
		}
		Collections.sort(out, (a, b) -> Long.compare(l(b, "createtime") * 100000 + i(b, "msid"),
				l(a, "createtime") * 100000 + i(a, "msid")));
		return out;
	}

	private int unread(List<JsonObject> rows, int uid) {
		int n = 0;
		for (JsonObject m : rows) {
			if (!st.reads.contains(uid + ":" + s(m, "msid")))
				n++;
		}
		return n;
	}

	private JsonObject message(JsonObject m, int uid) {
		JsonObject o = new JsonObject();
		o.addProperty("msid", s(m, "msid"));
		o.addProperty("title", s(m, "title"));
		o.addProperty("content", s(m, "content"));
		o.addProperty("type", i(m, "type"));
		o.addProperty("status", st.reads.contains(uid + ":" + s(m, "msid")) ? 1 : 0);
		o.addProperty("createtime", l(m, "createtime"));
		return o;
	}
}
