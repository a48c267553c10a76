/*
 * Follows the home feed from launch with two games installed. It checks the header banner, a
 * section's per-game price labels and ratings, an ad row with an image, and endless paging up to
 * the last page. It then checks See all opening a genre's tabs, and the offline message with retry
 * after the network is switched off and on. The banner header sits at list position 0, so section
 * rows start at position 1.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.fragment.TabsFragment;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J2: the home feed from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsBannerSectionsAdAndPagesOpensGamesAndCategoriesRetriesOffline() throws Exception {
		Host.install("com.example.game1", 2); // Sky Raiders, version 2 on the server
		Host.install("com.example.game2", 1); // Ninja Run, version 3 on the server
		MainActivity main = Host.start();
		final ListView list = (ListView) main.findViewById(R.id.game_list);
		// Child 0 is the banner header.
		final ImageView banner = (ImageView) list.getChildAt(0);
		// Waits for the first page of rows and for the banner's server image.
		Host.waitFor(() -> list.getCount() > 4 && Browse.fromServer(banner));
		assertTrue(banner.isShown());
		banner.performClick();
		assertEquals("101", Browse.started(GameDetailsActivity.class).getStringExtra("gameId"));

		View action = Browse.row(list, 1);
		Host.waitFor(() -> Browse.fromServer((ImageView) action.findViewById(R.id.imgGameIcon3)));
		// Each game shows its install state where the price goes: Sky Raiders' installed version 2
		// matches the server, so Installed; Ninja Run's 1 is below the server's 3, so Update;
		// Zombie Siege is not installed, so Free.
		assertEquals(Arrays.asList("Action", "See all", "Sky Raiders", "Action", "Installed", "Ninja Run", "Action",
				"Update", "Zombie Siege", "Action", "Free"), Host.texts(action));
		assertEquals(4.6f, ((RatingBar) action.findViewById(R.id.ratingBarGame3)).getRating(), 0.5f);
		action.findViewById(R.id.gameLayout2).performClick();
		assertEquals("102", Browse.started(GameDetailsActivity.class).getStringExtra("gameId"));

		// Position 4 is an ad row with a banner, so it shows the image and hides the web view.
		final View ad = Browse.row(list, 4);
		Host.waitFor(() -> Browse.fromServer((ImageView) ad.findViewById(R.id.imgAdsIcon)));
		assertEquals(View.GONE, ad.findViewById(R.id.webView).getVisibility());

		// Page 2 holds the last section; page 3 has none, so the loading row goes.
		final EndlessListAdapter endless = (EndlessListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Scrolls on each poll so that the loading row gets bound and asks for the next page.
		Host.waitFor(() -> {
			Browse.scrollDown(list);
			// Equal counts in the endless adapter and the wrapped adapter mean that no loading row
			// is left.
			return endless.getCount() == 6 && endless.getListAdapter().getCount() == 6;
		});
		// List position 6 is adapter index 5, the last section, because of the header.
		assertTrue(Host.texts(Browse.row(list, 6)).containsAll(Arrays.asList("Sports", "Cricket Star", "Tennis Ace")));

		// See all on the Action section swaps in TabsFragment and sets the title to Action.
		Browse.row(list, 1).findViewById(R.id.txtSeeAll).performClick();
		Host.idle();
		assertTrue(Browse.shown(main, R.id.frame_container) instanceof TabsFragment);
		assertEquals("Action", main.getTitle());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, reopening Home shows the offline message. After the saved
		// network is restored, Retry loads the feed again.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.drawer(main, "Home");
		Host.waitForText(main, "No internet connection.");
		shadowOf(cm).setActiveNetworkInfo(online);
		main.findViewById(R.id.btnRetry).performClick();
		Host.waitForText(main, "Sky Raiders");
	}
}
