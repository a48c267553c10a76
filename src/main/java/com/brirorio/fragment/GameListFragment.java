/*
 * Shows a paged list of games for one tab and category, loaded from the web service as the list is
 * scrolled. The tab index and category travel in the arguments bundle. onCreateView resets paging
 * and calls populate, which turns the tab into a filter and sort order and installs an
 * EndlessListAdapter around a GameListAdapter. Each onLoadEndlessAdapter callback requests page
 * mPageNo, and the response listener appends the games, advances the page and clears hasData when
 * no more pages are expected. onRetry either rebuilds everything or re-requests the current page,
 * and onResume applies a wishlist change stored in WishlistPreferences.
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
import com.brirorio.adapter.GameListAdapter;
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

public final class GameListFragment extends Fragment implements EndlessListAdapter.EndlessAdapterListener, OnRetryListener
{
	/**
	 * Tab indices stored under KEY_INDEX; an index outside 0..3 matches no case in populate, so
	 * mFilter and mSortBy keep their earlier values, which are null on a fresh instance.
	 */
	private static final int TAB_POPULAR = 0;
	private static final int TAB_FREE = 1;
	private static final int TAB_PAID = 2;
	private static final int TAB_NEW = 3;

	private static final String KEY_INDEX = "index";
	private static final String KEY_CATEGORY = "category";

	/**
	 * Filter and sort values passed unchanged to getGamesList.
	 */
	private static final String FILTER_ALL = "all";
	private static final String FILTER_FREE = "free";
	private static final String FILTER_PAID = "paid";
	private static final String SORT_RANDOM = "rand";
	private static final String SORT_POPULAR = "popular";
	private static final String SORT_PUBLISH = "publish";

	private ListView listView;
	private LoadingProgress progress;
	private EndlessListAdapter mAdapter;

	private int mPageNo;
	private String mFilter;
	private String mSortBy;
	private String mSearchVal;	
	/**
	 * True while more pages may exist; onLoadEndlessAdapter returns it, and every end-of-data or
	 * error path in the response listener sets it false.
	 */
	private boolean hasData;


	public static GameListFragment newInstance(int index, String category)
	{
		Bundle args = new Bundle();
		args.putInt(KEY_INDEX, index);
		args.putString(KEY_CATEGORY, category);
		GameListFragment instance = new GameListFragment();
		instance.setArguments(args);
		return instance;
	}


	/**
	 * Same as the two-argument factory with the index fixed to TAB_POPULAR.
	 */
	public static GameListFragment newInstance(String category)
	{
		Bundle args = new Bundle();
		args.putInt(KEY_INDEX, TAB_POPULAR);
		args.putString(KEY_CATEGORY, category);
		GameListFragment instance = new GameListFragment();
		instance.setArguments(args);
		return instance;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Paging state is reset whenever the view is created, so a re-created view starts again
		// from page 1.
		mPageNo = 1;
		hasData = true;
		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.game_list);
		progress = (LoadingProgress) rootView.findViewById(R.id.progressView);
		// The progress view covers the list until the first page arrives or is replaced by a
		// retry, no-data or error view.
		progress.setVisibility(View.VISIBLE);
		progress.setOnRetryListener(this);
		populate();
		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// A non-empty stored game id marks a pending wishlist change; it is applied to the adapter
		// and then cleared so it is applied once. While mAdapter is null it is left stored for a
		// later resume.
		String gameId = WishlistPreferences.getGameId(getActivity());
		if (!TextUtils.isEmpty(gameId) && mAdapter != null)
		{
			boolean isInWishlist = WishlistPreferences.isInWishlist(getActivity());
			setInWishlist(gameId, isInWishlist);
			WishlistPreferences.clearPrefrences(getActivity());
		}
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}


	private void populate()
	{
		// Without network no adapter is built and mAdapter stays null; the retry view leads to
		// onRetry, which calls populate again while mPageNo is still 1.
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			progress.showRetry();
		}
		else
		{
			mSearchVal = getArguments().getString(KEY_CATEGORY);

			int index = getArguments().getInt(KEY_INDEX);
			// Example: TAB_FREE (1) gives filter "free" with sort "rand", and TAB_NEW (3) gives
			// "all" with "publish".
			switch (index)
			{
				case TAB_POPULAR:
					mFilter = FILTER_ALL;
					mSortBy = SORT_POPULAR;
					break;
				case TAB_FREE:
					mFilter = FILTER_FREE;
					mSortBy = SORT_RANDOM;
					break;
				case TAB_PAID:
					mFilter = FILTER_PAID;
					mSortBy = SORT_POPULAR;
					break;
				case TAB_NEW:
					mFilter = FILTER_ALL;
					mSortBy = SORT_PUBLISH;
					break;
			}

			// No request is sent here; pages are requested only through onLoadEndlessAdapter or
			// onRetry.
			mAdapter = new EndlessListAdapter(new GameListAdapter(getActivity()), this, this);
			listView.setAdapter(mAdapter);
		}
	}


	/**
	 * Requires mAdapter to be built, which only happens in populate when a network is available.
	 */
	public void setInWishlist(String gameId, boolean isInWishlist)
	{
		GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
		adapter.setInWishlist(gameId, isInWishlist);
	}


	private void appendData(GameResponse response)
	{
		ArrayList<Game> gameList = response.getResponseData().getGameList();
		GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
		adapter.addAll(gameList);
		// The page counter advances even for a short last page, and addAll runs before gameList is
		// checked for null.
		mPageNo++;

		// A page with fewer than Request.ITEM_PER_PAGE games is taken as the last one.
		if (gameList == null || gameList.size() < Request.ITEM_PER_PAGE)
		{
			hasData = false;
		}
	}


	private void loadGameList()
	{
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(getActivity());
		try
		{
			// Requests the current mPageNo, which only appendData advances, so a retry asks for
			// the same page again; on JSONException the exception is only printed and neither
			// listener runs.
			helper.getGamesList(mPageNo, mFilter, mSortBy, mSearchVal, createResponseListener(), createErrorListener());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	private Response.Listener<GameResponse> createResponseListener()
	{
		return new Response.Listener<GameResponse>()
		{
			@Override
			public void onResponse(GameResponse response)
			{
				if (response != null && response.getError() == null)
				{
					// A non-null message in the response data means there are no more games, so paging
					// stops; on the first page the no-data view is shown.
					if (response.getResponseData().getMessage() != null)
					{
						if (mPageNo == 1)
						{
							progress.showNoDataError();
						}
						hasData = false;
						mAdapter.onDataReady();
					}
					else
					{
						appendData(response);
						mAdapter.onDataReady();
						progress.hide();
					}
				}
				else
				{
					// A null response or one carrying an error shows the error view and stops
					// paging.
					progress.showError();
					hasData = false;
					mAdapter.onDataReady();
				}
			}
		};
	}


	private Response.ErrorListener createErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed first page replaces the screen with the error view; a failed later page
				// shows a retry row inside the list and leaves hasData unchanged.
				if (mPageNo == 1)
				{
					progress.showError();
				}
				else
				{
					mAdapter.showRetry();
				}
			}
		};
	}


	@Override
	public boolean onLoadEndlessAdapter()
	{
		loadGameList();
		return hasData;
	}


	@Override
	public void onRetry()
	{
		// On page 1 the whole screen retries, and populate rebuilds the adapter and re-reads the
		// arguments; otherwise only the list's retry row turns back into progress and the same
		// page is requested.
		if (mPageNo == 1)
		{
			progress.showProgress();
			populate();
		}
		else
		{
			mAdapter.showProgress();
			loadGameList();
		}
	}
}
