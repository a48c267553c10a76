/*
 * Checks that the My Games screen lists the signed-in user's downloads ten at a time. The test
 * reports eleven downloads to the server through WebServiceHelper. It then opens My Games from the
 * drawer and counts the first page. Finally it scrolls until a later page has loaded and checks
 * that no game shows twice.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brirorio.game.home.MainActivity;
import com.brirorio.net.WebServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

/** J9: My Games lists the user's downloaded games, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

	@Test
	public void myGamesListsTheDownloadsPageByPage() throws Exception {
		MainActivity main = Host.start();
		Steps.signIn(main);
		// Eleven downloads reported as the details screen reports a finished one.
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(main);
		// Ids 113 to 124 are twelve values, and skipping 118 leaves eleven, one more than a page,
		// so reaching every game needs a second page.
		for (int id = 113; id <= 124; id++) {
			if (id != 118) {
				// The listeners are empty because the replies are not inspected; Steps.settle
				// below waits for all of these requests to finish.
				helper.addUserDetails(String.valueOf(id), response -> {
				}, error -> {
				});
			}
		}
		Steps.settle();
		Host.drawer(main, "My Games");
		ListView list = (ListView) Steps.row(main, "Block Drop").getParent();
		// Only the first page has loaded before any scrolling.
		assertEquals(10, Steps.games(list).size());
		Steps.scrollTo(list, "Tennis Ace");
		List<String> games = Steps.games(list);
		// The list holds at least the eleven reported downloads.
		assertTrue(games.size() >= 11);
		// Equal sizes with the set mean no game repeats where pages join.
		assertEquals(games.size(), new HashSet<String>(games).size());
	}
}
