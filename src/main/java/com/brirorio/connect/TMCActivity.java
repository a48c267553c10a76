/*
 * Shows the terms and conditions for one reward. It reads the item JSON, takes its "id" and asks
 * AsyncApp42Service for the text. The progress view stays up until the onGetTMC callback fills in
 * the text or shows a data error.
 */
package com.brirorio.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TMCActivity extends ActionBarActivity implements AsyncApp42Service.TMCListener {
	private String itemJSON;
	private TextView textTMC;
	View progressView;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmc);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.txt_tmc);
		
		progressView=findViewById(R.id.progressView);
		progressView.setVisibility(View.VISIBLE);
		
		textTMC = (TextView) findViewById(R.id.texttmc);
		Intent intent = this.getIntent();
		itemJSON = intent.getStringExtra("item");
		Log.d("TMCActivity", "intentContent" + itemJSON);
		// If the item has no integer "id", no request is sent and the progress view stays visible.
		try {
			JSONObject itemObj=new JSONObject(itemJSON);
			int rewardId=itemObj.getInt("id");
			AsyncApp42Service.instance().getTMCList(TMCActivity.this,rewardId);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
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

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onRedeemNowClicked(View view) {
		Intent confirmRedeemIntent = new Intent(this, ConfirmRedeemActivity.class);
		confirmRedeemIntent.putExtra("item", itemJSON);
		startActivity(confirmRedeemIntent);
		// Finishing here means that Back from the confirm screen skips these terms.
		finish();
	}
	
	@Override
	public void onGetTMC(String tmcList) {
		Log.d("TMC", "tmcString" + tmcList);
		if(tmcList!=null){
			// Each "###" becomes a blank line; for example, "A###B" is shown as A, a blank line,
			// then B.
			String tmcString = tmcList.replace("###", "\n\n");
			textTMC.setText(tmcString);
			LoadingUtil.hide(progressView);
		}else{
			LoadingUtil.showDataError(progressView);
		}
		
	}

}
