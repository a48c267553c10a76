package com.brirorio.connect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.app42.paas.sdk.android.game.RewardService;
import com.brirorio.fragment.ZConnectFragment;
import com.brirorio.game.Host;
import com.brirorio.game.R;
import com.brirorio.game.home.MainActivity;

import java.util.Calendar;

/** Steps the Connect tests share: the drawer, the signed-in screen, the user's points, the counters. */
final class Steps {

	static final String ME = "1001";
	private static final RewardService REWARDS = new RewardService("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY");

	private Steps() {
	}

	/** Opens Brirorio Connect and waits until it shows the user and has both replies. */
	static View connect(MainActivity main) throws Exception {
		Host.drawer(main, "Brirorio Connect");
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ZConnectFragment
				&& main.findViewById(R.id.progressView) != null
				&& main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
		return main.findViewById(R.id.frame_container);
	}

	static int points() throws Exception {
		return REWARDS.getUserReward(Constants.BRIRORIO_GAME_NAME, ME, Constants.ZAPPER_POINTS_REWARD).getPoints().intValue();
	}

	static int rank() throws Exception {
		return REWARDS.getUserReward(Constants.BRIRORIO_GAME_NAME, ME, Constants.ZAPPER_POINTS_REWARD).getRank();
	}

	static void setPoints(int points) throws Exception {
		REWARDS.earnRewards(Constants.BRIRORIO_GAME_NAME, ME, Constants.ZAPPER_POINTS_REWARD, points - points());
	}

	/** The daily counters as Utils.checkCounter keeps them, dated today. */
	static void today(int repeatLogins, int invites) {
		Calendar c = Calendar.getInstance();
		LocalStorageService.instance().setDate(c.get(Calendar.DATE) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR));
		LocalStorageService.instance().setRepeatLogin(repeatLogins);
		LocalStorageService.instance().setInviteFriendCounter(invites);
	}

	/** Clicks the views under root whose text is that text. */
	static void click(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** The shown row of the list that holds that text. */
	static View row(final ListView list, final String text) throws Exception {
		Host.waitFor(() -> find(list, text) != null);
		return find(list, text);
	}

	/** Lays the list out tall enough for all its rows, once it knows of its adapter's data. */
	private static View find(ListView list, String text) {
		if (list.getCount() != list.getAdapter().getCount()) {
			return null;
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
