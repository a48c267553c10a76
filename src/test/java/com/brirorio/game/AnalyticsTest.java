/*
 * Drives a home tap on a game, a details visit and a search, then checks that each event reaches
 * both Flurry and the RGA collector. On the RGA side, the test counts the batches already stored
 * before acting and reads only the new ones. It checks each new batch's header fields and gathers
 * Name|Subevent pairs until all three expected events appear. Flurry events are read from log
 * entries tagged FlurryAgent, as logEvent lines that join the parameter keys and the
 * semicolon-separated values.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.game.search.GameSearchActivity;
import com.brirorio.model.game.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19: a home game tap, a details visit and a search reach Flurry and the RGA collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private static final String RGA = "http://rga.example/collect";

	@Test
	public void homeTapDetailsVisitAndSearchReachFlurryAndRga() throws Exception {
		// Batches left by earlier runs are skipped by starting from this count.
		final int before = new JSONArray(PushTest.get(RGA)).length();
		MainActivity main = Host.start();
		final View decor = main.getWindow().getDecorView();
		// Game slots carry their GameInfo as the view tag; the wait lasts until the named game's
		// slot is built.
		Host.waitFor(() -> find(decor, "Sky Raiders") != null);
		find(decor, "Sky Raiders").performClick();
		// The started intent is built into a GameDetailsActivity by hand, so the test drives its
		// lifecycle.
		ActivityController<GameDetailsActivity> details = Robolectric.buildActivity(GameDetailsActivity.class,
				shadowOf(Host.app()).getNextStartedActivity()).setup();
		Host.waitForText(details.get(), "29000 downloads");
		// The details screen is paused and stopped, as leaving it would do, before the search
		// begins.
		details.pause().stop();

		// The nanoTime suffix makes the query unique, so its event cannot match one from an
		// earlier run.
		final String query = "raiders" + System.nanoTime();
		((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
		GameSearchActivity search = Host.follow(GameSearchActivity.class);
		searchView(search.getWindow().getDecorView()).setQuery(query, true);

		// Category, name, type, price and star rating, in the key order of the Flurry line.
		final String tap = "Action;Sky Raiders;Free;0;3.2";
		// The visit adds downloads after the price and four flags after the rating (review
		// visited, related visited, download status, in wishlist), all false here.
		final String visit = "Action;Sky Raiders;Free;0;29000;3.2;false;false;false;false";
		final List<String> expected = Arrays.asList("Brirorio_Home|" + tap, "App_Visited|" + visit, "App_Search|" + query);
		final List<String> events = new ArrayList<String>();
		// The batches post asynchronously, so the events list is rebuilt from scratch on each
		// poll.
		Host.waitFor(() -> {
			events.clear();
			JSONArray batches = new JSONArray(PushTest.get(RGA));
			for (int i = before; i < batches.length(); i++) {
				JSONObject batch = batches.getJSONObject(i);
				assertEquals("com.brirorio.game", batch.getString("GameID"));
				assertEquals("1.0", batch.getString("GameVersion"));
				assertEquals("Android", batch.getString("Plateform"));
				assertEquals(Build.MODEL, batch.getString("Device"));
				assertEquals(Build.MANUFACTURER, batch.getString("IdentifierForVendor"));
				// Only the first session's events in each batch are read.
				JSONArray list = batch.getJSONArray("Sessions").getJSONObject(0).getJSONArray("Events");
				for (int j = 0; j < list.length(); j++) {
					events.add(list.getJSONObject(j).getString("Name") + "|" + list.getJSONObject(j).getString("Subevent"));
				}
			}
			return events.containsAll(expected);
		});

		List<String> flurry = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			flurry.add(item.msg);
		}
		assertTrue(flurry.contains("logEvent Brirorio_Home {App_Category;App_Name;App_Type;App_Price;Star_Rating =" + tap + "}"));
		assertTrue(flurry.contains("logEvent App_Visited {App_Category;App_Name;App_Type;App_Price;Downloads;Star_Rating ;"
				+ "Review_Visited;Related_Visited;Download_Status;In Wishlist=" + visit + "}"));
		assertTrue(flurry.contains("logEvent App_Search {Keyword Search=" + query + "}"));
	}

	/** The game slot showing the named game. */
	private static View find(View view, String name) {
		// A depth-first search returns the first slot whose tag names the game.
		if (view.getTag() instanceof GameInfo && name.equals(((GameInfo) view.getTag()).getName())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static SearchView searchView(View view) {
		// A depth-first search returns the first SearchView found in the window.
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = searchView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
