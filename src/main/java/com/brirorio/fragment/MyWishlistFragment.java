/*
 * Shows the user's wishlist as an endlessly paged list of games. onCreateView resets paging to
 * page 1. When online, it wraps a MyWishlistAdapter in an EndlessListAdapter, which asks for pages
 * through onLoadEndlessAdapter. Each page is appended, and a page shorter than
 * Request.ITEM_PER_PAGE ends paging. On resume, a game stored in WishlistPreferences with a false
 * wishlist flag is passed to the adapter. mPageNo == 1 picks between the full-screen progress view
 * and the adapter's inline retry.
 */
package com.brirorio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirorio.adapter.MyWishlistAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.game.R;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameResponse;
import com.brirorio.net.Request;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.preferences.WishlistPreferences;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.util.ArrayList;

import org.json.JSONException;

public class MyWishlistFragment extends Fragment implements
		EndlessListAdapter.EndlessAdapterListener, OnRetryListener {

	private ListView listView;

	private EndlessListAdapter mAdapter;
	private LoadingProgress progress;

	private int mPageNo;
	private boolean hasData;

	public static MyWishlistFragment newInstance() {
		MyWishlistFragment fragment = new MyWishlistFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view starts again at page 1 with paging enabled.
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

		// used to update wishlist view
		String gameId = WishlistPreferences.getGameId(getActivity());
		boolean isInWishlist = WishlistPreferences.isInWishlist(getActivity());
		// Only removals are applied here: an id with a false flag goes to setInWishlist, and the
		// preferences are cleared only in that case, so an id with a true flag stays stored.
		if (!TextUtils.isEmpty(gameId) && !isInWishlist) {
			setInWishlist(gameId);
			WishlistPreferences.clearPrefrences(getActivity());
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void populate() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			// Offline, only the retry control is shown; onRetry calls populate again while on page
			// 1.
			progress.showRetry();
		} else {
			mAdapter = new EndlessListAdapter(new MyWishlistAdapter(
					getActivity()), this, this);
			listView.setAdapter(mAdapter);
		}
	}

	/**
	 * Does nothing without mAdapter, which exists only when the view was created while online.
	 */
	public void setInWishlist(String gameId) {
		if (mAdapter != null) {
			MyWishlistAdapter adapter = (MyWishlistAdapter) mAdapter
					.getListAdapter();
			adapter.setInWishlist(gameId);
		}
	}

	private void appendData(GameResponse response) {
		ArrayList<Game> gameList = response.getResponseData().getGameList();

		MyWishlistAdapter adapter = (MyWishlistAdapter) mAdapter
				.getListAdapter();
		// Rows are appended before the size check, so a short last page is still displayed.
		adapter.addAll(gameList);

		mPageNo++;
		// A null list, or one holding fewer items than Request.ITEM_PER_PAGE, is treated as the
		// last page.
		if (gameList == null || gameList.size() < Request.ITEM_PER_PAGE)
			hasData = false;
	}

	private void loadMyWishlist() {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(getActivity());
		try {
			webServiceHelper.getWishlist(mPageNo, createWishlistListener(),
					createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<GameResponse> createWishlistListener() {
		return new Response.Listener<GameResponse>() {
			@Override
			public void onResponse(GameResponse response) {
				// Logs the received game list before the usual error and message checks.
				if (response != null) {
					Log.d("Brirorio-Game",
							"Response game list"
									+ response.getResponseData().getGameList());
				}
				// A message ends paging and, on page 1, shows the empty state. Normal data is
				// appended and the progress view hidden. An error or a null response shows the
				// error view. All branches call onDataReady.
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
				Log.d("Brirorio-Game", "Error " + error);
				// Failures before any page has loaded use the full-screen error; later ones show
				// the wrapper's inline retry.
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
		// The load is asynchronous, so the returned flag reflects earlier responses, not this
		// request.
		loadMyWishlist();
		return hasData;
	}

	@Override
	public void onRetry() {
		// On page 1 the adapter is rebuilt; later, only the current page is requested again.
		if (mPageNo == 1) {
			progress.showProgress();
			populate();
		} else {
			mAdapter.showProgress();
			loadMyWishlist();
		}
	}

}
