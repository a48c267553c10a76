package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.app42.paas.sdk.android.storage.StorageService;
import com.brirorio.game.Host;
import com.brirorio.game.R;
import com.brirorio.game.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J13: My Friends lists the friends with the app by points, then those to invite; downloads and invites. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void myFriendsShowsPointsAndDownloadsAndSendsInvites() throws Exception {
		// not a first sign-in, and the day's repeat logins used up: signing in earns nothing here
		final int before = Math.max(Steps.points(), 1);
		Steps.setPoints(before);
		Steps.today(5, 0);
		MainActivity main = Host.start();
		Steps.connect(main).findViewById(R.id.btnMyFriends).performClick();
		final FriendsActivity friends = Host.follow(FriendsActivity.class);
		Host.waitFor(() -> friends.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
		ListView list = (ListView) friends.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Dara Singh", "300 Points, 7 Games", "View Downloads"), Host.texts(Steps.row(list, "Dara Singh")));
		assertEquals(Arrays.asList("Ben Okafor", "120 Points, 3 Games", "View Downloads"), Host.texts(list.getChildAt(1)));
		assertEquals(Arrays.asList("Chen Li", "45 Points, 1 Games", "View Downloads"), Host.texts(list.getChildAt(2)));
		assertEquals(Arrays.asList("Eli Moss", "Send Invite"), Host.texts(list.getChildAt(3)));
		assertEquals(Arrays.asList("Fay Wong", "Send Invite"), Host.texts(list.getChildAt(4)));
		assertEquals(Arrays.asList("Gus Hale", "Send Invite"), Host.texts(list.getChildAt(5)));
		// loading the feed again lists each friend once, with the same points
		((FriendsActivityAdapter) list.getAdapter()).loadFeed();
		Host.waitFor(() -> list.getCount() == 6 && list.getChildCount() > 2
				&& Host.texts(list.getChildAt(2)).equals(Arrays.asList("Chen Li", "45 Points, 1 Games", "View Downloads")));

		// Send Invite: the row turns to Invited, the invite earns 10 and its stat is stored
		list.getChildAt(3).findViewById(R.id.invite_button).performClick();
		Host.waitFor(() -> Steps.points() == before + 10);
		assertEquals(Arrays.asList("Eli Moss", "Invited"), Host.texts(Steps.row(list, "Eli Moss")));
		assertEquals(1, LocalStorageService.instance().getInviteFriendCounter());
		Host.waitFor(() -> new StorageService("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY").findDocumentByKeyValue(Constants.BRIRORIO_DB_NAME,
				Constants.INVITES_STAT_COLLECTION, "FriendId", "2001").getJsonDocList().size() > 0);

		// View Downloads: that friend's points and downloaded games
		list.getChildAt(0).findViewById(R.id.invite_button).performClick();
		UserProfileActivity profile = Host.follow(UserProfileActivity.class);
		Host.waitForText(profile, "Sky Raiders");
		assertEquals("Dara Singh", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
		Host.waitFor(() -> "300".equals(((TextView) profile.findViewById(R.id.zapper_pts)).getText().toString()));
		assertTrue(Host.texts(profile.getWindow().getDecorView()).contains("Zombie Siege"));
	}
}
