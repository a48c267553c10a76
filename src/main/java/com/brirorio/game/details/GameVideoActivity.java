package com.brirorio.game.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays a game's video full screen.
 */
public class GameVideoActivity extends Activity {

	private static final String KEY_URL = "url";

	public static Intent newIntent(Context context, String url) {
		Intent intent = new Intent(context, GameVideoActivity.class);
		intent.putExtra(KEY_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(KEY_URL)));
		videoView.start();
	}
}
