package com.veldatro.plugins.rga;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One run of the app: its id, start time and the events collected and not yet sent.
 */
class RGASession implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SESSION_ID = "SessionID";
	private static final String START_TIME = "StartTime";
	private static final String EVENTS = "Events";

	public String sessionId = UUID.randomUUID().toString();
	public String startTime = RGAManager.timeStamp();
	public ArrayList<RGAEvent> events = new ArrayList<RGAEvent>();

	/** Null when the object cannot be built; events whose JSON is null are left out. */
	protected JSONObject getJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			for (RGAEvent event : events) {
				JSONObject obj = event.getJsonObject();
				if (obj != null) {
					jsonArr.put(obj);
				}
			}
			jsonObj.put(SESSION_ID, sessionId);
			jsonObj.put(START_TIME, startTime);
			jsonObj.put(EVENTS, jsonArr);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		}
		return jsonObj;
	}
}
