/*
 * Checks both routes to the challenge page: the ad banner in the home feed and the drawer's Earn
 * Points entry must each load the same link in ChallengeActivity's web view. The drawer route is
 * checked after the feed has loaded, against that same link.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.brirorio.game.Host;
import com.brirorio.game.R;
import com.brirorio.game.home.ChallengeActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.model.home.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the home feed's ad banner opens its link in ChallengeActivity, and Earn Points opens that saved link. */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {

	/**
	 * The link carried by the test feed's banner; both routes must load it.
	 */
	private static final String LINK = "http://m.gameportal.example/challenges";

	@Test
	public void bannerAndEarnPointsOpenTheChallengePage() throws Exception {
		final MainActivity main = Host.start();
		Host.waitForText(main, "See all");
		ListView list = (ListView) main.findViewById(R.id.game_list);
		// Each section that holds a banner is selected so its row is laid out and the ad icon
		// exists to click.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Section && ((Section) item).getBanner() != null) {
				list.setSelection(i);
			}
		}
		// The icon exists only once its row is shown, so the wait checks both that it exists and
		// that it is visible.
		Host.waitFor(() -> main.findViewById(R.id.imgAdsIcon) != null && main.findViewById(R.id.imgAdsIcon).isShown());
		main.findViewById(R.id.imgAdsIcon).performClick();
		assertEquals(LINK, loadedUrl(Host.follow(ChallengeActivity.class)));

		Host.drawer(main, "Earn Points");
		assertEquals(LINK, loadedUrl(Host.follow(ChallengeActivity.class)));
	}

	/**
	 * The web view is taken as the first child of the content frame, and the shadow's last loaded
	 * URL is returned, since no page really loads under Robolectric.
	 */
	private static String loadedUrl(ChallengeActivity challenge) {
		ViewGroup content = (ViewGroup) challenge.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}
}
