package com.brirorio.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.brirorio.game.home.MainActivity;

/**
 * Launcher: shows the app name, starts push registration, then opens the main screen.
 */
public class SplashScreen extends Activity {

	private static final int SPLASH_TIME = 2000;

	/**
	 * C2DMRegister reads this when the registration id arrives.
	 */
	public static Activity pActivityRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		pActivityRef = this;
		new C2DMRegister(this);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(MainActivity.newIntent(SplashScreen.this));
				finish();
			}
		}, SPLASH_TIME);
	}
}
