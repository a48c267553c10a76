/*
 * Drives the wishlist flows through MainActivity under Robolectric. One test adds games from a
 * list row menu and from the details menu, checks that both menus then offer Remove, and removes
 * rows in My Wishlist until the list is empty. The other test reports no network and checks that
 * resuming My Games or My Wishlist after a stored wishlist change shows the retry button.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.preferences.WishlistPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J8: wishlist from list and details menus (signing in first), My Wishlist, and the resume update. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

	@Test
	public void addFromListAndDetailsShowsInMenusAndMyWishlistWhereRemovingDropsTheRow() throws Exception {
		MainActivity main = Host.start();
		Host.drawer(main, "Action");
		Steps.rowMenu(Steps.row(main, "Ninja Run"), "Add to Wishlist");
		Host.waitFor(() -> "Added to wishlist".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("Share", "Remove from Wishlist"), Steps.rowMenu(Steps.row(main, "Ninja Run"), null));

		Steps.row(main, "Zombie Siege").performClick();
		GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		Host.waitForText(details, "Download");
		Steps.menu(details, "Add to Wishlist");
		Steps.settle();
		assertEquals(Arrays.asList("Search", "Share", "Remove from Wishlist"), Steps.menu(details, null));
		details.finish();
		// main is paused and resumed by hand so its resume path runs before the Zombie Siege row
		// menu is read, and that menu must then offer Remove.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		Host.idle();
		assertEquals(Arrays.asList("Share", "Remove from Wishlist"), Steps.rowMenu(Steps.row(main, "Zombie Siege"), null));

		Host.drawer(main, "My Wishlist");
		View row = Steps.row(main, "Ninja Run");
		// The row's parent is kept as the wishlist ListView, so the later waits re-read the same
		// list as rows go.
		ListView list = (ListView) row.getParent();
		assertEquals(Arrays.asList("Ninja Run", "Zombie Siege"), Steps.games(list));
		Steps.rowMenu(row, "Remove from Wishlist");
		Host.waitFor(() -> Steps.games(list).equals(Arrays.asList("Zombie Siege")));
		Steps.rowMenu(Steps.row(main, "Zombie Siege"), "Remove from Wishlist");
		Host.waitFor(() -> Steps.games(list).isEmpty());
	}

	@Test
	public void myGamesAndMyWishlistMadeOfflineResumeWithAStoredChange() throws Exception {
		MainActivity main = Host.start();
		// With no active network info, the connectivity manager reports no connection for the rest
		// of this test.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (String screen : new String[] { "My Games", "My Wishlist" }) {
			Host.drawer(main, screen);
			// The change (game 113 out of the wishlist) is stored before the pause and resume, so
			// the resume path finds it while offline.
			WishlistPreferences.setGameId(main, "113");
			WishlistPreferences.setInWishlist(main, false);
			new Instrumentation().callActivityOnPause(main);
			new Instrumentation().callActivityOnResume(main);
			Host.idle();
			assertEquals(View.VISIBLE, main.findViewById(R.id.btnRetry).getVisibility());
		}
	}
}
