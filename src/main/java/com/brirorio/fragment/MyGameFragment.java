/*
 * Lists the user's games in an endlessly paged list, with no header. onCreateView resets paging to
 * page 1. When online, it wraps a GameListAdapter in an EndlessListAdapter, which requests pages
 * through onLoadEndlessAdapter. Each page is appended, and a page of fewer than ten games ends
 * paging. mPageNo == 1 decides whether errors and retries use the full-screen progress view or the
 * adapter's inline retry. onResume applies a pending wishlist state, stored in
 * WishlistPreferences, to the loaded rows.
 */
package com.brirorio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.adapter.GameListAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameResponse;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.preferences.WishlistPreferences;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.util.ArrayList;

import org.json.JSONException;

public class MyGameFragment extends Fragment implements EndlessListAdapter.EndlessAdapterListener,
		OnRetryListener {

	private ListView listView;

	private EndlessListAdapter mAdapter;
	private LoadingProgress progress;

	private int mPageNo;
	private boolean hasData;

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(),
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}

	public static MyGameFragment newInstance() {
		MyGameFragment fragment = new MyGameFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paging restarts at page 1 for each new view, and hasData is set true again.
		mPageNo = 1;
		hasData = true;
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.game_list);
		progress = (LoadingProgress) rootView.findViewById(R.id.progressView);

		progress.setVisibility(View.VISIBLE);
		progress.setOnRetryListener(this);
		populate();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A non-empty stored id means a wishlist state is waiting to be applied; the preferences
		// are cleared afterwards so the same change is not applied again on the next resume.
		String gameId = WishlistPreferences.getGameId(getActivity());
		if (!TextUtils.isEmpty(gameId)) {
			boolean isInWishlist = WishlistPreferences
					.isInWishlist(getActivity());
			setInWishlist(gameId, isInWishlist);
			WishlistPreferences.clearPrefrences(getActivity());
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void populate() {
		// Offline, only the retry control is shown and no adapter exists until onRetry succeeds in
		// populate.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			progress.showRetry();
		} else {
			mAdapter = new EndlessListAdapter(new GameListAdapter(getActivity()),
					this, this);
			listView.setAdapter(mAdapter);
		}
	}

	/**
	 * Does nothing without mAdapter, which exists only when the view was created while online.
	 */
	public void setInWishlist(String gameId, boolean isInWishlist) {
		if (mAdapter != null) {
			GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
			adapter.setInWishlist(gameId, isInWishlist);
		}
	}

	private void appendData(GameResponse response) {
		ArrayList<Game> gameList = response.getResponseData().getGameList();

		GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
		// Rows are added before the size check, so a short final page is still shown.
		adapter.addAll(gameList);

		// The page counter advances after every appended page, whatever its size.
		mPageNo++;

		// Ten or more games count as a full page: the count is sent as analytics events and paging
		// continues. Fewer, or a null list, stops paging; for example, a page of 7 games sets
		// hasData to false.
		if (gameList != null && gameList.size() >= 10) {
			FlurryEvent.logFlurryEvent("My_Games", "Games_Owned ", "" + gameList.size());
			final RGAEvent event = new RGAEvent("My_Games","" + gameList.size());
			RGAManager.sendEvent(event);
		} else {
			hasData = false;
		}
	}

	private void loadMyGames() {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(getActivity());
		try {
			webServiceHelper.getMyGames(mPageNo, createMyGamesListener(),
					createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<GameResponse> createMyGamesListener() {
		return new Response.Listener<GameResponse>() {
			@Override
			public void onResponse(GameResponse response) {
				// A message in the data ends paging and, on page 1, shows the empty state. Normal
				// data is appended and the progress view hidden. An error or a null response shows
				// the error view. Each branch ends with onDataReady.
				if (response != null && response.getError() == null) {
					if (response.getResponseData().getMessage() != null) {
						if (mPageNo == 1) {
							progress.showNoDataError();
						}
						hasData = false;
						mAdapter.onDataReady();
					} else {
						appendData(response);
						mAdapter.onDataReady();
						progress.hide();
					}
				} else {
					progress.showError();
					hasData = false;
					mAdapter.onDataReady();
				}

			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Before any page has loaded, failures use the full-screen error; afterwards, the
				// wrapper's inline retry keeps loaded rows visible.
				if (mPageNo == 1) {
					progress.showError();
				} else {
					mAdapter.showRetry();
				}
			}
		};
	}

	@Override
	public boolean onLoadEndlessAdapter() {
		// The request is asynchronous, so the returned flag reflects responses received so far.
		loadMyGames();
		return hasData;
	}

	@Override
	public void onRetry() {
		// On page 1 the adapter is rebuilt by populate; later, only the current page is requested
		// again.
		if (mPageNo == 1) {
			progress.showProgress();
			populate();
		} else {
			mAdapter.showProgress();
			loadMyGames();
		}
	}

}
