/*
 * Tests the download button on a game's details screen, with Steps.DeviceDownloads installed as a
 * shadow. Each download is driven through the shadow DownloadManager request found by
 * Steps.download, by setting its sizes or status and waiting for the screen to catch up.
 * Host.install then plays the installed versions that turn Download into Open or Update. The last
 * test checks the download URL built before and after sign-in.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.preferences.DownloadPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/** J6: download a free game with progress and cancel; Open / Update installed games. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Steps.DeviceDownloads.class)
public class DownloadTest {

	@Test
	public void downloadShowsProgressCancelsCompletesAndOpensOrUpdatesInstalledGames() throws Exception {
		MainActivity main = Host.start();
		Steps.signIn(main);
		GameDetailsActivity details = Steps.details(main, "Racing", "Turbo Kart", "Download");
		Button button = (Button) details.findViewById(R.id.btnDownload);

		button.performClick();
		// Finds the download manager's request for game 118.
		ShadowDownloadManager.ShadowRequest request = Steps.download("118");
		// 524288 of 2097152 bytes is a quarter, shown as " 25 %", and as 512.00KB/2.00MB on the
		// next assertion.
		request.setTotalSize(2097152);
		request.setBytesSoFar(524288);
		Host.waitForText(details, " 25 %");
		assertTrue(Host.texts(details.getWindow().getDecorView()).contains("512.00KB/2.00MB"));
		// Cancelling removes the request and brings the download button back.
		details.findViewById(R.id.imgCancel).performClick();
		DownloadManager dm = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		request = Steps.download("118");
		request.setTotalSize(2097152);
		// Bytes equal to the total end the download as "Downloaded".
		request.setBytesSoFar(2097152);
		Host.waitForText(details, "Downloaded");
		Steps.settle();
		// once installed, a later visit shows Open and starts nothing by itself
		Host.install("com.example.game18", 1);
		// With the package installed at version 1, the button reads Open, and showing the screen
		// starts no activity.
		Steps.details(main, "Racing", "Turbo Kart", "Open");
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		Host.drawer(main, "My Games");
		Steps.scrollTo((ListView) main.findViewById(R.id.game_list), "Turbo Kart");

		// An older installed version offers Update (list menu); once current, details offers Open.
		Host.install("com.example.game19", 1);
		Host.drawer(main, "Racing");
		View older = Steps.row(main, "Street Drift");
		assertEquals("Update", ((TextView) older.findViewById(R.id.txtCost)).getText().toString());
		Steps.rowMenu(older, "Update");
		details = Host.follow(GameDetailsActivity.class);
		// Choosing Update opens the details screen and queues a download for 119, which is
		// cancelled again.
		Steps.download("119");
		details.findViewById(R.id.imgCancel).performClick();
		// Version 2 is taken as current, so the details screen offers Open.
		Host.install("com.example.game19", 2);
		Steps.row(main, "Street Drift").performClick();
		details = Host.follow(GameDetailsActivity.class);
		Host.waitForText(details, "Open");
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		// Open starts the package's launcher activity, which Host.install registered.
		details.findViewById(R.id.btnDownload).performClick();
		Intent opened = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.example.game19", opened.getComponent().getPackageName());
	}

	@Test
	public void sizesPast2GBCountAndAFailedOrRemovedDownloadEndsItsProgress() throws Exception {
		MainActivity main = Host.start();
		GameDetailsActivity details = Steps.details(main, "Racing", "Turbo Kart", "Download");
		Button button = (Button) details.findViewById(R.id.btnDownload);
		button.performClick();
		ShadowDownloadManager.ShadowRequest request = Steps.download("118");
		// The shifts are on longs: 4L << 30 is 4 GiB and 3L << 30 is 3 GiB, giving 75 %. As ints,
		// 4 << 30 would overflow to 0.
		request.setTotalSize(4L << 30);
		request.setBytesSoFar(3L << 30);
		Host.waitForText(details, " 75 %");
		// A failed download brings the button back and resets the stored download id for 118 to 0.
		request.setStatus(DownloadManager.STATUS_FAILED);
		Host.waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(0, DownloadPreferences.getLong(details, "118"));

		button.performClick();
		DownloadManager dm = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
		// Removing the download from the manager ends its progress the same way as a failure.
		dm.remove(Steps.download("118").getId());
		Host.waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(0, DownloadPreferences.getLong(details, "118"));
	}

	@Test
	public void downloadUrlNamesTheSignedInUserAndAppendsTheAccountEmail() throws Exception {
		// The account must be added before the app starts for its email to reach the download URL.
		shadowOf(AccountManager.get(Host.app())).addAccount(new Account("asha@example.com", "com.google"));
		MainActivity main = Host.start();
		GameDetailsActivity details = Steps.details(main, "Puzzle", "Block Drop", "Download");
		String files = "http://mapi.gamestore.example/files/113.apk";
		// Signed out, the URL carries the placeholder uid and src. After sign-in it carries the
		// user's id and the sign-in source.
		for (String user : new String[] { "uid=UID&src=USRC", "uid=1001&src=FB" }) {
			if (user.contains("1001")) {
				// Signs in only before the second round, so the first round checks the signed-out
				// URL.
				Steps.signIn(details);
			}
			details.findViewById(R.id.btnDownload).performClick();
			assertEquals(files + "?" + user + "&email=asha@example.com", Steps.download("113").getUri().toString());
			// Cancelling clears the download so the next tap queues a new request.
			details.findViewById(R.id.imgCancel).performClick();
		}
	}
}
