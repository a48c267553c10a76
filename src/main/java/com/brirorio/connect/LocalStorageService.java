/*
 * Keeps the app's local data in six SharedPreferences files behind one lazily created shared
 * instance: invited friend ids, notifications, a login date with several counters, lists of game
 * and non-game friends, and an auto-suggestion date. setContext must run before any other method,
 * because only it opens the files. The date and counter methods check for an unopened file and
 * return defaults, but the invite, notification and friend-list methods use the files directly.
 * JSON objects are saved as their text under their "id" value and parsed again on read, and every
 * write is committed synchronously.
 */
package com.brirorio.connect;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalStorageService {

	

	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static LocalStorageService _instance = null;

	private SharedPreferences mPrefNotifications = null;
	private SharedPreferences mPrefInvites = null;
	private SharedPreferences mPrefDateLogin = null;
	private SharedPreferences mPrefGameFriends=null;
	private SharedPreferences mPrefNonGameFriends=null;
	private SharedPreferences mPrefAutoSuggestion=null;
	
	private Context appContext = null;

	private LocalStorageService() {

	}

	public static LocalStorageService instance() {
		if (_instance == null) {
			_instance = new LocalStorageService();
		}
		return _instance;
	}

	/**
	 * Each file is opened only while its field is still null, so a second call replaces the stored
	 * context but keeps the files opened by the first call.
	 */
	public void setContext(Context context) {
		_instance.appContext = context;

		if (mPrefNotifications == null) {
			mPrefNotifications = appContext.getSharedPreferences(
					"MyNotifications", Context.MODE_PRIVATE);
		}

		if (mPrefInvites == null) {
			mPrefInvites = appContext.getSharedPreferences(
					"MyInvites", Context.MODE_PRIVATE);
		}
		if (mPrefDateLogin == null) {
			mPrefDateLogin = appContext.getSharedPreferences("MyAppLogin",
					Context.MODE_PRIVATE);
		}
		
		if (mPrefGameFriends==null){
			mPrefGameFriends=appContext.getSharedPreferences("MyGameFriends", Context.MODE_PRIVATE);
		}
		
		if (mPrefNonGameFriends==null){
			mPrefNonGameFriends=appContext.getSharedPreferences("MyNonGameFriends", Context.MODE_PRIVATE);
		}
		
		if(mPrefAutoSuggestion==null)
		{
			mPrefAutoSuggestion=appContext.getSharedPreferences("AutoSuggestion", Context.MODE_PRIVATE);
		}
	}

	/**
	 * The id is both key and value, so isFriendInvited needs only contains(); adding the same id
	 * twice just rewrites the same entry.
	 */
	public void addInvitedFriendId(String fbId) {
		SharedPreferences.Editor editor = mPrefInvites.edit();
		editor.putString(fbId, fbId);
		editor.commit();
	}

	public boolean isFriendInvited(String fbId) {
		return mPrefInvites.contains(fbId);
	}

	public void setDateAutoSuggestion(String date) {
		if (mPrefAutoSuggestion != null) {
			SharedPreferences.Editor editor = mPrefAutoSuggestion.edit();
			editor.putString("APIHit", date);
			editor.commit();
		}

	}

	/**
	 * Returns "N/A" when no date has been saved yet and "" when setContext has not run, so callers
	 * can tell these two cases apart.
	 */
	public String getDateAutoSuggestion() {
		if (mPrefAutoSuggestion != null) {
			return mPrefAutoSuggestion.getString(
					"APIHit", "N/A");
		}
		return "";
	}
	public void setDate(String date) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putString("todaydate", date);
			editor.commit();
		}

	}

	public void setRepeatLogin(int counter) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putInt("repeatcounter", counter);
			editor.commit();
		}

	}
	public void setGamesDownloadCounter(int counter) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putInt("gamesDownloadCounter", counter);
			editor.commit();
		}

	}
	public void setInviteFriendCounter(int counter) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putInt("inviteFriendCounter", counter);
			editor.commit();
		}

	}
	public void setReviewSubmitCounter(int counter) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putInt("reviewSubmitCounter", counter);
			editor.commit();
		}

	}
	
	public int getReviewSubmitCounter() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getInt("reviewSubmitCounter", 0);
		}
		return 0;
	}
	public void setGameofthedayDownloadCounter(int counter) {
		if (mPrefDateLogin != null) {
			SharedPreferences.Editor editor = mPrefDateLogin.edit();
			editor.putInt("gameoftheDayDownloadCounter", counter);
			editor.commit();
		}

	}

	public String getDate() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getString("todaydate", "N/A");
		}
		return "";
	}
	/**
	 * Unlike the other counters, a value that was never saved reads as -1, while an unopened file
	 * gives 0.
	 */
	public int getRepeatLogin() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getInt("repeatcounter", -1);
		}
		return 0;
	}

	public int getGamesDownloadCounter() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getInt("gamesDownloadCounter", 0);
		}
		return 0;
	}
	public int getInviteFriendCounter() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getInt("inviteFriendCounter", 0);
		}
		return 0;
	}
	public int getGameofthedayDownloadCounter() {
		if (mPrefDateLogin != null) {
			return mPrefDateLogin.getInt("gameoftheDayDownloadCounter", 0);
		}
		return 0;
	}
	public void deleteNotification(String targetId) {
		SharedPreferences.Editor editor = mPrefNotifications.edit();
		editor.remove(targetId);
		editor.commit();
	}

	/**
	 * The whole batch shares one editor and one commit. getString("id") throws for an object
	 * without "id" before the commit, so nothing from that batch is written. Objects with the same
	 * id overwrite each other, and the last one wins.
	 */
	public void addNotifications(ArrayList<JSONObject> notifications)
			throws JSONException {
		SharedPreferences.Editor editor = mPrefNotifications.edit();
		for (int i = 0; i < notifications.size(); i++) {
			JSONObject message = notifications.get(i);
			editor.putString(message.getString("id"), message.toString());
		}
		editor.commit();
	}

	/**
	 * The cast assumes every stored value is a String. The order follows the map's iteration, not
	 * the order of insertion. One stored value that does not parse throws and discards the whole
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<JSONObject> getNotifications() throws JSONException {
		Map<String, String> allNotifications = (Map<String, String>) mPrefNotifications
				.getAll();
		ArrayList<JSONObject> notificationObjs = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> entry : allNotifications.entrySet()) {
			notificationObjs.add(new JSONObject(entry.getValue()));
		}
		return notificationObjs;
	}
	
	/**
	 * One unparseable entry makes the result null instead of a partial list. An empty file gives
	 * an empty list.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<JSONObject> getInstalledFriendsList(){
		Map<String,String> allObjs=(Map<String,String>)mPrefGameFriends.getAll();
		ArrayList<JSONObject>installedObjs= new ArrayList<JSONObject>();
		
		for(Map.Entry<String, String> entry:allObjs.entrySet()){
			try {
				installedObjs.add(new JSONObject(entry.getValue()));
			} catch (JSONException e) {
				installedObjs=null;
				break;
			}
		}
		return installedObjs;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<JSONObject> getUnInstalledFriendsList(){
		Map<String,String> allObjs=(Map<String,String>)mPrefNonGameFriends.getAll();
		ArrayList<JSONObject>uninstalledObjs= new ArrayList<JSONObject>();
		
		for(Map.Entry<String, String> entry:allObjs.entrySet()){
			try {
				uninstalledObjs.add(new JSONObject(entry.getValue()));
			} catch (JSONException e) {
				uninstalledObjs=null;
				break;
			}
		}
		return uninstalledObjs;
	}
	
	/**
	 * optString gives "" when there is no "id", so all id-less objects share one key and only the
	 * last is kept. Entries already saved and absent from listObjs stay, because nothing is
	 * cleared first.
	 */
	public void setInstalledFriendsList(ArrayList<JSONObject> listObjs){
		SharedPreferences.Editor editor=mPrefGameFriends.edit();
		for(int i=0;i<listObjs.size();i++){
			JSONObject obj=listObjs.get(i);
			String id=obj.optString("id");
			editor.putString(id, obj.toString());
		}
		editor.commit();
	}

	public void setUnInstalledFriendsList(ArrayList<JSONObject> listObjs){
		SharedPreferences.Editor editor=mPrefNonGameFriends.edit();
		for(int i=0;i<listObjs.size();i++){
			JSONObject obj=listObjs.get(i);
			String id=obj.optString("id");
			editor.putString(id, obj.toString());
		}
		editor.commit();
	}
}
