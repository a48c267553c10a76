/*
 * Walks Home, a category tab, Brirorio Connect and a game's Related tab, checking that each web
 * view shows an ad whose HTML holds that screen's link. AdsService is a shared service obtained
 * through getService(). The test reads its private mTimer by reflection to see whether a screen's
 * ad rotation is running, since leaving the tab must clear it. The service is stopped at both the
 * start and the end so no timer carries into other tests.
 */
package com.brirorio.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.net.AdsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** J18: the ad of each screen's type shows in the web views of Home's ad row, Tabs, Connect and Related; leaving stops it. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void adsShowInHomeTabsConnectAndRelatedAndStopWithTheScreen() throws Exception {
		AdsService.getService().stop(); // a screen of an earlier test may have left its ads running
		MainActivity main = Host.start();
		ListView home = (ListView) main.findViewById(R.id.game_list);
		Host.waitFor(() -> home.getCount() > 5);
		// The sixth home row holds the ad web view, whose loaded data must contain offers/1.
		waitForAd((WebView) Browse.row(home, 5).findViewById(R.id.webView), "offers/1");
		Host.drawer(main, "Action");
		// The category tab loads offers/2.
		waitForAd((WebView) main.findViewById(R.id.webView), "offers/2");
		AdsService tabsAds = AdsService.getService();
		// While the tab is shown, its service holds a timer.
		assertNotNull(timer(tabsAds));

		Host.drawer(main, "Brirorio Connect");
		Host.waitForText(main, "My Friends");
		// Leaving for Connect sets the tab service's timer to null.
		assertNull(timer(tabsAds));
		waitForAd((WebView) main.findViewById(R.id.webView), "offers/1");

		Host.drawer(main, "Home");
		ListView list = (ListView) main.findViewById(R.id.game_list);
		Host.waitFor(() -> list.getCount() > 2);
		// The first game slot of row 1 opens the details screen.
		Browse.row(list, 1).findViewById(R.id.gameLayout1).performClick();
		GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		Host.waitFor(() -> details.findViewById(R.id.galleryView) != null);
		// idle runs the work posted by the Related click before the web view is checked.
		details.findViewById(R.id.radRelated).performClick();
		Host.idle();
		waitForAd((WebView) details.findViewById(R.id.webView), "offers/1");
		AdsService.getService().stop(); // no ads left running for later tests
	}

	/**
	 * Ads arrive as HTML data rather than as a URL, so the link is searched for in the last
	 * loadData text.
	 */
	private static void waitForAd(final WebView web, final String link) throws Exception {
		Host.waitFor(() -> {
			ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
			return data != null && data.data.contains(link);
		});
	}

	/**
	 * Returns the private mTimer; null means the rotation is stopped.
	 */
	private static Object timer(AdsService service) throws Exception {
		Field timer = AdsService.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		return timer.get(service);
	}
}
