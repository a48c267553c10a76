/*
 * Collects a mobile number and an email address to redeem the catalog item whose JSON arrives in
 * the item extra. onConfirmClicked checks both fields, shows the progress view and submits the
 * request through AsyncApp42Service with this activity as listener. onSubmitGiftRedeemRequest then
 * opens DoneRedeemActivity on success or shows an error toast, and closes this screen in both
 * cases.
 */
package com.brirorio.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.app42.paas.sdk.android.storage.Storage;
import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;

import java.util.ArrayList;

public class ConfirmRedeemActivity extends ActionBarActivity implements  AsyncApp42Service.StorageListener{

	private EditText editTextNumber;
	private EditText edit_email_address;
	private String itemJSON;
	private TextView scoreTop;
	/**
	 * Assigned only in onConfirmClicked when a request is sent, which happens before the submit
	 * callback reads it.
	 */
	View progressView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_redeem);
		editTextNumber = (EditText)findViewById(R.id.cell_number_CRA);
		edit_email_address = (EditText)findViewById(R.id.email_CRA);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		     setTitle(R.string.txt_redeem_deal);
		itemJSON = getIntent().getStringExtra("item");
		
	}
	
	public void onGotoRewardsMainClicked(View v){
	}
	
	@Override
	public void onStart() {
		super.onStart();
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

	public void onConfirmClicked(View view) {
		String userMobile = editTextNumber.getText().toString().trim();
		String email_ID = edit_email_address.getText().toString().trim();
		
		
		// The number is checked by length alone, at least 10 characters after trimming, with no
		// check on which characters. When both fields fail, the number message wins: 9 digits with
		// a bad email shows alert_valid_number.
		if (userMobile.length() >= 10 && isValidEmail(email_ID)) {
			progressView = findViewById(R.id.progressView);
			progressView.setVisibility(View.VISIBLE);
			AsyncApp42Service.instance().submitGiftRedeemRequest(itemJSON, userMobile, email_ID, this);
		} else if (userMobile.length() < 10){
			showToastMessage(Constants.alert_valid_number);
		} else {
			showToastMessage(Constants.alert_email_id);
		}
	 
	}
	
	/**
	 * Uses Android's built-in email address pattern, and returns false for null or any text that
	 * does not fully match it.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	@Override
	public void onSubmitGiftRedeemRequest(boolean isSuccess) {
		
		if (isSuccess) {
			Intent mainIntent = new Intent(this, DoneRedeemActivity.class);
			startActivity(mainIntent);
			LoadingUtil.hide(progressView);
			showToastMessage(Constants.alert_success);
		} else {
			LoadingUtil.hide(progressView);
			showToastMessage(Constants.alert_error);
		}
		// Runs for both outcomes, so after a failure the user is back on the previous screen and
		// has to start the redeem again.
		finish();
	}

	@Override
	public void onGetGiftsRedeemed(ArrayList<Storage.JSONDocument> alreadyRedeemedItemList) {
		
	}

	
	private void showToastMessage(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
		
	}
	

}
