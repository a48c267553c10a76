/*
 * Starts GameDownloadActivity for user 1002 and checks the download list it fetches. The reply is
 * read back from the log: response() scans entries tagged GameDownload for the first message that
 * starts with response and has text after it, then strips that prefix to get the JSON body.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brirorio.game.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J20: the screen fetches the given user's download list from the server off the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadActivityTest {

	@Test
	public void fetchesTheFriendsDownloadList() throws Exception {
		Intent intent = new Intent(Host.app(), GameDownloadActivity.class).putExtra("uid", "1002");
		// setup creates, starts and resumes the activity, which begins the fetch; the reply comes
		// later, off the UI thread, hence the wait.
		Robolectric.buildActivity(GameDownloadActivity.class, intent).setup();
		Host.waitFor(() -> response() != null);
		// Game names sit under responseData.games[i].game_info.name and are compared in server
		// order.
		JSONArray games = new JSONObject(response()).getJSONObject("responseData").getJSONArray("games");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < games.length(); i++) {
			names.add(games.getJSONObject(i).getJSONObject("game_info").getString("name"));
		}
		assertEquals(Arrays.asList("Sky Raiders", "Ninja Run", "Space Ace"), names);
	}

	private static String response() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameDownload")) {
			// The length check skips a bare response entry, so only a logged body counts.
			if (item.msg.startsWith("response") && item.msg.length() > "response".length()) {
				return item.msg.substring("response".length());
			}
		}
		return null;
	}
}
