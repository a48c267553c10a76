/*
 * Stub server, App42 part (host api.app42.example): stands in for the App42 REST server that the
 * App42 client stand-in (stubs/src/com/beltenor/...) and SubscribeService call. Every request must
 * carry the headers apiKey, version, timeStamp and signature; the signature is checked as Util.sign
 * makes it (HmacSHA1 with data.app42.secretKey over the sorted key+value pairs of those headers, the
 * query parameters, the body as "body" and, for GET subscribe/<user>, "userName"). A bad one gets
 * HTTP 401 with {"app42Fault":{...}}. Data: "rewards" {user: {rewardName: points}}, "profiles" (the
 * Profiles collection), "storage" [{dbName, collectionName, doc}], "subscriptions".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class App42Api {

	static void handle(HttpExchange ex, String path) throws IOException {
		JsonObject data = StubServer.data;
		String body = "POST".equals(ex.getRequestMethod()) ? StubServer.body(ex) : null;
		Map<String, String> query = StubServer.query(ex);
		// path is /<version>/<resource>
		String resource = path.substring(path.indexOf('/', 1) + 1);
		Map<String, String> signed = new TreeMap<>(query);
		for (String name : List.of("apiKey", "version", "timeStamp")) {
			signed.put(name, ex.getRequestHeaders().getFirst(name));
		}
		if (body != null) {
			signed.put("body", body);
		}
		if (body == null && resource.startsWith("subscribe/")) {
			signed.put("userName", URLDecoder.decode(resource.substring(10), StandardCharsets.UTF_8));
		}
		JsonObject keys = data.getAsJsonObject("app42");
		if (!keys.get("apiKey").getAsString().equals(signed.get("apiKey"))
				|| !sign(keys.get("secretKey").getAsString(), signed).equals(ex.getRequestHeaders().getFirst("signature"))) {
			fault(ex, 401, "UnAuthorized Access", "Client is not authorized");
			return;
		}
		synchronized (data) {
			if (resource.startsWith("game/reward/")) {
				rewards(ex, resource.substring(12), query, body);
			} else if (resource.startsWith("storage/")) {
				storage(ex, resource.substring(8), query, body);
			} else if (resource.startsWith("subscribe")) {
				subscribe(ex, signed.get("userName"), body);
			} else {
				fault(ex, 404, "Not Found", "No resource " + resource);
			}
		}
	}

	static void rewards(HttpExchange ex, String action, Map<String, String> q, String body) throws IOException {
		JsonObject rewards = StubServer.data.getAsJsonObject("rewards");
		List<String> users = new ArrayList<>();
		if (action.equals("earn")) {
			JsonObject r = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("app42").getAsJsonObject("reward");
			q.put("gameName", r.get("gameName").getAsString());
			q.put("name", r.get("name").getAsString());
			String user = r.get("userName").getAsString();
			if (!rewards.has(user)) {
				rewards.add(user, new JsonObject());
			}
			rewards.getAsJsonObject(user).addProperty(q.get("name"), points(user, q.get("name")) + r.get("points").getAsInt());
			users.add(user);
		} else if (action.equals("user")) {
			users.add(q.get("userName"));
		} else if (action.equals("top") || action.equals("group")) {
			List<String> wanted = action.equals("group") ? Arrays.asList(q.get("userList").split(",")) : null;
			for (String user : rewards.keySet()) {
				if (rewards.getAsJsonObject(user).has(q.get("name")) && (wanted == null || wanted.contains(user))) {
					users.add(user);
				}
			}
			users.sort((a, b) -> points(b, q.get("name")) - points(a, q.get("name")));
			if (action.equals("top")) {
				users = users.subList(0, Math.min(users.size(), Integer.parseInt(q.get("max"))));
			}
		} else {
			fault(ex, 404, "Not Found", "No reward action " + action);
			return;
		}
		JsonArray list = new JsonArray();
		for (String user : users) {
			JsonObject reward = new JsonObject();
			reward.addProperty("gameName", q.get("gameName"));
			reward.addProperty("userName", user);
			reward.addProperty("name", q.get("name"));
			reward.addProperty("points", points(user, q.get("name")));
			reward.addProperty("rank", rank(user, q.get("name")));
			list.add(reward);
		}
		reply(ex, "rewards", list);
	}

	static int points(String user, String rewardName) {
		JsonObject r = StubServer.data.getAsJsonObject("rewards").getAsJsonObject(user);
		return r != null && r.has(rewardName) ? r.get(rewardName).getAsInt() : 0;
	}

	/** 1 + the number of users with more points of that reward. */
	static int rank(String user, String rewardName) {
		int rank = 1;
		for (String other : StubServer.data.getAsJsonObject("rewards").keySet()) {
			if (points(other, rewardName) > points(user, rewardName)) {
				rank++;
			}
		}
		return rank;
	}

	static void storage(HttpExchange ex, String action, Map<String, String> q, String body) throws IOException {
		boolean profiles = "Profiles".equals(q.get("collectionName"));
		JsonArray all = StubServer.data.getAsJsonArray(profiles ? "profiles" : "storage");
		JsonArray docs = new JsonArray();
		if (action.equals("insert")) {
			JsonObject doc = JsonParser.parseString(body).getAsJsonObject();
			if (profiles) {
				all.add(doc);
			} else {
				JsonObject entry = new JsonObject();
				entry.addProperty("dbName", q.get("dbName"));
				entry.addProperty("collectionName", q.get("collectionName"));
				entry.add("doc", doc);
				all.add(entry);
			}
			docs.add(doc);
		} else if (action.equals("find")) {
			for (JsonElement e : all) {
				JsonObject entry = e.getAsJsonObject();
				JsonObject doc = profiles ? entry : entry.getAsJsonObject("doc");
				JsonElement value = doc.get(q.get("key"));
				if ((profiles || (q.get("dbName").equals(entry.get("dbName").getAsString())
						&& q.get("collectionName").equals(entry.get("collectionName").getAsString())))
						&& value != null && value.isJsonPrimitive() && value.getAsString().equals(q.get("value"))) {
					docs.add(doc);
				}
			}
		} else {
			fault(ex, 404, "Not Found", "No storage action " + action);
			return;
		}
		JsonObject storage = new JsonObject();
		storage.addProperty("dbName", q.get("dbName"));
		storage.addProperty("collectionName", q.get("collectionName"));
		storage.add("jsonDoc", docs);
		reply(ex, "storage", storage);
	}

	/** POST subscribe records one subscription; GET subscribe/<user> lists that user's. */
	static void subscribe(HttpExchange ex, String userName, String body) throws IOException {
		JsonArray all = StubServer.data.getAsJsonArray("subscriptions");
		JsonArray list = new JsonArray();
		if (body != null) {
			JsonObject s = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("app42")
					.getAsJsonObject("app").getAsJsonObject("subscribe");
			JsonObject scheme = s.getAsJsonObject("scheme");
			userName = s.get("userName").getAsString();
			JsonObject entry = new JsonObject();
			entry.addProperty("userName", userName);
			entry.addProperty("schemeName", scheme.get("name").getAsString());
			entry.addProperty("packageName", scheme.getAsJsonObject("packageDetails").get("name").getAsString());
			entry.addProperty("autoRenew", s.get("autoRenew").getAsBoolean());
			all.add(entry);
			list.add(entry);
		} else {
			for (JsonElement e : all) {
				if (e.getAsJsonObject().get("userName").getAsString().equals(userName)) {
					list.add(e);
				}
			}
		}
		JsonObject subscribe = new JsonObject();
		subscribe.addProperty("userName", userName);
		subscribe.add("subscriptions", list);
		reply(ex, "subscribe", subscribe);
	}

	static void reply(HttpExchange ex, String name, JsonElement value) throws IOException {
		JsonObject response = new JsonObject();
		response.addProperty("success", true);
		response.add(name, value);
		JsonObject app42 = new JsonObject();
		app42.add("response", response);
		JsonObject json = new JsonObject();
		json.add("app42", app42);
		StubServer.sendJson(ex, json);
	}

	static void fault(HttpExchange ex, int code, String message, String details) throws IOException {
		JsonObject fault = new JsonObject();
		fault.addProperty("httpErrorCode", code);
		fault.addProperty("message", message);
		fault.addProperty("details", details);
		JsonObject json = new JsonObject();
		json.add("app42Fault", fault);
		StubServer.send(ex, code, "application/json; charset=utf-8", StubServer.GSON.toJson(json));
	}

	/** As Util.sign: HmacSHA1 over the key+value pairs sorted by key, Base64. */
	static String sign(String secretKey, Map<String, String> params) {
		StringBuilder s = new StringBuilder();
		params.forEach((k, v) -> s.append(k).append(v));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
