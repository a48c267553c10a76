package com.brirorio.game;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryEvent {

	public static void logFlurryEvent(String event, String subEventName, String subEventValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(subEventName, subEventValue);
		FlurryAgent.logEvent(event, params);
	}
}
