/*
 * Screen for redeeming one reward. It receives the reward as JSON text in the "item" extra and
 * shows its price, its name and the points balance left after redemption. It passes the same text
 * on to the terms screen or the confirm screen.
 */
package com.brirorio.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirorio.game.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadyRedeemActivity extends ActionBarActivity {
	private TextView redeemPoints,discountTextView,deductTextViewRRA;

	public void onGotoRewardsMainClicked(View view){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ready_redeem);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(R.string.txt_redeem_deal);
		
		redeemPoints=(TextView)findViewById(R.id.redeemPointsRRA);
		discountTextView=(TextView)findViewById(R.id.discountTextViewRRA);
		deductTextViewRRA=(TextView)findViewById(R.id.deductTextViewRRA);
		
		Intent intent=this.getIntent();
		// Kept only as text. onStart parses it again each time the screen becomes visible.
		itemJSON=intent.getStringExtra("item");
		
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
	private String itemJSON;
	/**
	 * Throws JSONException if the extra is not valid JSON. The toast is kept in a field so that
	 * onStop can cancel it if it is still showing.
	 */
	public void onShowItemDetailsClicked(View v) throws JSONException{
		JSONObject itemObj=new JSONObject(itemJSON);
		String itemName=itemObj.optString("name");
	   detailToast =Toast.makeText(this, itemName, Toast.LENGTH_LONG);
	   detailToast.show();
	   
}

	private Toast detailToast=null;
	@Override
	public void onStop() {
		super.onStop();
		if (detailToast!=null){
			detailToast.cancel();
		}
	}
	/**
	 * If parsing fails, price stays 0 and name stays ""; because "price" is read first, a missing
	 * price also leaves the name empty. The remaining balance is UserContext.MyZapperPoints minus
	 * the price, for example 500 - 120 = 380.
	 */
	@Override
	public void onStart() {
		super.onStart();
		int itemPrice=0;
		String itemName="";
		try {
			JSONObject itemObj=new JSONObject(itemJSON);
			itemPrice=itemObj.getInt("price");
			itemName=itemObj.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		redeemPoints.setText("You are redeeming " +itemPrice +" points");
		
		discountTextView.setText(itemName);
		deductTextViewRRA.setText("after this redemption would be "+(UserContext.MyZapperPoints-itemPrice));
	}
	
	/**
	 * Passes on the item text unchanged, so TMCActivity can read the reward's "id" from it.
	 */
	public void onTermsConditionClicked(View view){
		Intent tmcIntent=new Intent(this,TMCActivity.class);
		tmcIntent.putExtra("item", itemJSON);
		Log.d("ReadyRedeemActivty", "intentContent"+itemJSON);
		startActivity(tmcIntent);
	}
	public void onRedeemNowClicked(View view){
		Intent confirmRedeemIntent=new Intent(this,ConfirmRedeemActivity.class);
		confirmRedeemIntent.putExtra("item", itemJSON);
		startActivity(confirmRedeemIntent);
	}
	}
