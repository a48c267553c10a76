package com.brirorio.game.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorio.preferences.BrirorioPreferences;

/**
 * Shows a challenge page (the points card, or a link from a home banner) in a web view.
 */
public class ChallengeActivity extends ActionBarActivity {

	private static final String KEY_LINK = "link";

	public static Intent newIntent(Context context) {
		return newIntent(context, BrirorioPreferences.getPointsCardUrl(context));
	}

	public static Intent newIntent(Context context, String link) {
		Intent intent = new Intent(context, ChallengeActivity.class);
		intent.putExtra(KEY_LINK, link);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(KEY_LINK));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
