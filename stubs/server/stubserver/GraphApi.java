/*
 * Stands in for the Facebook Graph server the Facebook SDK stand-in calls (host
 * graph.facebook.example): sign-in of the data file's "me" user, profiles, friends with and
 * without the app, feed posts, app requests and logout, all from the data's "users".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class GraphApi {

	static final long TOKEN_SECONDS = 60L * 24 * 3600;

	record Token(String userId, long expires) {
	}

	static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();

	static void handle(HttpExchange ex, String path) throws IOException {
		String method = ex.getRequestMethod();
		Map<String, String> params = StubServer.query(ex);
		if (method.equals("POST")) {
			params.putAll(StubServer.form(StubServer.body(ex)));
		}
		// Any request here gets a new token for the data's "me" user. This stub reads no client
		// id, secret or code, which the real Graph token endpoint requires.
		if (path.equals("/oauth/access_token")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			TOKENS.put(token, new Token(StubServer.data.get("me").getAsString(), System.currentTimeMillis() + TOKEN_SECONDS * 1000));
			JsonObject reply = new JsonObject();
			reply.addProperty("access_token", token);
			reply.addProperty("token_type", "bearer");
			reply.addProperty("expires_in", TOKEN_SECONDS);
			StubServer.sendJson(ex, reply);
			return;
		}
		String token = params.get("access_token");
		Token t = token == null ? null : TOKENS.get(token);
		if (t == null || t.expires() < System.currentTimeMillis()) {
			error(ex, 400, "OAuthException", 190, "Invalid OAuth access token.");
			return;
		}
		// The stub checks only that the token exists and has not expired. It checks no permission
		// scope for any call, while the Graph API refuses calls that a token's permissions do not
		// cover.
		JsonObject user = user(t.userId());
		switch (method + " " + path) {
		case "GET /me":
			StubServer.sendJson(ex, profile(user, params.get("fields")));
			break;
		case "GET /me/friends":
		case "GET /me/invitable_friends":
			JsonArray list = new JsonArray();
			for (JsonElement id : user.getAsJsonArray("friends")) {
				JsonObject friend = user(id.getAsString());
				boolean hasApp = friend.has("app") && friend.get("app").getAsBoolean();
				if (hasApp == path.equals("/me/friends")) {
					list.add(profile(friend, params.get("fields")));
				}
			}
			JsonObject friends = new JsonObject();
			friends.add("data", list);
			StubServer.sendJson(ex, friends);
			break;
		case "POST /me/feed":
		case "POST /me/apprequests":
			JsonObject post = new JsonObject();
			post.addProperty("type", path.substring(4));
			post.addProperty("from", t.userId());
			params.forEach((k, v) -> {
				if (!k.equals("access_token")) {
					post.addProperty(k, v);
				}
			});
			synchronized (StubServer.data) {
				JsonArray posts = StubServer.data.getAsJsonArray("graphPosts");
				post.addProperty("id", t.userId() + "_" + (posts.size() + 1));
				posts.add(post);
			}
			JsonObject reply = new JsonObject();
			if (path.equals("/me/feed")) {
				reply.add("id", post.get("id"));
			} else {
				JsonArray to = new JsonArray();
				for (String id : String.valueOf(params.get("to")).split(",")) {
					to.add(id.trim());
				}
				reply.add("request", post.get("id"));
				reply.add("to", to);
			}
			StubServer.sendJson(ex, reply);
			break;
		case "DELETE /me/permissions":
			TOKENS.remove(token);
			StubServer.send(ex, 200, "text/plain", "true");
			break;
		default:
			error(ex, 400, "GraphMethodException", 100, "Unsupported " + method + " request to " + path);
		}
	}

	static JsonObject user(String id) {
		for (JsonElement e : StubServer.data.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no user " + id + " in the data");
	}

	/** The user's fields (id always; all of them when no fields are asked for). */
	static JsonObject profile(JsonObject user, String fields) {
		String id = user.get("id").getAsString();
		JsonObject all = new JsonObject();
		user.entrySet().forEach(e -> {
			if (e.getValue().isJsonPrimitive() && !e.getKey().equals("app")) {
				all.add(e.getKey(), e.getValue());
			}
		});
		all.addProperty("link", "http://graph.facebook.example/" + id);
		JsonObject data = new JsonObject();
		data.addProperty("url", StubServer.imageUrl("fb_" + id));
		JsonObject picture = new JsonObject();
		picture.add("data", data);
		all.add("picture", picture);
		if (fields == null) {
			return all;
		}
		JsonObject out = new JsonObject();
		out.addProperty("id", id);
		for (String f : fields.split(",")) {
			if (all.has(f.trim())) {
				out.add(f.trim(), all.get(f.trim()));
			}
		}
		return out;
	}

	static void error(HttpExchange ex, int status, String type, int code, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("message", message);
		error.addProperty("type", type);
		error.addProperty("code", code);
		JsonObject reply = new JsonObject();
		reply.add("error", error);
		StubServer.send(ex, status, "application/json; charset=utf-8", StubServer.GSON.toJson(reply));
	}
}
