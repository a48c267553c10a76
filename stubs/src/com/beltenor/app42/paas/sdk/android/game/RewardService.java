// Stand-in for the App42 client SDK's RewardService: earn a reward, a user's points and rank, the
// top earners and the rewards of a group of users, as signed calls to the App42 REST server.
package com.beltenor.app42.paas.sdk.android.game;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.connection.RESTConnector;
import com.beltenor.app42.paas.sdk.android.util.PAE_Constants;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardService {

	private String apiKey;
	private String secretKey;
	private String version = "1.0";

	public RewardService(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	/** Adds points (negative takes them off); the reply holds the user's new total and rank. */
	public Reward earnRewards(String gameName, String userName, String rewardName, int points) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(gameName, "Game Name");
		Util.throwExceptionIfNullOrBlank(userName, "User Name");
		Util.throwExceptionIfNullOrBlank(rewardName, "Reward Name");
		try {
			JSONObject reward = new JSONObject().put("gameName", gameName).put("userName", userName)
					.put("name", rewardName).put("points", points);
			String body = new JSONObject().put("app42", new JSONObject().put("reward", reward)).toString();
			return call("earn", new Hashtable<String, String>(), body).get(0);
		} catch (App42Exception e) {
			throw e;
		} catch (Exception e) {
			throw new App42Exception(e);
		}
	}

	public Reward getUserReward(String gameName, String userName, String rewardName) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(userName, "User Name");
		Hashtable<String, String> params = params(gameName, rewardName);
		params.put("userName", userName);
		return call("user", params, null).get(0);
	}

	public ArrayList<Reward> getTopRewardEarners(String gameName, String rewardName, int max) throws App42Exception {
		Hashtable<String, String> params = params(gameName, rewardName);
		params.put("max", String.valueOf(max));
		return call("top", params, null);
	}

	public ArrayList<Reward> getRewardsByGroup(String gameName, String rewardName, List<String> userList) throws App42Exception {
		Hashtable<String, String> params = params(gameName, rewardName);
		StringBuilder users = new StringBuilder();
		for (String user : userList) {
			users.append(users.length() > 0 ? "," : "").append(user);
		}
		params.put("userList", users.toString());
		return call("group", params, null);
	}

	private Hashtable<String, String> params(String gameName, String rewardName) throws App42Exception {
		Util.throwExceptionIfNullOrBlank(gameName, "Game Name");
		Util.throwExceptionIfNullOrBlank(rewardName, "Reward Name");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("gameName", gameName);
		params.put("name", rewardName);
		return params;
	}

	/** Signs the meta parameters, params and body (as "body"), sends params as the query. */
	private ArrayList<Reward> call(String action, Hashtable<String, String> params, String body) throws App42Exception {
		try {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put(PAE_Constants.API_KEYS.getValue(), apiKey);
			headers.put(PAE_Constants.VERSION.getValue(), version);
			headers.put(PAE_Constants.TIME_SATMP.getValue(), Util.getUTCFormattedTimestamp());
			Hashtable<String, String> signed = new Hashtable<String, String>(params);
			signed.putAll(headers);
			StringBuilder url = new StringBuilder(version + "/game/reward/" + action);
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
			JSONArray array = new JSONObject(reply).getJSONObject("app42").getJSONObject("response").getJSONArray("rewards");
			ArrayList<Reward> list = new ArrayList<Reward>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Reward reward = new Reward();
				reward.gameName = json.getString("gameName");
				reward.userName = json.getString("userName");
				reward.points = new BigDecimal(json.getString("points"));
				reward.rank = json.optInt("rank");
				list.add(reward);
			}
			return list;
		} catch (App42Exception e) {
			throw e;
		} catch (Exception e) {
			throw new App42Exception(e);
		}
	}
}
