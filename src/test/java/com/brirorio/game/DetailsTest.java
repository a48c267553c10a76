/*
 * Follows the details screen of a game reached from the home feed. It checks the header fields,
 * then the gallery's image pager and video, then the Related tab, where a game opens its own
 * details and See all opens the genre list. Last, it checks an unknown id showing the empty
 * message. Each screen the app asks for is started through Host.follow, and waitFor or waitForText
 * runs the looper until the server's answers have arrived.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.details.GameGalleryActivity;
import com.brirorio.game.details.GameRelatedActivity;
import com.brirorio.game.details.GameVideoActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.net.AdsService;
import com.brirorio.widget.TwoWayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J4: a game's details from the home feed: header, Details with gallery and video, Related. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Test
	public void detailsShowGameGalleryVideoAndRelatedGames() throws Exception {
		MainActivity main = Host.start();
		ListView list = (ListView) main.findViewById(R.id.game_list);
		// More than two rows means the feed's first sections have loaded below the header.
		Host.waitFor(() -> list.getCount() > 2);
		// Taps the first game slot of list position 1, the first section.
		Browse.row(list, 1).findViewById(R.id.gameLayout1).performClick();
		final GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		final ImageView icon = (ImageView) details.findViewById(R.id.imgIcon);
		// Waits until the icon holds a server image and the Details tab has built its gallery.
		Host.waitFor(() -> Browse.fromServer(icon) && details.findViewById(R.id.galleryView) != null);
		assertEquals("Sky Raiders", text(details, R.id.txtTitle));
		assertEquals("Action", text(details, R.id.txtGenre));
		assertEquals(3.2f, ((RatingBar) details.findViewById(R.id.ratingBar)).getRating(), 0.5f);
		assertEquals("Download", ((Button) details.findViewById(R.id.btnDownload)).getText().toString());
		assertEquals("29000 downloads", text(details, R.id.txtDownloads));
		assertEquals("3.0 MB", text(details, R.id.txtGameSize));
		assertTrue(text(details, R.id.txtFbDownloads).endsWith("downloaded this game"));
		assertEquals("Sky Raiders is an action game for your phone.", text(details, R.id.txtDescription));

		// the gallery: three images, then the video
		TwoWayView gallery = (TwoWayView) details.findViewById(R.id.galleryView);
		// Four items: three images, then the video.
		assertEquals(4, gallery.getAdapter().getCount());
		// Tapping item 1 opens the pager at page 1 of the three images.
		gallery.performItemClick(null, 1, 1);
		GameGalleryActivity images = Host.follow(GameGalleryActivity.class);
		ViewPager pager = (ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		// Item 3 is the video, so this starts the video screen with the game's video URL.
		gallery.performItemClick(null, 3, 3);
		Intent video = Browse.started(GameVideoActivity.class);
		assertEquals("http://mapi.gamestore.example/files/101.mp4", video.getStringExtra("url"));

		// Switching to Related fills three game slots once the looper runs.
		details.findViewById(R.id.radRelated).performClick();
		Host.idle();
		assertEquals(Arrays.asList("Ninja Run", "Zombie Siege", "Tank Brawl"),
				Arrays.asList(text(details, R.id.txtGameTitle1), text(details, R.id.txtGameTitle2), text(details, R.id.txtGameTitle3)));
		// The third related game opens its own details, with id 104.
		details.findViewById(R.id.gameLayout3).performClick();
		assertEquals("104", Browse.started(GameDetailsActivity.class).getStringExtra("gameId"));
		// See all opens the related list, titled with the game's genre.
		details.findViewById(R.id.txtSeeAll).performClick();
		GameRelatedActivity related = Host.follow(GameRelatedActivity.class);
		Host.waitForText(related, "Sky Raiders");
		assertEquals("Action", related.getTitle());

		// Id 999 is unknown to the server, so the screen ends on the empty-result message.
		GameDetailsActivity unknown = Robolectric.buildActivity(GameDetailsActivity.class,
				GameDetailsActivity.newIntent(main, "999")).setup().get();
		Host.waitForText(unknown, "Sorry, no results available.");
		AdsService.getService().stop(); // Related's ads: none left running for later tests
	}

	/**
	 * Reads the text of a view on the details screen by its id.
	 */
	private static String text(GameDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
