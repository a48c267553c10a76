/*
 * Checks that Share from the details menu and from a list row's menu both post to the feed. The
 * user starts signed out, so the first Share must sign in before posting. Each share counts as
 * done once a new toast shows with the posted message. sharedAfter compares the toast count with
 * the count taken before the share.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirorio.connect.FacebookService;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11: Share in the details and list menus posts the feed dialog, signing in first. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static void sharedAfter(int toasts) throws Exception {
		// Waits until the count passes the earlier value, so only a toast shown after this share
		// can satisfy it.
		Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Your message has been posted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareFromDetailsSignsInAndPostsThenShareFromListPosts() throws Exception {
		MainActivity main = Host.start();
		GameDetailsActivity details = Steps.details(main, "Action", "Zombie Siege", "Download");
		// Starting signed out makes the first Share go through sign-in.
		assertFalse(FacebookService.instance().isAuthenticated());
		int toasts = ShadowToast.shownToastCount();
		Steps.menu(details, "Share");
		sharedAfter(toasts);

		// The count is taken again so the second wait needs a new toast.
		toasts = ShadowToast.shownToastCount();
		// The main activity still holds the genre list that opened the details, so its row's menu
		// is used here.
		Steps.rowMenu(Steps.row(main, "Zombie Siege"), "Share");
		sharedAfter(toasts);
	}
}
