package com.beltenor.app42.paas.sdk.android.appTab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Subscribe from the reply {"app42":{"response":{"subscribe":{"userName":..,
 * "subscriptions":[{"schemeName":..,"packageName":..,"autoRenew":..}]}}}}.
 */
public class SubscribeResponseBuilder {

	public Subscribe buildResponse(String json) throws JSONException {
		JSONObject subscribeJSON = new JSONObject(json).getJSONObject("app42").getJSONObject("response")
				.getJSONObject("subscribe");
		Subscribe subscribe = new Subscribe();
		subscribe.userName = subscribeJSON.getString("userName");
		JSONArray subscriptions = subscribeJSON.getJSONArray("subscriptions");
		for (int i = 0; i < subscriptions.length(); i++) {
			JSONObject item = subscriptions.getJSONObject(i);
			Subscribe.Scheme scheme = new Subscribe.Scheme();
			scheme.name = item.getString("schemeName");
			scheme.packageName = item.getString("packageName");
			scheme.autoRenew = item.getBoolean("autoRenew");
			subscribe.schemeList.add(scheme);
		}
		return subscribe;
	}
}
