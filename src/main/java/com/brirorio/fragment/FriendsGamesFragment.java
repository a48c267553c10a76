/*
 * Shows a paged list of another user's games, keyed by the user id passed in the arguments. An
 * EndlessListAdapter wraps a FriendsGamesAdapter, and onLoadEndlessAdapter starts each request for
 * page mPageNo; a successful page appends its games and advances mPageNo. hasData turns false once
 * a page comes back short, or with a message, or in error. While mPageNo is still 1, failures use
 * the full-screen progress view; after that they use the adapter's retry row.
 */
package com.brirorio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirorio.adapter.FriendsGamesAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.game.R;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameResponse;
import com.brirorio.net.Request;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.util.ArrayList;

import org.json.JSONException;

public class FriendsGamesFragment extends Fragment 
		implements EndlessListAdapter.EndlessAdapterListener, OnRetryListener{

	
	private static final String KEY_USER_ID = "userId";
	private LoadingProgress progress;
	private ListView listView;
	private EndlessListAdapter mAdapter;
	private int mPageNo;
	private String mUserId;
	private boolean hasData;
	
	public FriendsGamesFragment(){
		
	}
	
	/**
	 * The user id goes into the arguments Bundle so it survives the framework recreating the
	 * fragment through the empty constructor.
	 */
	public static FriendsGamesFragment newInstance(String userId){
		Bundle args = new Bundle();
		args.putString(KEY_USER_ID, userId);
		FriendsGamesFragment instance = new FriendsGamesFragment();
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Paging state is reset every time the view is created, so a recreated view starts again
		// from page 1.
		mPageNo = 1;
		hasData = true;
		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.game_list);
		progress = (LoadingProgress) rootView.findViewById(R.id.progressView);
		progress.setVisibility(View.VISIBLE);
		progress.setOnRetryListener(this);
		
		populate();
		return rootView;
	}

	/**
	 * With no network, only the retry view is shown and no adapter is set, so mAdapter stays null
	 * until a retry gets past this check. setInWishlist needs it to be set.
	 */
	private void populate(){

		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			progress.showRetry();
		} else{
			mUserId = getArguments().getString(KEY_USER_ID);
			mAdapter = new EndlessListAdapter(new FriendsGamesAdapter(getActivity()), this, this);
			listView.setAdapter(mAdapter);
		} 
	}

	public void setInWishlist(String gameId, boolean isInWishlist){
		FriendsGamesAdapter adapter = (FriendsGamesAdapter) mAdapter.getListAdapter();
		adapter.setInWishlist(gameId, isInWishlist);
	}
	
	private void appendData(GameResponse response){
		ArrayList<Game> gameList = response.getResponseData().getGameList();
		final FriendsGamesAdapter adapter = (FriendsGamesAdapter) mAdapter.getListAdapter();
		adapter.addAll(gameList);
		mPageNo++;
		// A page shorter than Request.ITEM_PER_PAGE is taken as the last one. A full page leaves
		// hasData true, so one more request follows even if that page happened to be the final
		// one.
		if(gameList == null || gameList.size() < Request.ITEM_PER_PAGE){
			hasData = false;
		}

	}

	private void loadFriendsGames(){
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(getActivity());
		try{
			helper.getFriendsGames(mPageNo, mUserId, createResponseListener(), createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 


	private Response.Listener<GameResponse> createResponseListener() {
		return new Response.Listener<GameResponse>(){

			@Override
			public void onResponse(GameResponse response) {

				if(response !=null && response.getError() == null){
					// A non-null message means there were no games for this page. On page 1 the
					// whole view shows the no-data state; on later pages paging just stops.
					if(response.getResponseData().getMessage() != null){
						if(mPageNo == 1){
							progress.showNoDataError();
						}
						hasData = false;
						mAdapter.onDataReady();
					}else{
						appendData(response);
						mAdapter.onDataReady(); 
						progress.hide();
					}
				}else{
					progress.showError();
					hasData = false;
					mAdapter.onDataReady(); 
				}

			}
		};
	} 

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors leave hasData unchanged, so a retry can request the same page
				// again; only page-1 failures replace the whole view.
				if(mPageNo == 1){
					progress.showError();
				} else{
					mAdapter.showRetry();
				}
			}
		};
	} 

	@Override
	public boolean onLoadEndlessAdapter() {
		loadFriendsGames();
		return hasData;
	}

	@Override
	public void onRetry() {
		// If mPageNo is still 1, no page has loaded, so the whole setup runs again; otherwise only
		// the failed page is requested again.
		if(mPageNo == 1){
			progress.showProgress();
			populate();
		} else{
			mAdapter.showProgress();
			loadFriendsGames();
		}
	}

}
