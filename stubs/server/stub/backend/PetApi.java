// Stand-in for the app's HTTP backend (not the real one): pet types, the user's own pets and the
// lost / found / adopt / give-away posts (type 1 寻宠, 2 捡宠, 3 领养, 4 送养).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;
import static stub.backend.BackendServer.page;
import static stub.backend.Store.i;
import static stub.backend.Store.l;
import static stub.backend.Store.s;

class PetApi {

	private static final String[] POST_FIELDS = { "pettype", "province", "city", "area", "region", "tiltle", "contact",
			"phone", "remark", "address", "time" };

	private final BackendServer srv;
	private final Store st;

	PetApi(BackendServer srv, Store st) {
		this.srv = srv;
		this.st = st;
	}

	void register() {
		srv.open("/api/get_pet_type", r -> ok(Store.arr(st.petTypes)));

		// my pets
		srv.user("/api/get_my_pet_list", (r, uid) -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : st.pets) {
				if (i(p, "uid") == uid)
					data.add(st.petView(p));
			}
			return ok(data);
		});
		srv.user("/api/add_my_pet", (r, uid) -> {
			JsonObject p = new JsonObject();
			String err = applyPet(p, r, true);
			if (err != null)
				return fail(err);
			p.addProperty("upid", st.nextId("pet"));
			p.addProperty("uid", uid);
			st.pets.add(p);
			return ok();
		});
		srv.user("/api/my_pet_edit", (r, uid) -> {
			JsonObject p = Store.own(st.pets, "upid", r.get("upid"), uid);
			if (p == null)
				return fail("宠物不存在");
			JsonObject changed = p.deepCopy();
			String err = applyPet(changed, r, false);
			if (err != null)
				return fail(err);
			for (String k : changed.keySet())
				p.add(k, changed.get(k));
			return ok();
		});
		srv.user("/api/my_pet_detete", (r, uid) -> {
			JsonObject p = Store.own(st.pets, "upid", r.get("upid"), uid);
			if (p == null)
				return fail("宠物不存在");
			st.pets.remove(p);
			return ok();
		});
		srv.open("/api/my_pet_details", r -> {
			JsonObject p = Store.find(st.pets, "upid", r.get("upid"));
			if (p == null)
				return fail("宠物不存在");
			JsonArray data = new JsonArray();
			data.add(st.petView(p));
			return ok(data);
		});

		// lost / found / adopt / give-away posts
		srv.open("/api/get_sos_list", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String kw = r.get("keyword");
			for (JsonObject p : posts()) {
				if (!r.get("type").isEmpty() && !r.get("type").equals(s(p, "type")))
					continue;
				if (!r.get("pettype").isEmpty() && !r.get("pettype").equals(s(p, "pettype")))
					continue;
				if (!Store.inRegion(p, r))
					continue;
				if (!kw.isEmpty() && !(s(p, "tiltle") + s(p, "remark") + s(p, "region") + s(p, "address")).contains(kw))
					continue;
				rows.add(p);
			}
			return page(r, rows, "sid", this::postRow);
		});
		srv.open("/api/sos_pet_detail", r -> {
			JsonObject p = Store.find(st.sos, "sid", r.get("sid"));
			if (p == null)
				return fail("该信息已删除");
			JsonObject o = postRow(p);
			for (String k : POST_FIELDS)
				o.addProperty(k, s(p, k));
			o.add("pic", p.getAsJsonArray("pics"));
			JsonArray same = new JsonArray();
			for (JsonObject other : posts()) {
				if (other != p && i(other, "type") == i(p, "type") && same.size() < 4)
					same.add(postRow(other));
			}
			o.add("list", same);
			return ok(o);
		});
		srv.user("/api/sos_release", (r, uid) -> {
			JsonObject p = new JsonObject();
			p.add("pics", new JsonArray());
			String err = applyPost(p, r);
			if (err != null)
				return fail(err);
			p.addProperty("sid", st.nextId("sos"));
			p.addProperty("uid", uid);
			p.addProperty("createtime", Store.now());
			bump(p);
			st.sos.add(p);
			JsonObject data = new JsonObject();
			data.addProperty("sid", s(p, "sid"));
			return ok(data);
		});
		srv.user("/api/edit_my_release", (r, uid) -> {
			JsonObject p = Store.own(st.sos, "sid", r.get("sid"), uid);
			if (p == null)
				return fail("该信息不存在");
			JsonObject changed = p.deepCopy();
			List<String> del = Arrays.asList(r.get("delspid").split(","));
			JsonArray pics = new JsonArray();
			for (JsonObject pic : Store.list(changed, "pics")) {
				if (!del.contains(s(pic, "spid")))
					pics.add(pic);
			}
			changed.add("pics", pics);
			String err = applyPost(changed, r);
			if (err != null)
				return fail(err);
			for (String k : changed.keySet())
				p.add(k, changed.get(k));
			JsonObject data = new JsonObject();
			data.addProperty("sid", s(p, "sid"));
			return ok(data);
		});
		srv.user("/api/my_sos_list", (r, uid) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : posts()) {
				if (i(p, "uid") == uid && (r.get("type").isEmpty() || r.get("type").equals(s(p, "type"))))
					rows.add(p);
			}
			return page(r, rows, "sid", p -> {
				JsonObject o = postRow(p);
				for (String k : POST_FIELDS)
					o.addProperty(k, s(p, k));
				o.add("pics", p.getAsJsonArray("pics"));
				return o;
			});
		});
		srv.user("/api/del_my_sos", (r, uid) -> {
			JsonObject p = Store.own(st.sos, "sid", r.get("sid"), uid);
			if (p == null)
				return fail("该信息不存在");
			st.sos.remove(p);
			return ok();
		});
		srv.user("/api/my_pet_refresh", (r, uid) -> {
			JsonObject p = Store.own(st.sos, "sid", r.get("sid"), uid);
			if (p == null)
				return fail("该信息不存在");
			bump(p);
			return ok();
		});
	}

	/** Sets the fields sent on pet p; all are required when adding. Returns an error text or null. */
	private String applyPet(JsonObject p, Req r, boolean adding) {
		if (adding || r.has("up_name")) {
			if (r.get("up_name").isEmpty())
				return "请输入宠物昵称";
			p.addProperty("up_name", r.get("up_name"));
		}
		if (adding || r.has("up_breed")) {
			if (st.breed(r.get("up_breed")) == null)
				return "请选择宠物品种";
			p.addProperty("up_breed", r.get("up_breed"));
		}
		if (adding || r.has("up_color"))
			p.addProperty("up_color", r.get("up_color"));
		if (adding || r.has("up_age")) {
			long birth = Store.date(r.get("up_age"));
			if (birth == 0 || birth > Store.now())
				return "请选择宠物生日";
			p.addProperty("up_birth", birth);
		}
		if (adding || r.has("up_sex")) {
			String sex = r.get("up_sex").isEmpty() ? "0" : r.get("up_sex");
			if (!Arrays.asList("0", "1", "2").contains(sex))
				return "请选择宠物性别";
			p.addProperty("up_sex", sex);
		}
		Req.Upload head = r.upload("up_head");
		if (head != null)
			p.addProperty("up_head", srv.saveFile(head));
		else if (adding)
			return "请上传宠物头像";
		return null;
	}

	/** Sets the fields and pictures sent on post p. Returns an error text or null. */
	private String applyPost(JsonObject p, Req r) {
		int type = r.getInt("type", 0);
		if (type < 1 || type > 4)
			return "发布类型不正确";
		if (r.get("tiltle").isEmpty())
			return "请输入标题";
		if (r.get("contact").isEmpty())
			return "请输入联系人";
		if (r.get("phone").isEmpty())
			return "请输入联系电话";
		p.addProperty("type", type);
		for (String k : POST_FIELDS)
			p.addProperty(k, r.get(k));
		JsonArray pics = p.getAsJsonArray("pics");
		for (Req.Upload u : r.uploads) {
			if (!u.field.startsWith("pic") || u.data.length == 0)
				continue;
			JsonObject pic = new JsonObject();
			pic.addProperty("spid", st.nextId("sos_pic"));
			pic.addProperty("picname", srv.saveFile(u));
			pics.add(pic);
		}
		return null;
	}

	/** Puts a post on top: ordertime now, and a sort key that also orders posts of the same second. */
	private void bump(JsonObject p) {
		p.addProperty("ordertime", Store.now());
		p.addProperty("bump", Integer.parseInt(st.nextId("bump")));
	}

	/** All posts, last put on top first. */
	private List<JsonObject> posts() {
		List<JsonObject> rows = new ArrayList<JsonObject>(st.sos);
		Collections.sort(rows, (a, b) -> Integer.compare(i(b, "bump"), i(a, "bump")));
		return rows;
	}

	private JsonObject postRow(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "sid", "tiltle", "region", "city", "area", "pettype" })
			o.addProperty(k, s(p, k));
		o.addProperty("type", i(p, "type"));
		o.addProperty("createtime", l(p, "createtime"));
		o.addProperty("ordertime", l(p, "ordertime"));
		List<JsonObject> pics = Store.list(p, "pics");
		o.addProperty("pic", pics.isEmpty() ? "" : s(pics.get(0), "picname"));
		return o;
	}
}
