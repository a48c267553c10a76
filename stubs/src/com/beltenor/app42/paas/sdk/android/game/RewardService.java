// Stand-in for the App42 client SDK's RewardService: earn a reward, a user's points and rank, the
// top earners and the rewards of a group of users, as signed calls to the App42 REST server.
package com.beltenor.app42.paas.sdk.android.game;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.connection.RESTConnector;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the names and builds the query parameters, or for earnRewards a JSON body under
 * app42.reward instead, then sends them with the constructor's keys to game/reward/<action>
 * through RESTConnector.getInstance(); call turns each entry of the reply's rewards array into a
 * Reward and wraps JSON errors in App42Exception, and the single-user methods return the first
 * entry.
 */
public class RewardService {

	private String apiKey;
	private String secretKey;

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

	private ArrayList<Reward> call(String action, Hashtable<String, String> params, String body) throws App42Exception {
		try {
			JSONArray array = RESTConnector.getInstance().call(apiKey, secretKey, "game/reward/" + action, params, body)
					.getJSONArray("rewards");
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
		} catch (JSONException e) {
			throw new App42Exception(e);
		}
	}
}
