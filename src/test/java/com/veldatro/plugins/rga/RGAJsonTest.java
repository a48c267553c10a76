/*
 * Checks the JSON that RGAEvent and RGAEventsData build. An event always has its eight keys, with
 * empty strings for values its constructor did not set. The batch carries nine keys of device and
 * game data and has no Sessions key until a session is added.
 */
package com.veldatro.plugins.rga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.brirorio.game.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The JSON that RGA events and their batch carry to the collector. */
@RunWith(RobolectricTestRunner.class)
public class RGAJsonTest {

	@Test
	public void eventHasEveryKeyEvenWhenUnset() throws Exception {
		JSONObject unset = new RGAEvent("App_Search", "raiders").getJsonObject();
		// Eight keys: Name and Subevent from the two-argument constructor, plus the six listed
		// below, which are all blank.
		assertEquals(8, unset.length());
		assertEquals("App_Search", unset.getString("Name"));
		assertEquals("raiders", unset.getString("Subevent"));
		for (String key : new String[] { "Timestamp", "CurrencyType", "CurrencyValue", "AccountBalance", "ReferralUrl", "NetworkStatus" }) {
			assertEquals(key, "", unset.getString(key));
		}
		JSONObject full = new RGAEvent("Deal", "Redeem", "points", "10", "90", "http://r.example").getJsonObject();
		assertEquals("points", full.getString("CurrencyType"));
		assertEquals("10", full.getString("CurrencyValue"));
		assertEquals("90", full.getString("AccountBalance"));
		assertEquals("http://r.example", full.getString("ReferralUrl"));
	}

	@Test
	public void batchCarriesDeviceDataAndSessionsOnlyWhenThereAreSome() throws Exception {
		RGAEventsData data = new RGAEventsData(Host.app(), "com.brirorio.game", "1.0");
		JSONObject none = data.getJsonObject();
		// Nine keys and no Sessions entry while sessions is unset.
		assertEquals(9, none.length());
		assertFalse(none.has("Sessions"));
		assertEquals("Android", none.getString("Plateform"));
		assertEquals(Build.MODEL, none.getString("Device"));
		assertEquals(Build.MANUFACTURER, none.getString("IdentifierForVendor"));
		assertEquals("", none.getString("UniqueIdentifier"));
		assertEquals("com.brirorio.game", none.getString("GameID"));
		assertEquals("1.0", none.getString("GameVersion"));

		RGASession session = new RGASession();
		session.events.add(new RGAEvent("App_Search", "raiders"));
		// sessions is set directly as a field; the session's own sessionId must come back as
		// SessionID, with its event nested under Events.
		data.sessions = new ArrayList<RGASession>();
		data.sessions.add(session);
		JSONArray sessions = data.getJsonObject().getJSONArray("Sessions");
		assertEquals(1, sessions.length());
		assertEquals(session.sessionId, sessions.getJSONObject(0).getString("SessionID"));
		assertEquals("raiders", sessions.getJSONObject(0).getJSONArray("Events").getJSONObject(0).getString("Subevent"));
	}
}
