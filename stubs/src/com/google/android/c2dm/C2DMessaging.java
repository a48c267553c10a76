/*
 * Stand-in for Google's C2DM helper class com.google.android.c2dm.C2DMessaging: register() hands
 * the app a registration id made from the sender id, the app and the device, as a REGISTRATION
 * intent to the app's receiver service <package>.C2DMReceiver.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class C2DMessaging {

	public static void register(Context context, String senderId) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String registrationId = UUID.nameUUIDFromBytes(
				(senderId + "/" + context.getPackageName() + "/" + androidId).getBytes()).toString();
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		intent.putExtra("registration_id", registrationId);
		context.startService(intent);
	}
}
