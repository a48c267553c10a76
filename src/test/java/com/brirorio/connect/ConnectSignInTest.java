package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorio.fragment.HomeFragment;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.Host;
import com.brirorio.game.R;
import com.brirorio.game.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J12: Brirorio Connect signs in, shows the user and points, earns sign-in points, keeps and ends the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSignInTest {

	@Test
	public void connectSignsInEarnsPointsStaysSignedInAndLogsOut() throws Exception {
		int before = Steps.points();
		Steps.setPoints(0);
		try {
			final MainActivity main = Host.start();
			View screen = Steps.connect(main);
			assertTrue(Host.texts(screen).contains("Asha Rao"));
			// the first sign-in (0 points) earns 10, and the screen it opens shows them
			assertEquals("10", points(screen));
			final ImageView picture = (ImageView) screen.findViewById(R.id.imgprofilepic);
			Host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
			SharedPreferences prefs = main.getSharedPreferences("MyGamePreferences", 0);
			assertEquals("1001", prefs.getString("warp_join_id", null));
			assertEquals("Asha Rao", prefs.getString("display_name", null));
			assertTrue(prefs.getString("access_token", null) != null);
			assertEquals("1001", UserContext.fbUserID);
			// the Profiles document names the user on the leader board
			Host.drawer(main, "Leader Board");
			FriendsRewardsListActivity board = Host.follow(FriendsRewardsListActivity.class);
			Steps.row((android.widget.ListView) board.findViewById(android.R.id.list), "Asha Rao");

			// a restart keeps the user signed in from the stored token and profile
			ReflectionHelpers.setStaticField(FacebookService.class, "_instance", null);
			UserContext.fbUserID = "";
			((BrirorioGameApp) Host.app()).onCreate();
			assertTrue(FacebookService.instance().isAuthenticated());
			assertEquals("Asha Rao", UserContext.fbUserName);

			// Logout: prefs cleared, user emptied, back to Home
			((TextView) screen.findViewById(R.id.txtLogout)).performClick();
			Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
			assertEquals("Home", main.getTitle().toString());
			assertNull(prefs.getString("access_token", null));
			assertEquals("", prefs.getString("display_name", null));
			assertEquals("", UserContext.fbUserID);
			assertEquals("", UserContext.fbUserName);

			// a repeat login earns 5 while the day's count allows
			Steps.today(1, 0);
			assertEquals("15", points(Steps.connect(main)));
			assertEquals(2, LocalStorageService.instance().getRepeatLogin());
		} finally {
			Steps.setPoints(before);
		}
	}

	private static String points(View screen) {
		return ((TextView) screen.findViewById(R.id.scoretopFSA)).getText().toString();
	}
}
