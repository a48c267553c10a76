// Stand-in for the App42 client SDK's RESTConnector: sends a signed call to the App42 REST server
// (http://api.app42.example/<url>), the signed meta parameters and the signature as HTTP headers.
// A reply other than 2xx becomes an App42Exception with the server's fault message.
package com.beltenor.app42.paas.sdk.android.connection;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.util.PAE_Constants;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single shared instance does the work. call adds the apiKey, version and timeStamp headers,
 * builds the query URL from params, and picks executeGet or executePost depending on whether a
 * body is given. Both funnel into execute. Any failure other than an App42Exception, a malformed
 * reply included, reaches the caller wrapped in an App42Exception.
 */
public class RESTConnector {

	private static final String BASE_URL = "http://api.app42.example/";
	private static final RESTConnector INSTANCE = new RESTConnector();

	public static RESTConnector getInstance() {
		return INSTANCE;
	}

	public String executeGet(String signature, String url, Map<String, String> headers) throws App42Exception {
		return execute("GET", signature, url, headers, null);
	}

	public String executePost(String signature, String url, Map<String, String> headers, String body) throws App42Exception {
		return execute("POST", signature, url, headers, body);
	}

	/**
	 * The services' call: signs the meta parameters, params and body (as "body") with the secret
	 * key, sends params as the query and returns the reply's app42.response object.
	 */
	public JSONObject call(String apiKey, String secretKey, String resource, Hashtable<String, String> params, String body) throws App42Exception {
		try {
			String version = "1.0";
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put(PAE_Constants.API_KEYS.getValue(), apiKey);
			headers.put(PAE_Constants.VERSION.getValue(), version);
			headers.put(PAE_Constants.TIME_SATMP.getValue(), Util.getUTCFormattedTimestamp());
			Hashtable<String, String> signed = new Hashtable<String, String>(params);
			signed.putAll(headers);
			StringBuilder url = new StringBuilder(version + "/" + resource);
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			String reply;
			if (body == null) {
				reply = executeGet(Util.sign(secretKey, signed), url.toString(), headers);
			} else {
				signed.put("body", body);
				reply = executePost(Util.sign(secretKey, signed), url.toString(), headers, body);
			}
			return new JSONObject(reply).getJSONObject("app42").getJSONObject("response");
		} catch (App42Exception e) {
			throw e;
		} catch (Exception e) {
			throw new App42Exception(e);
		}
	}

	private String execute(String method, String signature, String url, Map<String, String> headers, String body) throws App42Exception {
		String reply;
		int code;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + url).openConnection();
			con.setRequestMethod(method);
			for (Map.Entry<String, String> e : headers.entrySet()) {
				con.setRequestProperty(e.getKey(), e.getValue());
			}
			con.setRequestProperty("signature", signature);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json");
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			code = con.getResponseCode();
			InputStream in = code / 100 == 2 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			reply = buf.toString("UTF-8");
			con.disconnect();
		} catch (Exception e) {
			throw new App42Exception(e);
		}
		if (code / 100 != 2) {
			String message = reply;
			try {
				JSONObject fault = new JSONObject(reply).getJSONObject("app42Fault");
				message = fault.optString("message") + ": " + fault.optString("details");
			} catch (Exception e) {
				// not an App42 fault body: keep the reply text
			}
			throw new App42Exception(message);
		}
		return reply;
	}
}
