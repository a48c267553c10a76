/*
 * Shows the thank-you screen after a redeem, greeting the user by UserContext.fbUserName and
 * showing their points, both read once when the screen is created. A button handler opens
 * FriendsActivity, and the up arrow finishes the screen.
 */
package com.brirorio.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brirorio.game.R;

public class DoneRedeemActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_done_redeem);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          setTitle(R.string.txt_redeem_deal);
		//Show thank-you message
		TextView congratsTxt = (TextView)findViewById(R.id.congratsText);
		congratsTxt.setText("Thank you " + UserContext.fbUserName+"!");
		TextView scoretop = (TextView)findViewById(R.id.scoretopFA);
		// Read only in onCreate, unlike CatalogActivity's refresh in onStart, so this value does
		// not change while the screen stays open.
		scoretop.setText(String.valueOf(UserContext.MyZapperPoints));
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
	
	@Override
	public void onStart(){
		
		super.onStart();
	}
	
	public void onFriendsClicked(View view) {
		
		Intent mainIntent = new Intent(this, FriendsActivity.class);
		startActivity(mainIntent);
		
	}

}
