// Stand-in for the App42 client SDK's Storage: the JSON documents of one collection that a storage
// call returned.
package com.beltenor.app42.paas.sdk.android.storage;

import java.util.ArrayList;

public class Storage {
	ArrayList<JSONDocument> jsonDocList = new ArrayList<JSONDocument>();

	public ArrayList<JSONDocument> getJsonDocList() {
		return jsonDocList;
	}

	public static class JSONDocument {
		String jsonDoc;

		public String getJsonDoc() {
			return jsonDoc;
		}
	}
}
