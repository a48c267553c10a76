/*
 * Shows the reward catalog screen with the user's points, their reward rank and a list of items
 * filled by CatalogActivityAdapter. onCreate checks the network first. Without a connection the
 * progress view shows a network error and nothing is requested. Otherwise it asks
 * AsyncApp42Service for the rank, which arrives in onGetUserRewardRanking, and starts the
 * adapter's catalog load. A redeem tap in the adapter calls onRedeemClicked, which opens
 * ReadyRedeemActivity with the item's JSON.
 */
package com.brirorio.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;
import com.brirorio.util.NetworkUtil;

public class CatalogActivity  extends ActionBarActivity implements  AsyncApp42Service.GetRewardRankingListener{

	ListView list;
	private CatalogActivityAdapter adapter;
	private TextView zapperPointTextView;
	private View progressView; 
	
	private TextView userRank;
	
	public static Intent newIntent(Context context) {
	    Intent intent = new Intent(context, CatalogActivity.class);
	    return intent;
	}
	
	public CatalogActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          setTitle(R.string.txt_all_deal);

		zapperPointTextView = (TextView)(this.findViewById(R.id.myZapperPointsTextRMA));
		userRank = (TextView)(this.findViewById(R.id.my_rank_no));
		// Filled from UserContext here and refreshed in onStart while Facebook authentication
		// holds, so coming back to this screen shows the current points.
		zapperPointTextView.setText(String.valueOf(UserContext.MyZapperPoints));
		progressView = findViewById(R.id.progressView);
		progressView.setVisibility(View.VISIBLE);
		list = (ListView)findViewById(android.R.id.list);
		// The adapter gets the progress view so it can hide it or show messages when its own load
		// ends, and it casts its context back to this activity on redeem taps.
		adapter=new CatalogActivityAdapter(this, progressView);

		if (!NetworkUtil.isNetworkAvailable(this)) {
			LoadingUtil.showNetworkError(progressView);
		} else {
			AsyncApp42Service.instance().getUserRewardRanking(UserContext.fbUserID, this);
			list.setAdapter(adapter);
			adapter.loadGiftItems();
		}
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retValue = false;
	    switch(item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        retValue = true;
	        break;
	    default:
	        retValue = super.onOptionsItemSelected(item);
	    }
	    return retValue;
	}


	public void onGotoRewardsMainClicked(View view){
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each period the screen is visible counts as one
		// Flurry session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		if (FacebookService.instance().isAuthenticated()){
			zapperPointTextView.setText(String.valueOf(UserContext.MyZapperPoints));
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void onRedeemClicked(String itemJSONString) {
		//Go to the redeem details activity
		Intent mainIntent = new Intent(this, ReadyRedeemActivity.class);
		// The JSON travels under the extra key item, the same key ConfirmRedeemActivity reads.
		mainIntent.putExtra("item", itemJSONString);
		startActivity(mainIntent);
	}

	@Override
	public void onGetUserRewardRanking(int rank) {

	    userRank.setText(""+rank);
	}
}
