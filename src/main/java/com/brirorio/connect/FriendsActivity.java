/*
 * Shows the friends screen: it inflates the layout, enables up-navigation, and fills the list
 * through a FriendsActivityAdapter that shares the progress view. The adapter's feed load starts
 * in onCreate, after LocalStorageService has been given the application context. The score header
 * shows UserContext.MyZapperPoints on each resume and whenever updateTopZapperPoints is called.
 * onStop sets the adapter's loadPics flag to false.
 */
package com.brirorio.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;

public class FriendsActivity extends ActionBarActivity {
	
    public TextView congratsText;
    
	private int pendingMsgCount = 0;
	private int pendingChallengeCount = 0;
	private TextView scoreTop;
	private View progressView;
	protected int progressCounter;
	ListView list;
	private FriendsActivityAdapter adapter;
	private boolean intentInvite;
	
	public static Intent newIntent(Context packageContext)
	{
		Intent i= new Intent(packageContext, FriendsActivity.class);
		return i;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) {
		// The action-bar home button closes this screen by finishing it.
		case android.R.id.home:
			// app icon in action bar clicked
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void onGotoRewardsMainClicked(View view) 
	{
	}
	
	public void onTipClicked(View view)
	{
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_friends);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setTitle(R.string.txt_friends_n);
		
		scoreTop = (TextView) findViewById(R.id.scoretopFA);
		
		progressCounter = 0;
		
		progressView = findViewById(R.id.progressView);
		// The progress view stays visible until checkDialogDismiss hides it or the adapter does.
		progressView.setVisibility(View.VISIBLE);
				
		list = (ListView)findViewById(android.R.id.list);
		
		adapter = new FriendsActivityAdapter(this, progressView);
		list.setAdapter(adapter);		
		
		// The application context, which outlives this activity, is supplied before loadFeed
		// starts.
		LocalStorageService.instance().setContext(getApplicationContext());
		adapter.loadFeed();
		
		LoggingService.logInfo("FriendsActivity::Loading...");

		
		congratsText = (TextView) findViewById(R.id.congratsText);
		congratsText.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		LoggingService.logInfo("FriendsActivity::onStart");
		
		// Read on every start, so the tip handler runs each time the screen becomes visible with
		// the "invite" extra set.
		intentInvite = getIntent().getBooleanExtra("invite", false);
		if(intentInvite)
			onTipClicked(null);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		LoggingService.logInfo("FriendsActivity::onResume");
		
		this.scoreTop.setText(String.valueOf(UserContext.MyZapperPoints));
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		LoggingService.logInfo("FriendsActivity::onPause");
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		LoggingService.logInfo("FriendsActivity::onStop");
		
		// Set on every stop. Nothing in this class sets it back to true.
		adapter.loadPics = false;
		
	}
	
	public void updateTopZapperPoints(){
		this.scoreTop.setText(String.valueOf(UserContext.MyZapperPoints));
	}
	
	/**
	 * Hides the progress view once the counter reaches 1 or more, then resets it. Example: a
	 * counter of 1 hides the view and becomes 0, while a counter of 0 leaves the view as it is.
	 */
	protected void checkDialogDismiss()
	{
		LoggingService.logInfo("FriendsActivity::checkDialogDismiss count " + progressCounter);

		if( progressCounter >= 1)
		{
			LoadingUtil.hide(progressView);
			progressCounter = 0;
		}
	}
	
}
