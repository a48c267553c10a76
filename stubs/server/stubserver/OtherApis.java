/*
 * Stands in for the ad server (m.gameportal.example/test/apiAds), the rewards server
 * (rewards.example/api/getRewards.php, redeem.php) and the friends' download list
 * (games.example/cmsadmin/api/v2/download&...). Replies are computed from the data file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

class OtherApis {

	static void handle(HttpExchange ex, String host, String path) throws IOException {
		Map<String, String> q = StubServer.query(ex);
		JsonObject reply = new JsonObject();
		if (host.equals("m.gameportal.example") && path.equals("/test/apiAds")) {
			// an HTML fragment the app wraps in its own page; empty for an unknown type
			JsonObject ad = StubServer.data.getAsJsonObject("ads").getAsJsonObject(q.get("type"));
			String html = ad == null ? "" : "<a href=\"" + StoreApi.str(ad, "link") + "\"><img src=\""
					+ StubServer.imageUrl(StoreApi.str(ad, "image")) + "\"/></a>";
			StubServer.send(ex, 200, "text/html", html);
			return;
		} else if (host.equals("rewards.example") && path.equals("/api/getRewards.php")) {
			if (q.containsKey("dealid")) {
				JsonObject deal = deal(q.get("dealid"));
				if (deal != null) {
					StringBuilder terms = new StringBuilder();
					for (JsonElement t : deal.getAsJsonArray("terms")) {
						terms.append(terms.length() == 0 ? "" : "###").append(t.getAsString());
					}
					reply.addProperty("response", terms.toString());
				}
			} else {
				JsonArray deals = new JsonArray();
				for (JsonElement e : StubServer.data.getAsJsonArray("deals")) {
					JsonObject d = e.getAsJsonObject(), o = new JsonObject();
					o.addProperty("unique_id", StoreApi.str(d, "id"));
					o.addProperty("merchant_name", StoreApi.str(d, "merchant"));
					o.addProperty("offer_description", StoreApi.str(d, "offer"));
					o.addProperty("points", d.get("points").getAsInt());
					deals.add(o);
				}
				JsonObject response = new JsonObject();
				response.add("deal", deals);
				reply.add("response", response);
			}
		} else if (host.equals("rewards.example") && path.equals("/api/redeem.php")) {
			JsonObject deal = deal(q.get("rewardId"));
			boolean ok = deal != null && String.valueOf(q.get("zapperPoints")).matches("\\d+")
					&& Integer.parseInt(q.get("zapperPoints")) >= deal.get("points").getAsInt();
			reply.addProperty("response", ok ? "success" : "failure");
		} else if (host.equals("games.example") && path.startsWith("/cmsadmin/api/v2/download&")) {
			// the parameters follow '&' inside the path
			Map<String, String> p = StubServer.query(path.substring(path.indexOf('&') + 1));
			JsonObject rd = new JsonObject();
			if ("myFrnDlList".equals(p.get("op"))) {
				JsonArray games = StoreApi.items(StoreApi.userGames("downloads", p.get("uid")), p.get("uid"));
				if (games.isEmpty()) {
					rd.addProperty("msg", StoreApi.NO_RESULTS);
				} else {
					rd.add("games", games);
				}
			} else {
				rd.addProperty("msg", "unknown op " + p.get("op"));
			}
			reply = StoreApi.envelope(rd);
		} else {
			StubServer.send(ex, 404, "text/plain", "no such path " + host + path);
			return;
		}
		StubServer.sendJson(ex, reply);
	}

	static JsonObject deal(String id) {
		for (JsonElement e : StubServer.data.getAsJsonArray("deals")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
