/*
 * Reads the "uid" extra and fetches that user's download game list on a background task, which
 * logs the response.
 */
package com.brirorio.connect;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.brirorio.game.R;

public class GameDownloadActivity extends Activity {
	String uId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_download);
		// uId is null when the starting intent has no "uid" extra.
		uId = getIntent().getStringExtra("uid");
		Log.d("GameDownload", "uId"+uId);
		new ViewGameDownload().execute();
	}
	
	/**
	 * AsyncTask keeps the Rewards request off the UI thread.
	 */
	private class ViewGameDownload extends AsyncTask <Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {			
			String response = Rewards.getInstance()
					.getDownloadGameList(uId);
			Log.d("GameDownload", "response"+response);
			return response;
		}		
	}
}
