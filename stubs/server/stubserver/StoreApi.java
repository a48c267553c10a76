/*
 * Stands in for the game store API (mapi.gamestore.example/cmsadmin/api/v2/...): POSTs whose form
 * field "params" holds {"request":{...}} as WebServiceHelper builds them; replies shaped as the
 * app's Gson models read them, computed from the data file. Also the payment page, the game
 * files, and the tests' own call that marks a game paid (paid=0 unmarks it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

class StoreApi {

	static final String NO_RESULTS = "Sorry, no results available.";
	static final String BASE = "http://mapi.gamestore.example";

	static void handle(HttpExchange ex, String path) throws IOException {
		JsonObject data = StubServer.data;
		Map<String, String> q = StubServer.query(ex);
		if (path.startsWith("/files/")) {
			StubServer.send(ex, 200, "application/octet-stream", StubServer.placeholder);
			return;
		}
		if (path.equals("/pay")) {
			JsonObject g = game(q.get("game_id"));
			String text = "Payment not made for " + (g == null ? "this game" : str(g, "name")) + ": carrier billing is not available.";
			boolean page = ex.getRequestMethod().equals("GET");
			StubServer.send(ex, 200, page ? "text/html" : "text/plain", page ? "<html><body><h3>Payment</h3><p>" + text + "</p></body></html>" : text);
			return;
		}
		if (path.equals("/test/paid") && ex.getRequestMethod().equals("POST")) {
			JsonObject p = new JsonObject();
			p.addProperty("uid", q.get("uid"));
			p.addProperty("game_id", q.get("game_id"));
			synchronized (data) {
				data.getAsJsonArray("paid").remove(p);
				if (!"0".equals(q.get("paid"))) {
					data.getAsJsonArray("paid").add(p);
				}
			}
			StubServer.sendJson(ex, p);
			return;
		}
		String prefix = "/cmsadmin/api/v2/";
		if (!path.startsWith(prefix)) {
			StubServer.send(ex, 404, "text/plain", "no such path " + path);
			return;
		}
		JsonObject r = StubServer.GSON.fromJson(StubServer.form(StubServer.body(ex)).get("params"), JsonObject.class).getAsJsonObject("request");
		String uid = uid(r);
		JsonObject rd = new JsonObject();
		JsonObject g;
		switch (path.substring(prefix.length())) {
		case "genre": {
			JsonArray cats = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("categories")) {
				JsonObject c = new JsonObject();
				c.addProperty("name", str(e.getAsJsonObject(), "name"));
				c.addProperty("icon", StubServer.imageUrl("genre_" + str(e.getAsJsonObject(), "id")));
				cats.add(c);
			}
			rd.add("categories", cats);
			JsonObject pg = new JsonObject();
			pg.addProperty("total_genre", cats.size());
			rd.add("pagination", pg);
			break;
		}
		case "god":
			g = game(data.get("gameOfDay").getAsString());
			rd.addProperty("id", str(g, "id"));
			rd.addProperty("banner", StubServer.imageUrl("god_" + str(g, "id") + "_" + str(r, "res")));
			break;
		case "home": {
			JsonObject p = r.getAsJsonObject("pagination");
			int pageNo = p.get("page_no").getAsInt(), perSec = p.get("per_section").getAsInt(), perPage = p.get("per_page").getAsInt();
			List<String> cats = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("categories")) {
				String name = str(e.getAsJsonObject(), "name");
				if (!games(name, null).isEmpty()) {
					cats.add(name);
				}
			}
			JsonArray sections = new JsonArray();
			for (String name : page(cats, pageNo, perSec)) {
				JsonObject s = new JsonObject();
				s.addProperty("name", name);
				s.add("games", items(page(sort(games(name, null), "popular"), 1, perPage), uid));
				sections.add(s);
			}
			if (sections.isEmpty()) {
				rd.addProperty("msg", NO_RESULTS);
				break;
			}
			// An ad row is a section with no games (and no msg: HomeFragment drops those); one
			// without a banner shows a web ad.
			for (JsonElement e : pageNo == 1 ? data.getAsJsonArray("homeAds") : new JsonArray()) {
				JsonObject ad = e.getAsJsonObject(), s = new JsonObject();
				s.addProperty("name", str(ad, "name"));
				if (ad.has("banner")) {
					s.addProperty("banner", StubServer.imageUrl(str(ad, "banner")));
					s.addProperty("link", str(ad, "link"));
				}
				sections.add(s);
			}
			rd.add("sections", sections);
			rd.add("pagination", pagination(p, cats.size()));
			break;
		}
		case "games": {
			List<JsonObject> list = games(null, r.get("filter").getAsString());
			if (r.get("criteria").isJsonObject()) {
				JsonObject c = r.getAsJsonObject("criteria");
				String key = str(c, "search_key"), val = str(c, "search_val");
				if (val != null) {
					boolean like = "like".equals(str(c, "search_type"));
					list.removeIf(x -> like ? !str(x, key).toLowerCase().contains(val.toLowerCase()) : !str(x, key).equalsIgnoreCase(val));
				}
			}
			pagedGames(rd, sort(list, str(r.getAsJsonObject("sort"), "sort_by")), r, uid);
			break;
		}
		case "suggestions": {
			JsonArray list = new JsonArray();
			for (JsonObject x : games(null, null)) {
				JsonObject s = new JsonObject();
				for (String k : new String[] { "id", "name", "category" }) {
					s.addProperty(k, str(x, k));
				}
				list.add(s);
			}
			rd.add("games", list);
			break;
		}
		case "details": {
			g = game(str(r.getAsJsonObject("criteria"), "game_id"));
			if (g == null) {
				rd.addProperty("msg", NO_RESULTS);
				break;
			}
			rd = item(g, uid);
			JsonArray media = new JsonArray();
			for (int i = 1; i <= 4; i++) {
				JsonObject m = new JsonObject();
				m.addProperty("type", i < 4 ? "image" : "video");
				m.addProperty("url", i < 4 ? StubServer.imageUrl("shot_" + str(g, "id") + "_" + i) : BASE + "/files/" + str(g, "id") + ".mp4");
				media.add(m);
			}
			rd.add("media", media);
			JsonArray related = new JsonArray();
			for (JsonObject x : sort(games(str(g, "category"), null), "popular")) {
				if (related.size() < 3 && x != g) {
					related.add(info(x));
				}
			}
			rd.add("game_related", related);
			break;
		}
		case "download":
			pagedGames(rd, userGames("downloads", uid), r, uid);
			break;
		case "wishlist/all":
			pagedGames(rd, userGames("wishlists", uid), r, uid);
			break;
		case "wishlist/do": {
			if (uid == null) {
				error(ex, "Sign in first");
				return;
			}
			String id = str(r, "game_id");
			boolean add = "add".equals(str(r, "op"));
			synchronized (data) {
				JsonObject w = data.getAsJsonObject("wishlists");
				if (!w.has(uid)) {
					w.add(uid, new JsonArray());
				}
				JsonArray list = w.getAsJsonArray(uid);
				list.remove(new com.google.gson.JsonPrimitive(id));
				if (add) {
					list.add(id);
				}
			}
			rd.addProperty("msg", add ? "Added to wishlist" : "Removed from wishlist");
			rd.addProperty("game_id", id);
			break;
		}
		case "review/add": {
			JsonObject in = r.getAsJsonObject("review_info"), rev = new JsonObject();
			rev.addProperty("uid", uid);
			for (String k : new String[] { "postedby", "title", "comment", "rating" }) {
				rev.addProperty(k, str(in, k));
			}
			rev.addProperty("date", LocalDate.now().toString());
			String id = str(r, "game_id");
			synchronized (data) {
				JsonObject all = data.getAsJsonObject("reviews");
				if (!all.has(id)) {
					all.add(id, new JsonArray());
				}
				JsonArray list = all.getAsJsonArray(id);
				list.asList().removeIf(x -> uid != null && uid.equals(str(x.getAsJsonObject(), "uid")));
				list.add(rev);
			}
			rd.addProperty("msg", "Review posted");
			rd.addProperty("game_id", id);
			break;
		}
		case "review/list": {
			JsonObject all = data.getAsJsonObject("reviews");
			String id = str(r, "game_id");
			List<JsonObject> others = new ArrayList<>();
			synchronized (data) {
				for (JsonElement e : all.has(id) ? all.getAsJsonArray(id) : new JsonArray()) {
					if (uid != null && uid.equals(str(e.getAsJsonObject(), "uid"))) {
						rd.add("user_reviews", e);
					} else {
						others.add(0, e.getAsJsonObject());
					}
				}
			}
			if (others.isEmpty() && !rd.has("user_reviews")) {
				rd.addProperty("msg", "No reviews yet");
				break;
			}
			JsonObject p = r.getAsJsonObject("pagination");
			rd.add("reviews", StubServer.GSON.toJsonTree(page(others, p.get("page_no").getAsInt(), p.get("per_page_record").getAsInt())));
			rd.add("pagination", pagination(p, others.size()));
			break;
		}
		case "subscription/check": {
			g = game(str(r, "game_id"));
			boolean paid = free(g);
			for (JsonElement e : data.getAsJsonArray("paid")) {
				paid |= uid != null && uid.equals(str(e.getAsJsonObject(), "uid")) && str(g, "id").equals(str(e.getAsJsonObject(), "game_id"));
			}
			rd.addProperty("status", paid ? "1" : "0");
			if (!paid) {
				rd.addProperty("payment_step", g.has("paymentStep") ? str(g, "paymentStep") : "1");
				rd.addProperty("payment_msg", str(g, "name") + " costs " + str(g, "price") + ". Pay from your phone balance?");
				rd.addProperty("payment_from", r.has("isp") && !str(r, "isp").isEmpty() ? str(r, "isp") : "carrier");
				rd.addProperty("payment_url", BASE + "/pay?game_id=" + str(g, "id") + "&uid=" + (uid == null ? "" : uid));
			}
			break;
		}
		case "dopayment":
			g = game(str(r, "game_id"));
			rd.addProperty("txn_msg", "1");
			rd.addProperty("msg", "Payment of " + str(g, "price") + " for " + str(g, "name") + " requested from " + str(r, "payfrom"));
			break;
		case "user/add": {
			JsonObject ui = r.getAsJsonObject("user_info");
			String id = ui == null ? null : ui.has("user_id") ? str(ui, "user_id") : str(ui, "uid");
			String gameId = str(r, "game_id");
			if (id == null) {
				error(ex, "No user");
				return;
			}
			synchronized (data) {
				boolean known = false;
				for (JsonElement e : data.getAsJsonArray("users")) {
					known |= id.equals(str(e.getAsJsonObject(), "id"));
				}
				if (!known) {
					JsonObject u = new JsonObject();
					u.addProperty("id", id);
					JsonObject d = ui.getAsJsonObject("details");
					if (d != null && d.has("name")) {
						u.addProperty("name", str(d, "name"));
					}
					data.getAsJsonArray("users").add(u);
				}
				if (gameId != null) {
					JsonObject dl = data.getAsJsonObject("downloads");
					if (!dl.has(id)) {
						dl.add(id, new JsonArray());
					}
					if (!dl.getAsJsonArray(id).contains(new com.google.gson.JsonPrimitive(gameId))) {
						dl.getAsJsonArray(id).add(gameId);
					}
				}
			}
			rd.addProperty("msg", gameId == null ? "User saved" : "Download recorded");
			rd.addProperty("game_id", gameId);
			break;
		}
		default:
			StubServer.send(ex, 404, "text/plain", "no such API " + path);
			return;
		}
		StubServer.sendJson(ex, envelope(rd));
	}

	static JsonObject envelope(JsonObject rd) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "200");
		o.addProperty("result", "success");
		o.add("responseData", rd);
		return o;
	}

	static void error(HttpExchange ex, String msg) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("status", "400");
		o.addProperty("result", "failure");
		o.addProperty("error", msg);
		StubServer.sendJson(ex, o);
	}

	static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}

	static String uid(JsonObject r) {
		return str(r.getAsJsonObject("user_info"), "uid");
	}

	static JsonObject game(String id) {
		for (JsonElement e : StubServer.data.getAsJsonArray("games")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean free(JsonObject g) {
		return "Free".equalsIgnoreCase(str(g, "price"));
	}

	/** The games of a category (null: all), filtered all / free / paid (null: all). */
	static List<JsonObject> games(String category, String filter) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : StubServer.data.getAsJsonArray("games")) {
			JsonObject g = e.getAsJsonObject();
			if ((category == null || category.equalsIgnoreCase(str(g, "category")))
					&& (filter == null || filter.equals("all") || filter.equals("free") == free(g))) {
				list.add(g);
			}
		}
		return list;
	}

	static List<JsonObject> sort(List<JsonObject> list, String sortBy) {
		if ("rand".equals(sortBy)) {
			// the same order all day, so the pages of one list do not overlap
			Collections.shuffle(list, new Random(LocalDate.now().toEpochDay()));
		} else if ("publish".equals(sortBy)) {
			list.sort(Comparator.comparing((JsonObject g) -> str(g, "published")).reversed());
		} else {
			list.sort(Comparator.comparingInt((JsonObject g) -> -g.get("popularity").getAsInt()));
		}
		return list;
	}

	static List<JsonObject> userGames(String key, String uid) {
		List<JsonObject> list = new ArrayList<>();
		JsonObject all = StubServer.data.getAsJsonObject(key);
		synchronized (StubServer.data) {
			if (uid != null && all.has(uid)) {
				for (JsonElement e : all.getAsJsonArray(uid)) {
					list.add(game(e.getAsString()));
				}
			}
		}
		return list;
	}

	static <T> List<T> page(List<T> list, int pageNo, int per) {
		int from = Math.min(list.size(), (pageNo - 1) * per);
		return list.subList(from, Math.min(list.size(), from + per));
	}

	static JsonObject pagination(JsonObject p, int total) {
		JsonObject o = p.deepCopy();
		o.addProperty("page_no", p.get("page_no").getAsString());
		o.addProperty("total_search_count", total);
		return o;
	}

	/** A page of games by the request's pagination; "msg" and no games when there are none at all. */
	static void pagedGames(JsonObject rd, List<JsonObject> list, JsonObject r, String uid) {
		if (list.isEmpty()) {
			rd.addProperty("msg", NO_RESULTS);
			return;
		}
		JsonObject p = r.getAsJsonObject("pagination");
		rd.add("games", items(page(list, p.get("page_no").getAsInt(), p.get("per_page_record").getAsInt()), uid));
		rd.add("pagination", pagination(p, list.size()));
	}

	static JsonArray items(List<JsonObject> games, String uid) {
		JsonArray a = new JsonArray();
		for (JsonObject g : games) {
			a.add(item(g, uid));
		}
		return a;
	}

	/** A game as the Game model reads it: game_info, dl_detail, user_data. */
	static JsonObject item(JsonObject g, String uid) {
		String id = str(g, "id");
		JsonObject o = new JsonObject(), dl = new JsonObject(), mf = new JsonObject(), ud = new JsonObject();
		o.add("game_info", info(g));
		dl.addProperty("download", BASE + "/files/" + id + ".apk?uid=UID&src=USRC&email=");
		dl.addProperty("game_size", String.format("%.1f MB", Long.parseLong(str(g, "size")) / 1048576.0));
		mf.addProperty("package_name", str(g, "package"));
		mf.addProperty("version_code", str(g, "versionCode"));
		dl.add("manifest", mf);
		o.add("dl_detail", dl);
		ud.addProperty("iswslist", userGames("wishlists", uid).contains(g));
		int friends = 0;
		for (JsonElement e : StubServer.data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (uid != null && uid.equals(str(u, "id")) && u.has("friends")) {
				for (JsonElement f : u.getAsJsonArray("friends")) {
					friends += userGames("downloads", f.getAsString()).contains(g) ? 1 : 0;
				}
			}
		}
		ud.addProperty("fbdlt", friends + (friends == 1 ? " friend" : " friends") + " downloaded this game");
		o.add("user_data", ud);
		return o;
	}

	/** A game as the GameInfo model reads it. */
	static JsonObject info(JsonObject g) {
		JsonObject o = new JsonObject();
		String id = str(g, "id");
		for (String k : new String[] { "id", "name", "description", "rating", "downloads" }) {
			o.addProperty(k, str(g, k));
		}
		o.addProperty("url", BASE + "/games/" + id);
		o.addProperty("icon_url", StubServer.imageUrl("icon_" + id));
		JsonArray cats = new JsonArray();
		cats.add(str(g, "category"));
		o.add("categories", cats);
		o.addProperty("price", free(g) ? "0" : str(g, "price").replaceAll("\\D", ""));
		o.addProperty("sub_st", str(g, "price"));
		return o;
	}
}
