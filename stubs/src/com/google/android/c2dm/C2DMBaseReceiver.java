/*
 * Stand-in for Google's C2DM helper class com.google.android.c2dm.C2DMBaseReceiver: the app's push
 * service. REGISTRATION intents become onRegistered / onError, RECEIVE intents onMessage; each runs
 * on the IntentService's worker thread.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * Dispatches each intent on its action: a REGISTRATION intent with an error extra goes to onError,
 * otherwise to onRegistered; a RECEIVE intent goes to onMessage.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistered(Context context, String registrationId) throws IOException;

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(this, error);
				return;
			}
			try {
				onRegistered(this, intent.getStringExtra("registration_id"));
			} catch (IOException e) {
				Log.e("C2DM", "onRegistered failed", e);
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
