/*
 * Receives C2DM push events: on registration it stores the id in Constants.Device and sends device
 * data to the push server; on a message it turns the payload extra into a system notification.
 * NotifySys parses an asterisk-separated payload, chooses the tap action from its second field,
 * and appends each message to a static list that sets the notification's count and its last two
 * inbox lines. From Jelly Bean on, every notification uses one fixed id, so each new one replaces
 * the previous; on older versions each gets a new id.
 */
package com.brirorio.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Each message received in this process is appended here, and the list size is the count shown
	 * on the notification.
	 */
	public static List<String> sNotificationText;
	/**
	 * Incremented before use below Jelly Bean, so the first such notification gets id 2.
	 */
	private static int HELLO_ID = 1;

	public C2DMReceiver() {
		// Call C2DMBaseReceiver constructor with project email.
		super("dummy@google.com");
	}

	// Called when the app registers
	// Get the registration ID here
	@Override
	public void onRegistered(Context context, String registrationId)
			throws IOException {
		Log.e("C2DM", "Registration ID arrived: Fantastic!!!");
		// Must be stored before the server update, which reads the id from Constants.Device.
		Constants.Device.REGID = registrationId;
		Log.e("C2DM", registrationId);
		// Send Reg ID to your server over HTTP here so
		// that your server can send you push notifications.
		C2DMRegister.updateServerWithDeviceData();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e("C2DM", "Message: Fantastic!!!");

		// extras will contain custom values in our case
		// its value of the keys sent from the server
		Bundle extras = intent.getExtras();
		// A message with no extras produces no notification.
		if (extras != null) {
			if (Constants.DEBUG) {
				System.out.println(extras.get("payload"));
			}
			NotifySys((String) extras.get("payload"));

		}

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e("C2DM", "Error occured!!!");
	}

	public void NotifySys(String payload) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		// Payload layout is token*value*skipped*skipped*message, with an optional sixth URL field.
		// For 5*1*a*b*Hi plus a URL field, pToken is 5, pValue 1 and the message Hi. Fewer than
		// five fields throws NoSuchElementException, and a non-numeric first or second field
		// throws NumberFormatException.
		StringTokenizer stoken = new StringTokenizer(payload, "*");
		int pToken = Integer.parseInt(stoken.nextToken());
		int pValue = Integer.parseInt(stoken.nextToken());

		// id and settings tokens are skipped
		stoken.nextToken();
		stoken.nextToken();
		String pMessage = stoken.nextToken();

		String pUrl = "";

		// Only value 1 reads the optional sixth field; when it is absent, pUrl stays empty.
		if (pValue == 1) // url value
		{
			if (stoken.hasMoreTokens()) {
				System.out.println("gettting url to open in browser");
				pUrl = stoken.nextToken();
			}
		}

		if (Constants.DEBUG) {
			Log.i("C2DMReceiver ", "ON NEWInetent Data PUSHED TOKEN "
					+ pToken + " Value " + pValue);
		}

		PendingIntent contentIntent;

		// Value 0 reopens the splash screen with the payload attached, value 1 opens the URL, and
		// any other value gets an empty intent.
		if (pValue == 0) // main menu
		{
		
			// notfication on click open main menu
			Intent notificationIntent = new Intent(getBaseContext(),
					SplashScreen.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("push", true);
			notificationIntent.putExtra("payload", payload);
			// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent has
			// its extras replaced, so the splash screen receives the newest payload.
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (pValue == 1) // url
		{
			System.out.println("pUrl>>" + pUrl);
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(pUrl));
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent notificationIntent = new Intent();
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (sNotificationText == null)
			sNotificationText = new ArrayList<String>();
		sNotificationText.add(pMessage);

		int MsgCount = sNotificationText.size();

		Context pcontext = getBaseContext();
		long when = System.currentTimeMillis();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				pcontext).setContentText(pMessage).setWhen(when)
				.setContentIntent(contentIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setLights(Color.GREEN, 300, 1000);

		// Resources are looked up by name; a zero id means none was found, and then the title and
		// icon are left unset.
		int Appnamerid = pcontext.getResources().getIdentifier("app_name",
				"string", pcontext.getPackageName());
		if (Appnamerid != 0) {
			mBuilder.setContentTitle(pcontext.getString(Appnamerid)).setTicker(
					pcontext.getString(Appnamerid));
		}
		int iconRid = pcontext.getResources().getIdentifier("ic_launcher_bw",
				"drawable", pcontext.getPackageName());

		if (iconRid != 0) {
			mBuilder.setSmallIcon(iconRid);
		}

		mBuilder.setNumber(MsgCount);

		int mID = 100000;

		if (MsgCount >= 1) 
		{
			String Text = MsgCount + " Messages From "
					+ pcontext.getString(Appnamerid);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				String summaryText = "";

				// Summary by count: 1 gives 1 Message From, 2 gives 2 Messages From, 3 gives +1
				// More Message From, 5 gives +3 More Messages From; the plus number counts
				// messages beyond the two lines shown.
				if (MsgCount == 1) {
					summaryText = "1 Message From "
							+ pcontext.getString(Appnamerid);
				} else if (MsgCount == 2) {
					summaryText = MsgCount + " Messages From "
							+ pcontext.getString(Appnamerid);
				} else if (sNotificationText.size() == 3) {
					summaryText = "+" + (MsgCount - 2)
							+ " More Message From "
							+ pcontext.getString(Appnamerid);
				} else {
					summaryText = "+" + (MsgCount - 2)
							+ " More Messages From "
							+ pcontext.getString(Appnamerid);
				}

				// The inbox shows the newest message first, then the one before it when there are
				// at least two.
				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
						.addLine(sNotificationText.get(MsgCount - 1)).setSummaryText(
								summaryText);
				if (MsgCount > 1) {
					inboxStyle = inboxStyle.addLine(sNotificationText
							.get(MsgCount - 2));
				}

				mBuilder = mBuilder
						.setContentTitle(pcontext.getString(Appnamerid))
						.setContentText(Text).setSmallIcon(iconRid)
						.setLargeIcon(
								((BitmapDrawable) pcontext.getResources()
										.getDrawable(iconRid)).getBitmap())
						.setStyle(inboxStyle);

			} else // if SDK < 16
			{
				// Below Jelly Bean no inbox style is set, and the fresh id makes each message a
				// separate notification instead of replacing the one at the fixed id.
				mID = ++HELLO_ID;
			}
		}

		mNotificationManager.notify(mID, mBuilder.getNotification());

	}

}
