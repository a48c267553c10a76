package com.brirorio.game;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;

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
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		Host.idle();
		assertEquals(Arrays.asList("Share", "Remove from Wishlist"), Steps.rowMenu(Steps.row(main, "Zombie Siege"), null));

		Host.drawer(main, "My Wishlist");
		View row = Steps.row(main, "Ninja Run");
		ListView list = (ListView) row.getParent();
		assertEquals(Arrays.asList("Ninja Run", "Zombie Siege"), Steps.games(list));
		Steps.rowMenu(row, "Remove from Wishlist");
		Host.waitFor(() -> Steps.games(list).equals(Arrays.asList("Zombie Siege")));
		Steps.rowMenu(Steps.row(main, "Zombie Siege"), "Remove from Wishlist");
		Host.waitFor(() -> Steps.games(list).isEmpty());
	}
}
