/*
 * Walks a signed-in user through buying paid games, with Steps.DeviceDownloads standing in for the
 * device's DownloadManager. The open, pay and message helpers open a game's details, press its
 * price button and read any dialog that shows. The first test goes to the payment page twice,
 * unpaid and then paid. The second starts an update from a list row, and the third checks the
 * Wi-Fi refusal and the confirm dialog before a paid download. The purchase mark lives on the
 * store server and is set through Steps.setPaid, so each test clears it in a finally block and
 * later tests start unpaid.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.details.PaymentActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.preferences.DownloadPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J7: a paid game's subscription check, Wi-Fi refusal, confirm dialog, payment page and re-check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Steps.DeviceDownloads.class)
public class PaidGameTest {

	/** Opens a paid game's details from its genre's list, signed in. */
	private static GameDetailsActivity open(String genre, String game) throws Exception {
		MainActivity main = Host.start();
		Steps.signIn(main);
		// "Rs 10" is the price text the details button must show before the game counts as paid
		// and open.
		return Steps.details(main, genre, game, "Rs 10");
	}

	/** Presses the price button; returns the message of the dialog that shows then, if any. */
	private static String pay(Activity details) throws Exception {
		details.findViewById(R.id.btnDownload).performClick();
		return message();
	}

	private static String message() throws Exception {
		Steps.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be an older one already dismissed, so a dialog counts only while
		// it is still showing, and the result is null otherwise.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void paymentPageThenRecheckEndsAtServerMessageUntilPaidThenDownloads() throws Exception {
		GameDetailsActivity details = open("Racing", "Moto Rush");
		try {
			// The first round leaves the game unpaid and the second marks it paid, with the same
			// page and re-check each time.
			for (boolean paid : new boolean[] { false, true }) {
				// A null result means no dialog came up, so the press went straight to the payment
				// page.
				assertNull(pay(details));
				PaymentActivity payment = Host.follow(PaymentActivity.class);
				// The page URL carries the same game id and uid that setPaid sends, so the server
				// mark and the page refer to the same purchase.
				assertEquals("http://mapi.gamestore.example/pay?game_id=120&uid=1001",
						shadowOf(Steps.find(payment.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
				// The mark is set before going back because the re-check that follows reads it
				// from the server.
				Steps.setPaid("120", paid);
				payment.onBackPressed();
				// Hands the payment screen's result to the details screen, as the system does when
				// the user returns.
				shadowOf(details).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), null);
				if (!paid) {
					assertTrue(message().startsWith("Payment of Rs 10 for Moto Rush requested"));
					ShadowAlertDialog.getLatestAlertDialog().dismiss();
					// An unpaid re-check leaves no download id stored for game 120.
					assertEquals(0, DownloadPreferences.getLong(details, "120"));
				}
			}
			Steps.download("120");
			details.findViewById(R.id.imgCancel).performClick();
		} finally {
			// Runs even if an assertion fails, so the paid mark never leaks into other tests.
			Steps.setPaid("120", false);
		}
	}

	@Test
	public void updateFromAListRowGoesThroughTheSubscriptionCheck() throws Exception {
		// The installed version is below the server's, and that is what makes the row offer
		// Update.
		Host.install("com.example.game20", 1); // Moto Rush, version 3 on the server
		MainActivity main = Host.start();
		Steps.signIn(main);
		Host.drawer(main, "Racing");
		Steps.rowMenu(Steps.row(main, "Moto Rush"), "Update");
		GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		Steps.settle();
		// With game 120 unpaid, the update reaches the payment page, and the next line confirms
		// nothing was enqueued.
		Host.follow(PaymentActivity.class);
		assertEquals(0, DownloadPreferences.getLong(details, "120"));
	}

	@Test
	public void subscriptionCheckRefusesWifiConfirmsStepOneAndDownloadsWhenPaid() throws Exception {
		GameDetailsActivity details = open("Sports", "Tennis Ace");
		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be put back after the Wi-Fi check.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Payment cannot be processed over WiFi connection", pay(details));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertEquals("Tennis Ace costs Rs 10. Pay from your phone balance?", pay(details));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the payment page is posted off the main thread; its reply shows when it arrives
		Host.waitFor(() -> "Payment not made for Tennis Ace: carrier billing is not available.".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// A refused carrier payment starts no other screen.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		assertEquals(0, DownloadPreferences.getLong(details, "124"));

		// Once the game is marked paid, the next press shows no dialog and the download is
		// enqueued.
		Steps.setPaid("124", true);
		try {
			assertNull(pay(details));
			Steps.download("124");
			details.findViewById(R.id.imgCancel).performClick();
		} finally {
			Steps.setPaid("124", false);
		}
	}
}
