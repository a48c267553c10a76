/*
 * Checks FacebookService's two friend fetches and how FriendsActivityAdapter orders its rows and
 * hides its loading view. The requester field records each callback in told as a prefixed id list,
 * so a single list comparison shows which callback fired, in what order and with which ids. The
 * first test signs in before fetching and signs out to force the failure case. The adapter tests
 * call the four callbacks directly with built JSON friends and Reward objects instead of going to
 * the network.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltenor.app42.paas.sdk.android.game.Reward;
import com.brirorio.game.Host;
import com.brirorio.game.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The friends' rules: FacebookService's two friend lists, and FriendsActivityAdapter's order. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

	/** What a requester was told: "app:" or "invite:" and the ids, or null. */
	private final List<String> told = new ArrayList<String>();

	/**
	 * Shared by every fetch in the first test; each callback adds one entry, which is why the
	 * waits count the size of told.
	 */
	private final FacebookService.FacebookFriendListRequester requester = new FacebookService.FacebookFriendListRequester() {
		@Override
		public void onListFetchedAppInstall(ArrayList<JSONObject> list) {
			told.add("app:" + ids(list));
		}

		@Override
		public void onListInvitable(ArrayList<JSONObject> list) {
			told.add("invite:" + ids(list));
		}
	};

	@Test
	public void friendListsGoToTheirTypeAndAFailedReplyGivesNull() throws Exception {
		// A plain activity serves as the context for signing in and out.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener set a flag that the lambda below can
		// read.
		final boolean[] signedIn = new boolean[1];
		FacebookService.instance().fetchFacebookProfile(activity, new FacebookProfileRequesterListener() {
			@Override
			public void onFacebookProfileRetreived(boolean success) {
				signedIn[0] = success;
			}

			@Override
			public void onGetZapperPoints(int points) {
			}
		});
		Host.waitFor(() -> signedIn[0]);
		// Type 0 asks for friends with the app and answers through onListFetchedAppInstall; type 1
		// asks for invitable friends and answers through onListInvitable.
		FacebookService.instance().getFacebookAppInstallFriends(requester, (byte) 0);
		Host.waitFor(() -> told.size() == 1);
		FacebookService.instance().getFacebookAppInstallFriends(requester, (byte) 1);
		Host.waitFor(() -> told.size() == 2);
		assertEquals(Arrays.asList("app:[1002, 1003, 1004]", "invite:[2001, 2002, 2003]"), told);
		// The app-install fetch also stores its three friends locally.
		assertEquals(3, LocalStorageService.instance().getInstalledFriendsList().size());

		// signed out, the Graph server answers with an error body that holds no "data"
		final boolean[] signedOut = new boolean[1];
		FacebookService.instance().signout(activity, new FacebookService.FacebookLogoutListener() {
			@Override
			public void onFacebookLogout(boolean success) {
				signedOut[0] = success;
			}
		});
		Host.waitFor(() -> signedOut[0]);
		// The failed reply still reaches the invitable callback, with null rather than an empty
		// list.
		FacebookService.instance().getFacebookAppInstallFriends(requester, (byte) 1);
		Host.waitFor(() -> told.size() == 3);
		assertEquals("invite:null", told.get(2));
	}

	@Test
	public void friendsWithTheAppFollowThePointsOrderThenTheRestThenInvitesByName() throws Exception {
		FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		FriendsActivityAdapter adapter = new FriendsActivityAdapter(activity, activity.findViewById(R.id.progressView));
		// The callbacks arrive in mixed order: rewards before invites, and game counts last.
		adapter.onListFetchedAppInstall(friends("1", "Ann", "2", "Bo", "3", "Cy"));
		adapter.onGetFriendsRewards(rewards("3", 300, "1", 120));
		adapter.onListInvitable(friends("7", "zed", "8", "Amy", "9", "bob"));
		adapter.onGetFriendsGameCount(rewards("3", 7, "1", 3));
		// Friends with the app sort by points descending (300, 120), and one with no reward shows
		// 0 and comes after them. Invitable friends follow, sorted by name (Amy, bob, zed) from
		// the input order zed, Amy, bob, and show no points line.
		assertEquals(Arrays.asList("Cy 300 Points, 7 Games", "Ann 120 Points, 3 Games", "Bo 0 Points, 0 Games", "Amy", "bob", "zed"), rows(adapter));
	}

	@Test
	public void eitherKindOfFriendAloneIsListedAndTheSpinnerGoes() throws Exception {
		FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		FriendsActivityAdapter adapter = new FriendsActivityAdapter(activity, activity.findViewById(R.id.progressView));
		adapter.onListFetchedAppInstall(friends("1", "Ann"));
		adapter.onGetFriendsRewards(rewards("1", 120));
		// An empty invitable list still counts as a reply.
		adapter.onListInvitable(new ArrayList<JSONObject>());
		adapter.onGetFriendsGameCount(rewards("1", 3));
		assertEquals(Arrays.asList("Ann 120 Points, 3 Games"), rows(adapter));
		assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());

		activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		adapter = new FriendsActivityAdapter(activity, activity.findViewById(R.id.progressView));
		// With no friends who have the app, no rewards or game counts are sent, yet the spinner
		// still goes once the invites arrive.
		adapter.onListFetchedAppInstall(new ArrayList<JSONObject>());
		adapter.onListInvitable(friends("8", "Amy"));
		assertEquals(Arrays.asList("Amy"), rows(adapter));
		// Invitable rows show Send Invite on the same button view.
		assertEquals("Send Invite", ((TextView) adapter.getView(0, null, null).findViewById(R.id.invite_button)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
	}

	/** Each row's name, and its points and games where they show. */
	private static List<String> rows(FriendsActivityAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and parent build each row fresh.
			TextView score = (TextView) adapter.getView(i, null, null).findViewById(R.id.point);
			// Rows whose point view is hidden contribute only the name.
			rows.add(adapter.getFriendName(i) + (score.getVisibility() == TextView.VISIBLE ? " " + score.getText() : ""));
		}
		return rows;
	}

	/**
	 * Id and name pairs become friend objects that hold a nested picture URL under
	 * picture.data.url.
	 */
	private static ArrayList<JSONObject> friends(String... idsAndNames) throws Exception {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < idsAndNames.length; i += 2) {
			list.add(new JSONObject().put("id", idsAndNames[i]).put("name", idsAndNames[i + 1]).put("picture",
					new JSONObject().put("data", new JSONObject().put("url", "http://mapi.gamestore.example/images/u.png"))));
		}
		return list;
	}

	private static ArrayList<Reward> rewards(Object... usersAndPoints) {
		ArrayList<Reward> list = new ArrayList<Reward>();
		for (int i = 0; i < usersAndPoints.length; i += 2) {
			Reward reward = new Reward();
			// userName is set by reflection, while points is assigned as a public field.
			ReflectionHelpers.setField(reward, "userName", usersAndPoints[i]);
			reward.points = BigDecimal.valueOf((Integer) usersAndPoints[i + 1]);
			list.add(reward);
		}
		return list;
	}

	private static String ids(ArrayList<JSONObject> list) {
		// A null list prints as null, so a failed reply can be told apart from an empty one.
		if (list == null) {
			return "null";
		}
		List<String> ids = new ArrayList<String>();
		for (JSONObject friend : list) {
			ids.add(friend.optString("id"));
		}
		return ids.toString();
	}
}
