/*
 * Shows the signed-in Facebook user's picture, name, reward points and ranking, with buttons that
 * open the friends, catalog, leaderboard and challenge screens and a logout link. populate() fires
 * two asynchronous requests, for ranking and for points, and each callback increments a shared
 * counter; once both have arrived, checkForDialogDismiss hides the progress view and logs a
 * connect-success event to Flurry and the RGA manager. Without a network, the progress view offers
 * a retry whose callback runs populate again. The host activity must implement OnLogoutListener,
 * which is told when Facebook sign-out completes.
 */
package com.brirorio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.connect.AsyncApp42Service;
import com.brirorio.connect.CatalogActivity;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.FriendsActivity;
import com.brirorio.connect.FriendsRewardsListActivity;
import com.brirorio.connect.ImageLoader;
import com.brirorio.connect.LocalStorageService;
import com.brirorio.connect.UserContext;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.game.home.ChallengeActivity;
import com.brirorio.net.AdsService;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.io.IOException;
import java.net.MalformedURLException;

public class ZConnectFragment extends Fragment implements
		AsyncApp42Service.GetZapperPointListener,
		AsyncApp42Service.GetRewardRankingListener, View.OnClickListener,
		OnRetryListener {
	Button btnEarnPoints;
	private FragmentActivity fa;

	Button btnLeaderBoard, btnMyFriends, btnRedeemDeals;
	private boolean bonusLimitFlag = false;
	private LoadingProgress progress;
	private ImageView imgprofilepic;
	private TextView scoretop, congratsTxtView;
	private WebView webView;
	private TextView txtLogout;

	private OnLogoutListener mLogoutListener;

	/**
	 * Counts how many of the two responses requested by populate have arrived.
	 */
	byte counter = 0;

	/**
	 * Implemented by the host activity; onAttach casts the activity to it and fails at once with a
	 * descriptive ClassCastException if the activity does not implement it.
	 */
	public interface OnLogoutListener {
		public void onLogout();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, so the two calls bracket the visible
		// period.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mLogoutListener = (OnLogoutListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLogoutListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AdsService.getService().start(getActivity(), webView,
				AdsService.ADS_TYPE_1);
	}

	@Override
	public void onStop() {
		super.onStop();
		AdsService.getService().stop();
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_firstsignin,
				container, false);

		congratsTxtView = (TextView) rootView
				.findViewById(R.id.congratestextViewFSA);
		imgprofilepic = (ImageView) rootView.findViewById(R.id.imgprofilepic);
		scoretop = (TextView) rootView.findViewById(R.id.scoretopFSA);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);

		txtLogout = (TextView) rootView.findViewById(R.id.txtLogout);
		txtLogout.setOnClickListener(this);

		btnMyFriends = (Button) rootView.findViewById(R.id.btnMyFriends);
		btnMyFriends.setOnClickListener(this);

		btnRedeemDeals = (Button) rootView.findViewById(R.id.btnRedeemDeals);
		btnRedeemDeals.setOnClickListener(this);

		btnLeaderBoard = (Button) rootView.findViewById(R.id.btnLeaderBoard);
		btnLeaderBoard.setOnClickListener(this);

		btnEarnPoints = (Button) rootView.findViewById(R.id.btnEarnPoints);
		btnEarnPoints.setOnClickListener(this);

		progress = (LoadingProgress) rootView.findViewById(R.id.progressView);
		// The progress view stays up until both responses arrive, or until populate switches it to
		// the retry control.
		progress.setVisibility(View.VISIBLE);
		progress.setOnRetryListener(this);

		populate();

		return rootView;
	}

	private void populate() {
		// With no network nothing is requested and the retry control is shown; onRetry calls back
		// into this method.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			progress.showRetry();
		} else {
			LocalStorageService.instance().setContext(
					getActivity().getApplicationContext());
			// The profile picture comes from the public Graph picture endpoint for the stored user
			// id.
			String FacebookUserPicUrl = "https://graph.facebook.com/"
					+ UserContext.fbUserID + "/picture";
			ImageLoader imageLoader = new ImageLoader(getActivity()
					.getApplicationContext());
			imageLoader.DisplayImage(FacebookUserPicUrl,
					imgprofilepic);

			// Reset before the two requests so that after a retry the progress view closes only
			// once this round's two responses are counted.
			counter = 0;
			AsyncApp42Service.instance().getUserRewardRanking(
					UserContext.fbUserID, this);
			AsyncApp42Service.instance().getZapperPoints(UserContext.fbUserID,
					this);
			Log.d("Brirorio-Game", UserContext.fbUserName);
			congratsTxtView.setText(UserContext.fbUserName);

		}
	}

	/**
	 * Last ranking received, kept so the success event can report it together with the points.
	 */
	int ranking;

	public void checkForDialogDismiss() {
		// both the ranking and the points have arrived
		if (counter >= 2) {
			progress.hide();

			// Names and values are semicolon-separated lists in matching order: a ranking of 5
			// with 120 points gives the value FB_Connect_Success;5;120.
			String subEventName = "FB_Connect_Success;Zapper_Rank;ZP_Balance ";
			String subEventValue = "FB_Connect_Success;" + ranking + ";"
					+ UserContext.MyZapperPoints;
			FlurryEvent.logFlurryEvent("Brirorio_Connect", subEventName,
					subEventValue);
			RGAEvent event = new RGAEvent("Brirorio_Connect", "FB_Connect_Success;"+ranking, "",
					"", Integer.toString(UserContext.MyZapperPoints), "");
			RGAManager.sendEvent(event);
		}
	}

	public void onRedeemPoinsClick(View view) {

		Intent redeem = CatalogActivity.newIntent(getActivity());
		startActivity(redeem);

	}

	public void onMyFriendsClick(View view) {
		FlurryEvent.logFlurryEvent("Brirorio_Connect", "Friends", "Friends");
		RGAEvent event = new RGAEvent("Brirorio_Connect", "Friends");
		RGAManager.sendEvent(event);
		Intent friend = FriendsActivity.newIntent(getActivity());
		startActivity(friend);
	}

	public void onLeaderBoardClicked(View view) {

		FlurryEvent.logFlurryEvent("Brirorio_Connect", "Leader_Board ",
				"Leader_Board ");
		RGAEvent event = new RGAEvent("Brirorio_Connect", "Leader_Board ");
		RGAManager.sendEvent(event);
		Intent mainIntent = new Intent(getActivity(),
				FriendsRewardsListActivity.class);
		startActivity(mainIntent);
	}

	/**
	 * The listener's onLogout runs when Facebook reports completion, whatever isSuccess says.
	 */
	public void onCloseBackClicked(View view) {
		progress.showProgress();
		try {
			FacebookService.instance().signout(getActivity(),
					new FacebookService.FacebookLogoutListener() {
						@Override
						public void onFacebookLogout(boolean isSuccess) {
							mLogoutListener.onLogout();
						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stored user fields are cleared straight after signout is started, without waiting
		// for its callback.
		UserContext.fbUserID = "";
		UserContext.fbUserName = "";
		UserContext.fbUserPicUrl = "";
	}

	@Override
	public void onGetUserRewardRanking(int ranking) {
		// Stores the ranking and counts it as one of the two expected responses.
		this.ranking = ranking;
		counter++;

		checkForDialogDismiss();

	}

	@Override
	public void onClick(View v) {
		// The click handlers are called with a null view; none of them reads that parameter.
		switch (v.getId()) {
		case R.id.btnMyFriends:
			onMyFriendsClick(null);
			break;
		case R.id.btnRedeemDeals:
			onRedeemPoinsClick(null);
			break;
		case R.id.btnLeaderBoard:
			onLeaderBoardClicked(null);
			break;
		case R.id.btnEarnPoints:
			Intent challengeIntent = ChallengeActivity.newIntent(getActivity());
			startActivity(challengeIntent);
			break;
		case R.id.txtLogout:
			onCloseBackClicked(null);
			break;
		default:
			break;
		}

	}

	@Override
	public void onGetZapperPoints(int points) {
		counter++;
		// Stored in UserContext before the check below so that the success event reads this
		// balance.
		UserContext.MyZapperPoints = points;

		scoretop.setText("" + points);

		checkForDialogDismiss();

	}

	@Override
	public void onRetry() {
		// Switches the view back to the spinner before requesting again.
		progress.showProgress();
		populate();
	}
}
