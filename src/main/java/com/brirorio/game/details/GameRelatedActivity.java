package com.brirorio.game.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.brirorio.fragment.GameListFragment;

/**
 * The games of one category, opened from Related's "See all".
 */
public class GameRelatedActivity extends ActionBarActivity {

	private static final String KEY_CATEGORY = "category";

	public static Intent newIntent(Context context, String category) {
		Intent intent = new Intent(context, GameRelatedActivity.class);
		intent.putExtra(KEY_CATEGORY, category);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String category = getIntent().getStringExtra(KEY_CATEGORY);
		setTitle(category);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, GameListFragment.newInstance(category)).commit();
		}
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
