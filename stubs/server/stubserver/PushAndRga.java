/*
 * Stands in for the push registration server (host push-server.example), which records each
 * device's fields and registration id, and for the RGA analytics collector (host rga.example),
 * which stores the posted event batches; both keep them in the data file's "pushRegistrations"
 * and "rgaEvents".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

class PushAndRga {

	static void handle(HttpExchange ex, String host, String path) throws IOException {
		String key = host.equals("rga.example") ? "rgaEvents" : "pushRegistrations";
		if (host.equals("push-server.example") && path.equals("/app/enterDetailsAndroid.php")) {
			Map<String, String> fields = StubServer.query(ex);
			JsonObject record = new JsonObject();
			fields.forEach(record::addProperty);
			int count;
			synchronized (StubServer.data) {
				JsonArray records = StubServer.data.getAsJsonArray(key);
				for (int i = records.size() - 1; i >= 0; i--) {
					if (Objects.equals(records.get(i).getAsJsonObject().get("reg"), record.get("reg"))) {
						records.remove(i);
					}
				}
				records.add(record);
				count = records.size();
			}
			StubServer.send(ex, 200, "text/plain", "registered " + fields.get("reg") + ", " + count + " devices");
		} else if (host.equals("rga.example") && path.equals("/collect") && ex.getRequestMethod().equals("POST")) {
			JsonElement batch = JsonParser.parseString(StubServer.body(ex));
			int count;
			synchronized (StubServer.data) {
				JsonArray batches = StubServer.data.getAsJsonArray(key);
				batches.add(batch);
				count = batches.size();
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("status", "ok");
			reply.addProperty("batches", count);
			StubServer.sendJson(ex, reply);
		} else if (path.equals(host.equals("rga.example") ? "/collect" : "/app/registrations")) {
			JsonArray copy;
			synchronized (StubServer.data) {
				copy = StubServer.data.getAsJsonArray(key).deepCopy();
			}
			StubServer.sendJson(ex, copy);
		} else {
			StubServer.send(ex, 404, "text/plain", "unknown path " + path);
		}
	}
}
