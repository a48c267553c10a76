/*
 * Checks the push path of the app's C2DMReceiver service. Registration must send the device's id,
 * model, app version and OS release to the push server. Each message must post a notification that
 * opens either the app or a URL. The get helper reads a whole HTTP body, and deliver runs the
 * service with an intent. The message helper delivers a payload and waits for the notification,
 * and registration finds the server's record for a registration id. The notification text is held
 * in the static C2DMReceiver.sNotificationText, which the test clears before and after so the
 * message count starts from zero.
 */
package com.brirorio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.google.android.c2dm.C2DMBaseReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** J17: the registration id reaches the push server; messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop ends when read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Plays the host: hands the intent to the app's C2DMReceiver service. */
	static void deliver(Intent intent) {
		// Creates the service with the intent and runs one start command with flags 0 and start id
		// 1.
		Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
	}

	/** Delivers a RECEIVE message and returns the notification it posts. */
	static Notification message(String payload) throws Exception {
		final NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears older notifications so the wait below only ends for this delivery, because each
		// message posts under id 100000.
		nm.cancelAll();
		Intent intent = new Intent(C2DMBaseReceiver.C2DM_INTENT);
		intent.putExtra("payload", payload);
		deliver(intent);
		Host.waitFor(() -> shadowOf(nm).getNotification(100000) != null);
		return shadowOf(nm).getNotification(100000);
	}

	static JSONObject registration(String regId) throws Exception {
		// The server answers with a JSON array of records, and the record is matched on its "reg"
		// field.
		JSONArray all = new JSONArray(get("http://push-server.example/app/registrations"));
		for (int i = 0; i < all.length(); i++) {
			if (regId.equals(all.getJSONObject(i).optString("reg"))) {
				return all.getJSONObject(i);
			}
		}
		// A null result while the record is still missing keeps the caller's waitFor polling.
		return null;
	}

	@Test
	public void registrationReachesServerAndMessagesOpenAppOrUrl() throws Exception {
		// A fixed ANDROID_ID lets the record's "imi" field be compared exactly.
		Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Host.start();
		// Starting the app sends the registration callback intent, and the test hands it back to
		// the service as the push host would.
		Intent register = shadowOf(Host.app()).getNextStartedService();
		assertEquals(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT, register.getAction());
		final String regId = register.getStringExtra("registration_id");
		deliver(register);
		// Waits until the app has stored the id and the server holds a record for it.
		Host.waitFor(() -> regId.equals(Constants.Device.REGID) && registration(regId) != null);
		JSONObject record = registration(regId);
		assertEquals("9774d56d682e549c", record.getString("imi"));
		// Spaces in the model name are sent as underscores.
		assertEquals(Build.MODEL.replace(' ', '_'), record.getString("dev"));
		assertEquals("1.0", record.getString("app"));
		assertEquals(Build.VERSION.RELEASE, record.getString("os"));

		C2DMReceiver.sNotificationText = null;
		Notification first = message("7*0*1*1*Hello");
		assertEquals("Brirorio Game", first.extras.getString(Notification.EXTRA_TITLE));
		assertArrayEquals(new CharSequence[] { "Hello" }, first.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals("1 Message From Brirorio Game", first.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		first.contentIntent.send();
		Intent open = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("push", false));
		assertEquals("7*0*1*1*Hello", open.getStringExtra("payload"));

		// sNotificationText is not cleared before this message, so the summary counts two
		// messages.
		Notification second = message("7*1*1*1*Sale*http://m.gameportal.example/offers/1");
		assertEquals("2 Messages From Brirorio Game", second.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		second.contentIntent.send();
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		// A payload that carries a URL opens that URL rather than the splash screen.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.gameportal.example/offers/1", view.getDataString());
		C2DMReceiver.sNotificationText = null;
	}
}
