/*
 * Stub server: stands in for every server the app talks to (the store API, ads, rewards, the
 * friends' download list, push registration, App42, the Facebook Graph calls of the stand-in, the
 * RGA collector, the payment page and images). It listens on 127.0.0.1:80; stubs/hosts maps the
 * code's hostnames here. Every reply is computed from the request and stubs/data.json, which it
 * loads at start and changes in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public static final Gson GSON = new Gson();
	public static JsonObject data;
	static byte[] placeholder;

	public static void main(String[] args) throws Exception {
		Path dataFile = Path.of(args[0]);
		data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		placeholder = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
		// Listens on the address that stubs/hosts maps the hostnames to.
		String address = Files.readAllLines(dataFile.resolveSibling("hosts")).stream()
				.filter(line -> !line.startsWith("#")).findFirst().get().split(" ")[0];
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
		// HTTPS on 443 too, with the key the build made, for the https URLs the code names.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(Files.newInputStream(Path.of(args[1])), "stubpass".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "stubpass".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer each : new HttpServer[] { server, secure }) {
			each.createContext("/", StubServer::route);
			each.setExecutor(Executors.newCachedThreadPool());
			each.start();
		}
		System.out.println("Stub server listening on " + address + ":80 and :443");
	}

	static void route(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getRawPath();
			// Graph's /<id>/picture answers with that user's picture, as every image here.
			if (path.startsWith("/images/") || host.equals("graph.facebook.com") && path.endsWith("/picture")) {
				send(ex, 200, "image/png", placeholder);
				return;
			}
			switch (host) {
			case "mapi.gamestore.example":
				StoreApi.handle(ex, path);
				break;
			case "m.gameportal.example":
			case "rewards.example":
			case "games.example":
				OtherApis.handle(ex, host, path);
				break;
			case "push-server.example":
			case "rga.example":
				PushAndRga.handle(ex, host, path);
				break;
			case "graph.facebook.example":
				GraphApi.handle(ex, path);
				break;
			case "api.app42.example":
				App42Api.handle(ex, path);
				break;
			default:
				send(ex, 404, "text/plain", "unknown host " + host);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	public static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Parses "a=1&b=2" (a query string or a form body), URL-decoding each value. */
	public static Map<String, String> query(String s) {
		Map<String, String> map = new HashMap<>();
		if (s == null || s.isEmpty()) {
			return map;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	public static Map<String, String> form(String body) {
		return query(body);
	}

	/** The query string of the request, decoded into a map. */
	public static Map<String, String> query(HttpExchange ex) {
		return query(ex.getRequestURI().getRawQuery());
	}

	public static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
		send(ex, code, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json));
	}

	/** The URL of an image the server serves, for a name from the data file. */
	public static String imageUrl(String name) {
		return "http://mapi.gamestore.example/images/" + name + ".png";
	}
}
