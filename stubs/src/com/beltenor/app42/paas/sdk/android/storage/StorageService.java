// Stand-in for the App42 client SDK's StorageService: insert a JSON document into a collection and
// find documents by key and value, as signed calls to the App42 REST server.
package com.beltenor.app42.paas.sdk.android.storage;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.connection.RESTConnector;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the database, the collection and the other arguments, then sends them with the
 * constructor's keys to storage/<action> through RESTConnector.getInstance(); call copies each
 * object of the reply's storage.jsonDoc array, as a string, into a new Storage.
 */
public class StorageService {

	private String apiKey;
	private String secretKey;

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

	private Storage call(String action, Hashtable<String, String> params, String body) throws App42Exception {
		try {
			JSONArray docs = RESTConnector.getInstance().call(apiKey, secretKey, "storage/" + action, params, body)
					.getJSONObject("storage").getJSONArray("jsonDoc");
			Storage storage = new Storage();
			for (int i = 0; i < docs.length(); i++) {
				Storage.JSONDocument doc = new Storage.JSONDocument();
				doc.jsonDoc = docs.getJSONObject(i).toString();
				storage.jsonDocList.add(doc);
			}
			return storage;
		} catch (JSONException e) {
			throw new App42Exception(e);
		}
	}
}
