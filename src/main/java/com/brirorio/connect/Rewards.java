/*
 * Client for a rewards API and a games API. It builds query URLs, sends each one as a POST through
 * getApiResult, and parses the JSON reply. A single instance is created when the class loads.
 * Every call blocks the calling thread until the HTTP exchange ends.
 */
package com.brirorio.connect;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rewards {

	public final static String CLIENT_KEY = "YOUR_CLIENT_KEY";

	private static Rewards rewards = new Rewards();

	public static Rewards getInstance() {
		return rewards;
	}

	private String GET_REWARDS = "http://rewards.example/api/getRewards.php?";
	private String REDEEM_REWARDS = "http://rewards.example/api/redeem.php?";

	/**
	 * Reads response.deal[] into RewardItems. A JSON error stops the loop and returns the items
	 * parsed up to that point. Because a failed request yields "", which does not parse, a network
	 * failure gives an empty list.
	 */
	public ArrayList<RewardItem> getRewards(int zapperPoints) throws IOException {
		ArrayList<RewardItem> lst = new ArrayList<RewardItem>();

		try {
			String response = getApiResult(GET_REWARDS.concat("zapperPoints=")
					.concat(String.valueOf(zapperPoints)));

			JSONObject responseList = new JSONObject(response);
			JSONObject responseObj = responseList.getJSONObject("response");
			JSONArray deals = responseObj.getJSONArray("deal");
			for (int i = 0; i < deals.length(); i++) {
				JSONObject jsonObj = (JSONObject) deals.get(i);
				RewardItem rewardItem = new RewardItem();
				rewardItem.setMerchantName(jsonObj.getString("merchant_name"));
				rewardItem.setUniqueId(jsonObj.getString("unique_id"));
				rewardItem.setOfferDescription(jsonObj
						.getString("offer_description"));
				rewardItem.setPoints(jsonObj.getInt("points"));
				if (jsonObj.has("isBrirorio")) {
					rewardItem.setIsBrirorio(jsonObj.getInt("isBrirorio"));
				}
				lst.add(rewardItem);
			}
		} catch (JSONException j) {
			j.printStackTrace();
		}
		return lst;
	}

	/**
	 * userId is placed as given between the fixed query and the "&src=ZPK" suffix, and the raw
	 * reply text is returned.
	 */
	public String getDownloadGameList(String userId) {
		// myfriend list games
		final String API_MYFRIEND_GAMES = "http://games.example/cmsadmin/api/v2/download&info=more&format=json&os_type=android&client_key=YOUR_CLIENT_KEY&op=myFrnDlList&uid=";
		final String src = "&src=ZPK";
		String url = API_MYFRIEND_GAMES
				+ userId
				+ src;
		return getApiResult(url);
	}

	/**
	 * Uses the same base URL as getRewards with a dealid parameter. Returns the "response" string,
	 * or null when the reply is not JSON or has no such key.
	 */
	public String getTMC(int rewardId) throws IOException {

		String result = null;

		String response = getApiResult(GET_REWARDS.concat("dealid=").concat(
				String.valueOf(rewardId)));

		try {
			JSONObject responseObj = new JSONObject(response);
			result = (responseObj.getString("response"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Log.d("Rewards", "\ndeals lengeth" + result);
		return result;
	}

	/**
	 * Every string parameter is URL-encoded as UTF-8. Returns true only when "response" equals
	 * "success" in any letter case; any other value or an unparseable reply returns false.
	 */
	public boolean redeemReward(String userId, int isBrirorio, String dealId,
			String phoneNumber, String email, int zapperPoints)
			throws IOException, JSONException {
		String result = null;
		boolean ret = false;
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(REDEEM_REWARDS);

		strbuf.append("userId=");
		strbuf.append(URLEncoder.encode(userId, "UTF-8"));
		strbuf.append("&isBrirorio=");
		strbuf.append(isBrirorio);
		strbuf.append("&rewardId=");
		strbuf.append(URLEncoder.encode(dealId, "UTF-8"));
		strbuf.append("&phone=");
		strbuf.append(URLEncoder.encode(phoneNumber, "UTF-8"));
		strbuf.append("&zapperPoints=");
		strbuf.append(zapperPoints);
		strbuf.append("&emailId=");
		strbuf.append(URLEncoder.encode(email, "UTF-8"));

		String response = getApiResult(strbuf.toString());
		try {
			JSONObject responseObj = new JSONObject(response);
			result = responseObj.getString("response");
			if (result.equalsIgnoreCase("success")) {
				ret = true;
			} else {
				ret = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("Rewards", "\nresult" + result);
		return ret;
	}

	/**
	 * Any exception is caught and leaves data as "", so callers cannot tell a failure from an
	 * empty body. The 60000 ms timeout covers only connecting. The client is shut down after each
	 * call, so no connection is reused.
	 */
	public String getApiResult(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
		String data = "";
		try {
			Log.i("Request URL:: ", url);
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			data = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return data;
	}
}
