package com.brirorio.game.search;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.adapter.GameListAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameResponse;
import com.brirorio.model.search.DatabaseHandler;
import com.brirorio.net.Request;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.preferences.WishlistPreferences;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * An activity that searches games and shows the results as a list.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class GameSearchActivity extends ActionBarActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnCloseListener, EndlessListAdapter.EndlessAdapterListener, OnRetryListener {

	private String searchedString = "";
	// True once the server reported no result and the list was reloaded without a search value;
	// this shows the "No result found" banner.
	private boolean resultPopular;
	SearchView searchView;
	TextView txtResultNotFound;
	TextView txtMayLike;
	private boolean hasData;
	// Set to 1 by resetData and incremented after each appended page; 1 means the first page is
	// still being loaded.
	private int mPageNo;
	private String mSearchVal;
	private LoadingProgress progress;
	private EndlessListAdapter mAdapter;
	Uri mSuggestionUri;
	DatabaseHandler databaseH;
	private ListView listView;

	/*
	 * Starts the Flurry session for this activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop so each start has a matching end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/*
	 * Ends the Flurry session for this activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	/**
	 * @return Intent instance for this Activity.
	 */
	public static Intent newIntent(final Context context) {
		final Intent intent = new Intent(context, GameSearchActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);

		txtResultNotFound = (TextView) findViewById(R.id.txtResultNotFound);
		txtMayLike = (TextView) findViewById(R.id.txtMayLike);

		progress = (LoadingProgress) findViewById(R.id.progressView);
		progress.setOnRetryListener(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		listView = (ListView) findViewById(R.id.game_list);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/*
	 * apply a pending wishlist change for a game, then refresh the list
	 */
	@Override
	public void onResume() {
		super.onResume();
		final String gameId = WishlistPreferences.getGameId(this);
		// A pending wishlist change is applied once and then cleared. If no adapter exists yet, it
		// stays stored until a later resume finds one.
		if (!TextUtils.isEmpty(gameId) && mAdapter != null) {
			boolean isInWishlist = WishlistPreferences.isInWishlist(this);
			setInWishlist(gameId, isInWishlist);
			WishlistPreferences.clearPrefrences(this);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	
	/*
	 * reset all the data by setting the page number to 1 and hasData to true 
	 */
	private void resetData() {
		mPageNo = 1;
		hasData = true;
	}

	/*
	 * reset the data, show progress, then either show retry when offline
	 * or attach a new endless adapter to the list
	 */
	private void populate() {
		// Runs on every submit. A new adapter replaces any earlier results, and paging restarts at
		// page 1.
		resetData();
		progress.showProgress();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// Offline, nothing is requested; onRetry on page 1 calls populate again.
			progress.showRetry();
		} else {
			mAdapter = new EndlessListAdapter(new GameListAdapter(this), this, this);
			listView.setAdapter(mAdapter);
		}
	}

	

	/*
	 * for a VIEW intent, take its data uri and restart the loader
	 */
	private void handleIntent(Intent intent) {
		// The intent must carry an action. ACTION_SEARCH is ignored here, and only ACTION_VIEW
		// starts a load.
		if (!intent.getAction().equals(Intent.ACTION_SEARCH)) {

			if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				// mSuggestionUri must be set before restartLoader, because onCreateLoader queries it.
				mSuggestionUri = intent.getData();
				String query = mSuggestionUri.getLastPathSegment().toLowerCase();
				Log.d("Brirorio-Game", "query" + query);
				loadSuggestion(intent.getStringExtra(SearchManager.QUERY));
			}
		}
	}

	/*
	 * add the query to bundle and load the loader manager
	 */
	private void loadSuggestion(String query) {
		Bundle appData = new Bundle();
		appData.putString(SearchManager.QUERY, query);
		// Id 0 is the only id onCreateLoader builds a loader for; any other id yields null.
		getSupportLoaderManager().restartLoader(0, appData, this);
	}

	/*
	 * create search view and add query listener to it
	 * when the search field loses focus, collapse it and clear the query
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_search_view, menu);
		final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
		
			@Override
			public void onFocusChange(View v, boolean queryTextFocused) {
				Log.d("GameSearchActivity", "queryTextFocused" + queryTextFocused);

				if (!queryTextFocused) {
					MenuItemCompat.collapseActionView(searchItem);
					searchView.setQuery("", false);
				}
			}
		});

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		searchView.setIconified(false);
		searchView.setQueryHint("Search Brirorio Game");
		searchView.requestFocus();

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * finish the activity if user will click on home button
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Log.d("GameSearchActivity", "query" + query);
		resultPopular = false;
		FlurryEvent.logFlurryEvent("App_Search", "Keyword Search",query);
		RGAEvent event = new RGAEvent("App_Search", query);
		RGAManager.sendEvent(event);

		mSearchVal = query;
		searchedString = query;
		populate();
		
		// Returning false lets the SearchView also handle the submit; an ACTION_SEARCH intent that
		// reaches handleIntent is ignored.
		searchView.setQuery("", false);
		return false;
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cLoader = null;
		if (id == 0) {
			Log.d("oncreateloader", "argo0" + id + "mSuggestionUri " + mSuggestionUri);
			cLoader = new CursorLoader(getBaseContext(), mSuggestionUri, null, null, null, null);
		}
		return cLoader;
	}

	/*
	 * open the details of the selected game and log the search
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Column 0 is passed to the details screen as the game id and column 1 is logged as the
		// keyword. The activity finishes after starting the details screen.
		while (cursor.moveToNext()) {
			startActivity(GameDetailsActivity.newIntent(this, cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)))));
			finish();
			RGAEvent event = new RGAEvent("App_Search", cursor.getString(1));
			FlurryEvent.logFlurryEvent("App_Search", "Keyword Search", cursor.getString(1));
			RGAManager.sendEvent(event);
			Log.d("GameSearchActivity", "1:" + cursor.getString(1) + "searchedString" + searchedString + "cursor.getString(0)" + cursor.getString(0));

		}
		searchView.setQuery("", false);
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		searchView.setQuery("", false);
	}
	
	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Update the wishlist state of the given game in the list adapter
	 * 
	 * @param gameId
	 * @param isInWishlist
	 */
	public void setInWishlist(final String gameId, final boolean isInWishlist) {
		final GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
		adapter.setInWishlist(gameId, isInWishlist);
	}

	/*
	 * append the data as per page number Increment the page number Add all the
	 * data to the adapter Check if having data or not
	 */
	private void appendData(GameResponse response) {
		final ArrayList<Game> gameList = response.getResponseData().getGameList();
		final GameListAdapter adapter = (GameListAdapter) mAdapter.getListAdapter();
		adapter.addAll(gameList);
		mPageNo++;
		// Pages hold up to 10 games. A page of 10 allows another request, while 7 or none stops
		// paging.
		if (gameList == null || gameList.size() < Request.ITEM_PER_PAGE) {
			hasData = false;
		}
	}

	/*
	 * call the service helper to search the game by page number and query
	 */
	private void loadSearchList() {
		WebServiceHelper webServiceHelper = WebServiceHelper.getWebServiceHelper(this);

		try {
			webServiceHelper.getSearchGame(mPageNo, mSearchVal, createResponseListener(), createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*
	 * When the response carries a message, there was no result for the query:
	 * reload with no search value. Otherwise append the data, notify the
	 * adapter and hide the progress bar.
	 */
	private Response.Listener<GameResponse> createResponseListener() {
		return new Response.Listener<GameResponse>() {
			@Override
			public void onResponse(GameResponse response) {
				if (response != null && response.getError() == null) {

					// A message means the query matched nothing. The search value is cleared and
					// paging restarts from page 1, so the next request fetches results without a
					// query.
					if (response.getResponseData().getMessage() != null) {
						resultPopular = true;
						Log.d("Brirorio-Game", "response.getResponseData().getMessage() :" + response.getResponseData().getMessage());

						mSearchVal = null;

						resetData();
						onLoadEndlessAdapter();
					} else {

						if (resultPopular) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									txtResultNotFound.setVisibility(View.VISIBLE);
									txtMayLike.setVisibility(View.VISIBLE);

									txtResultNotFound.setText("No result found for " + searchedString);
									txtMayLike.setText("You may also like");

								}

							});
						} else {

							txtResultNotFound.setVisibility(View.GONE);
							txtMayLike.setVisibility(View.GONE);
						}

						appendData(response);
						mAdapter.onDataReady();
						progress.hide();

					}
				} else {
					// A null or failed response stops further paging.
					progress.showError();
					hasData = false;
					mAdapter.onDataReady();
				}

			}
		};
	}

	/*
	 * show the error on the first page, otherwise a retry row in the list
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure on the first page replaces the list with the error view. Later
				// failures show a retry row and keep the loaded items.
				if (mPageNo == 1) {
					progress.showError();
				} else {
					mAdapter.showRetry();
				}
			}
		};
	}

	/*
	 * Call the load search list and return whether more data is expected
	 */
	@Override
	public boolean onLoadEndlessAdapter() {

		loadSearchList();
		// The request is asynchronous, so this returns hasData as it stood before the response
		// arrives.
		return hasData;
	}

	@Override
	public void onRetry() {
		// Page 1 rebuilds everything through populate; later pages only re-request the current
		// page number.
		if (mPageNo == 1) {
			progress.showProgress();
			populate();
		} else {
			mAdapter.showProgress();
			loadSearchList();
		}

	}

	

}
