// Stand-in for the App42 client SDK's StorageService: insert a JSON document into a collection and
// find documents by key and value, as signed calls to the App42 REST server.
package com.beltenor.app42.paas.sdk.android.storage;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.connection.RESTConnector;
import com.beltenor.app42.paas.sdk.android.util.PAE_Constants;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageService {

	private String apiKey;
	private String secretKey;
	private String version = "1.0";

	public StorageService(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public Storage insertJSONDocument(String dbName, String collectionName, JSONObject json) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(json, "Json");
		return call("insert", params(dbName, collectionName), json.toString());
	}

	public Storage findDocumentByKeyValue(String dbName, String collectionName, String key, String value) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(key, "Key");
		Util.throwExceptionIfNullOrBlank(value, "Value");
		Hashtable<String, String> params = params(dbName, collectionName);
		params.put("key", key);
		params.put("value", value);
		return call("find", params, null);
	}

	private Hashtable<String, String> params(String dbName, String collectionName) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(dbName, "DataBase Name");
		Util.throwExceptionIfNullOrBlank(collectionName, "Collection Name");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("dbName", dbName);
		params.put("collectionName", collectionName);
		return params;
	}

	/** Signs the meta parameters, params and body (as "body"), sends params as the query. */
	private Storage call(String action, Hashtable<String, String> params, String body) throws App42Exception {
		try {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put(PAE_Constants.API_KEYS.getValue(), apiKey);
			headers.put(PAE_Constants.VERSION.getValue(), version);
			headers.put(PAE_Constants.TIME_SATMP.getValue(), Util.getUTCFormattedTimestamp());
			Hashtable<String, String> signed = new Hashtable<String, String>(params);
			signed.putAll(headers);
			StringBuilder url = new StringBuilder(version + "/storage/" + action);
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			String reply;
			if (body == null) {
				reply = RESTConnector.getInstance().executeGet(Util.sign(secretKey, signed), url.toString(), headers);
			} else {
				signed.put("body", body);
				reply = RESTConnector.getInstance().executePost(Util.sign(secretKey, signed), url.toString(), headers, body);
			}
			JSONArray docs = new JSONObject(reply).getJSONObject("app42").getJSONObject("response")
					.getJSONObject("storage").getJSONArray("jsonDoc");
			Storage storage = new Storage();
			for (int i = 0; i < docs.length(); i++) {
				Storage.JSONDocument doc = new Storage.JSONDocument();
				doc.jsonDoc = docs.getJSONObject(i).toString();
				storage.jsonDocList.add(doc);
			}
			return storage;
		} catch (App42Exception e) {
			throw e;
		} catch (Exception e) {
			throw new App42Exception(e);
		}
	}
}
