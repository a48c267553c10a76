/*
 * Tests the search screen reached from the main drawer. The DeviceSearch shadow answers
 * getSearchableInfo with the app's searchable XML, which the SearchView needs for submits and
 * suggestions. Submitting "a" pages its matches, and "zzz" shows the no-result text followed by
 * popular games. A typed "sky" gives a single suggestion, and picking it opens that game's
 * details. The stored suggestion date is set to "N/A" first so this start fetches the suggestions
 * again.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.brirorio.connect.LocalStorageService;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.game.search.GameSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/** J10: search results paged, popular games when nothing matches, a picked suggestion opens details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.DeviceSearch.class)
public class SearchTest {

	/** The device's SearchManager (Robolectric's answers null): the activity's searchable config. */
	@Implements(SearchManager.class)
	public static class DeviceSearch extends ShadowSearchManager {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName component) {
			// The searchable config is built with SearchableInfo's own static getActivityMetaData,
			// reached by reflection, from R.xml.searchable for the given component.
			return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
					ClassParameter.from(Context.class, Host.app()),
					ClassParameter.from(XmlPullParser.class, Host.app().getResources().getXml(R.xml.searchable)),
					ClassParameter.from(ComponentName.class, component));
		}
	}

	/** Submits a query; the search intent the view also sends reaches the (single top) activity. */
	private static void submit(GameSearchActivity search, SearchView view, String query) {
		// The second argument true submits the query, which starts a search intent.
		view.setQuery(query, true);
		// The started intent is delivered as a new intent to the open activity, as a single-top
		// activity receives it.
		new Instrumentation().callActivityOnNewIntent(search, shadowOf(Host.app()).getNextStartedActivity());
		Host.idle();
	}

	@Test
	public void submitListsMatchesPagedNoMatchOffersPopularAndSuggestionOpensDetails() throws Exception {
		LocalStorageService.instance().setDateAutoSuggestion("N/A");
		MainActivity main = Host.start();
		// A value other than "N/A" means this start has fetched the suggestions that the later
		// "sky" query reads.
		Host.waitFor(() -> !"N/A".equals(LocalStorageService.instance().getDateAutoSuggestion()));
		Host.drawer(main, "Search");
		GameSearchActivity search = Host.follow(GameSearchActivity.class);
		SearchView view = Steps.find(search.getWindow().getDecorView(), SearchView.class);
		ListView list = (ListView) search.findViewById(R.id.game_list);

		submit(search, view, "a");
		// Waits until the first result page has loaded.
		Steps.row(search, "Sky Raiders");
		assertEquals(10, Steps.games(list).size());
		Steps.scrollTo(list, "Tennis Ace");
		List<String> games = Steps.games(list);
		// The query "a" matches seventeen games across the pages.
		assertEquals(17, games.size());
		for (String game : games) {
			// Passing the name as the message shows which result failed the match.
			assertTrue(game, game.toLowerCase().contains("a"));
		}

		submit(search, view, "zzz");
		Host.waitForText(search, "No result found for zzz");
		Host.waitForText(search, "You may also like");
		// When nothing matches, the popular list starts with Sky Raiders.
		assertEquals("Sky Raiders", Steps.games(list).get(0));

		// The window shows (Robolectric leaves it hidden, and the suggestions need it shown).
		search.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		Host.idle();
		// False only types the query without submitting it, which makes the view ask for
		// suggestions.
		view.setQuery("sky", false);
		Host.waitFor(() -> view.getSuggestionsAdapter().getCount() == 1);
		// Picking the first suggestion starts a VIEW intent rather than a search.
		Steps.find(view, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent picked = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, picked.getAction());
		// Delivering the VIEW intent makes the search screen start the game's details.
		new Instrumentation().callActivityOnNewIntent(search, picked);
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		Host.waitForText(details, "Sky Raiders");
	}
}
