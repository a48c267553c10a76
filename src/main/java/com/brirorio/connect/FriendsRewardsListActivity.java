/*
 * Shows the leaderboard screen. onCreate sets the layout, the up button and the title, and gives
 * LocalStorageService the application context. It then calls onGlobalClicked, which binds a new
 * FriendsRewardsAdapter to the progress view and starts the global load.
 */
package com.brirorio.connect;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.brirorio.game.R;

/**
 * FriendsRewardsListActivity: lists game leaders for the user
 */

public class FriendsRewardsListActivity extends ActionBarActivity {

	ListView list;

	private FriendsRewardsAdapter adapter;

	private View progressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_rewards);
		list = (ListView) findViewById(android.R.id.list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.txt_leader_board);
		// The application context outlives this activity.
		LocalStorageService.instance().setContext(getApplicationContext());
		onGlobalClicked();
	}
	
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	      switch (item.getItemId()) {
	      // The up arrow closes the screen.
	      case android.R.id.home: 	
	         finish();
	         return true;
	      default:
	         return super.onOptionsItemSelected(item);
	      }
	   }

	/**
	 * Each call makes a new adapter, so results for an earlier adapter no longer reach the list.
	 */
	public void onGlobalClicked() {
		progressView = findViewById(R.id.progressView);
		progressView.setVisibility(View.VISIBLE);
		adapter = new FriendsRewardsAdapter(this, progressView);
		list.setAdapter(adapter);
		adapter.loadFriendsZapperPoints();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
