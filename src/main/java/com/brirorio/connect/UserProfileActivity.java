/*
 * Profile screen for one friend, built from JSON in the "intentFriend" extra. It resolves a
 * display name and an id, loads a picture from a Graph API URL, embeds FriendsGamesFragment for
 * that id, and asks for the friend's points. Both point labels first show the user's own balance.
 * When the callback arrives, only zapper_pts changes to the friend's points and the progress view
 * is hidden.
 */
package com.brirorio.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorio.fragment.FriendsGamesFragment;
import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends ActionBarActivity implements AsyncApp42Service.GetZapperPointListener{

	private TextView scoreTop,zapper_pts;
	private int userZapperPoints;
	private String userDisplayName;
	private String userId;
	private JSONObject userJSON;
	/**
	 * Counts callbacks that have arrived. checkForDialogDismiss hides the progress view at one and
	 * sets it back to 0.
	 */
	private int callBackCount = 0;
	View progressView;
	
	public void onGotoRewardsMainClicked(View view) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(R.string.txt_friends_n);
		scoreTop= (TextView) findViewById(R.id.scoretopUPA);
		zapper_pts= (TextView) findViewById(R.id.zapper_pts);
		scoreTop.setText(String.valueOf(UserContext.MyZapperPoints));
		zapper_pts.setText(String.valueOf(UserContext.MyZapperPoints));
		
		Intent intent = this.getIntent();
		progressView=this.findViewById(R.id.progressView);
		progressView.setVisibility(View.VISIBLE);
		
		String userJSONString = intent.getStringExtra("intentFriend");
		ImageView profilePic = (ImageView) findViewById(R.id.profile_pic);
		String picUrl = null;
		try {
			userJSON = new JSONObject(userJSONString);

			userDisplayName = userJSON.optString("name");
			// optString returns "" for a missing key, so the length checks try "name", then
			// "DisplayName", then "displayName".
			if (userDisplayName.length() <= 0) {
				userDisplayName = userJSON.optString("DisplayName");
			}
			
			if (userDisplayName.length() <= 0) {
				userDisplayName = userJSON.optString("displayName");
			}
			
			// Falls back to "UserName" when "id" is missing or empty. The same value is used for
			// the picture URL, the fragment and the points request.
			userId = userJSON.optString("id");
			if(userId.length()<=0)
			{
				userId=userJSON.optString("UserName");
			}
			
			picUrl = "https://graph.facebook.com/" + userId + "/picture";

			TextView txtUserName = (TextView) findViewById(R.id.user_name);
			txtUserName.setText(userDisplayName);
			
			loadFragment();
			
			Utils.loadImageFromUrl(profilePic,picUrl);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		
		// Runs after the try block, so it also runs when parsing threw, with userId still null.
		AsyncApp42Service.instance().getZapperPoints(
				userId, UserProfileActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void loadFragment() {		
		Fragment fragment = FriendsGamesFragment.newInstance(userId);
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
		} else {
			Log.e("Brirorio-Game", "Error in creating fragment");
		}
	}

	@Override
	public void onGetZapperPoints(int points) {	
		userZapperPoints=points;
		zapper_pts.setText(String.valueOf(userZapperPoints));
		callBackCount++;
		checkForDialogDismiss(false);
	}

	@Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        switch (item.getItemId()) {
		            case android.R.id.home:
		                finish();
		                return true;

		            default:
		                return super.onOptionsItemSelected(item);
		        }

		    }

	// Hides the progress view once the pending callback has arrived
	public void checkForDialogDismiss(boolean dismiss) {
		// The threshold of one matches the single points request sent from onCreate.
		if (callBackCount >= 1) {
			callBackCount = 0;
			LoadingUtil.hide(progressView);
		}
	}
}
