/*
 * Opens Leader Board from the drawer and checks the global list and how its rows behave. The first
 * test checks the order by points and that a row opens that user's profile. The second loads
 * friend rewards into the same adapter, switches it to Friends mode and rebinds a row that was
 * built in global mode. It then checks that the reused view shows the friend's points and that its
 * button starts nothing.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorio.game.Host;
import com.brirorio.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J14: Leader Board lists the top earners with name, picture and points; a row opens that profile. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

	@Test
	public void leaderBoardListsTopEarnersAndOpensAProfile() throws Exception {
		Host.drawer(Host.start(), "Leader Board");
		FriendsRewardsListActivity board = Host.follow(FriendsRewardsListActivity.class);
		ListView list = (ListView) board.findViewById(android.R.id.list);
		// Waits until that row is shown, so the list's children hold the loaded data.
		View kim = Steps.row(list, "Kim Park");
		List<String> names = new ArrayList<String>();
		// Names come from the first text of each shown row, so the order checks compare rows as
		// they appear on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(Host.texts(list.getChildAt(i)).get(0));
		}
		assertEquals("500 Points", ((TextView) kim.findViewById(R.id.point)).getText().toString());
		assertNotNull(((ImageView) kim.findViewById(R.id.profile_pic)).getDrawable());
		// Each name must appear above the next lower earner.
		assertTrue(names.indexOf("Kim Park") < names.indexOf("Dara Singh"));
		assertTrue(names.indexOf("Dara Singh") < names.indexOf("Ben Okafor"));
		assertTrue(names.indexOf("Ben Okafor") < names.indexOf("Chen Li"));

		// In global mode, the invite_button view opens the profile.
		kim.findViewById(R.id.invite_button).performClick();
		final UserProfileActivity profile = Host.follow(UserProfileActivity.class);
		assertEquals("Kim Park", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
		// The points reach the profile after the name, so they are polled.
		Host.waitFor(() -> "500".equals(((TextView) profile.findViewById(R.id.zapper_pts)).getText().toString()));
	}

	@Test
	public void friendsModeRowsBindOnAGlobalRowAndItsButtonOpensNothing() throws Exception {
		Host.drawer(Host.start(), "Leader Board");
		ListView list = (ListView) Host.follow(FriendsRewardsListActivity.class).findViewById(android.R.id.list);
		View kim = Steps.row(list, "Kim Park");
		FriendsRewardsAdapter adapter = (FriendsRewardsAdapter) list.getAdapter();
		// The adapter is passed as the callback, so the reply fills its rewardFriends.
		AsyncApp42Service.instance().getMyFriendsZapper(adapter, new ArrayList<String>(Arrays.asList("1002")), "ZapperPoints");
		// The reply arrives off the UI thread; the wait lasts until the list holds it.
		Host.waitFor(() -> !adapter.rewardFriends.isEmpty());
		adapter.resetMode(Constants.RankingMode.Friends);
		// The global row is reused as convertView, so the Friends-mode binding has to replace its
		// point text and its button's action.
		View row = adapter.getView(0, kim, list);
		assertEquals("120 Points", ((TextView) row.findViewById(R.id.point)).getText().toString());
		row.findViewById(R.id.invite_button).performClick();
		// No activity is queued after the click.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}
}
