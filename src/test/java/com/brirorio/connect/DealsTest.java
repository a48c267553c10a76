/*
 * End-to-end redemption of a deal against the test servers: Brirorio Connect, the catalogue, the
 * ready screen, terms, confirm and the done screen, with the balance checked along the way. The
 * user's server balance is read first and restored in finally, because the test changes it on the
 * rewards server. Host.follow picks up each activity as it starts, so the clicks must happen in
 * this order.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorio.game.Host;
import com.brirorio.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J15: Redeem Deals lists the deals for the user's points; one is redeemed through details, terms and confirm. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	@Test
	public void dealsListRedeemShowsTermsAndRedeemsThroughTheServer() throws Exception {
		// The server balance is saved so that finally can restore it even when an assertion fails.
		int before = Steps.points();
		// 55 puts the catalogue's cut between 50 and 100 and leaves 5 after a 50-point redemption.
		Steps.setPoints(55);
		// Today's counters are marked with 5 repeat logins, so signing in through connect adds no
		// points and the balance stays at 55.
		Steps.today(5, 0);
		try {
			Steps.connect(Host.start()).findViewById(R.id.btnRedeemDeals).performClick();
			final CatalogActivity catalog = Host.follow(CatalogActivity.class);
			ListView list = (ListView) catalog.findViewById(android.R.id.list);
			// Waits until the last row is laid out, so all four rows are children when they are
			// read.
			Steps.row(list, "Headphones");
			assertEquals(Arrays.asList("Free coffee", "10", "Redeem"), Host.texts(list.getChildAt(0)));
			assertEquals(Arrays.asList("Movie ticket", "50", "Redeem"), Host.texts(list.getChildAt(1)));
			assertEquals(Arrays.asList("One month game pass", "100", "Earn Points"), Host.texts(list.getChildAt(2)));
			assertEquals(Arrays.asList("Headphones", "200", "Earn Points"), Host.texts(list.getChildAt(3)));
			// A row that shows Earn Points also has its button disabled.
			assertFalse(list.getChildAt(3).findViewById(R.id.redeem).isEnabled());
			assertEquals("55", ((TextView) catalog.findViewById(R.id.myZapperPointsTextRMA)).getText().toString());
			final String rank = String.valueOf(Steps.rank());
			// The rank arrives in a separate reply, so it is polled rather than read once.
			Host.waitFor(() -> rank.equals(((TextView) catalog.findViewById(R.id.my_rank_no)).getText().toString()));

			list.getChildAt(1).findViewById(R.id.redeem).performClick();
			ReadyRedeemActivity ready = Host.follow(ReadyRedeemActivity.class);
			// 50 taken from 55 leaves 5.
			assertTrue(Host.texts(ready.getWindow().getDecorView()).containsAll(Arrays.asList(
					"You are redeeming 50 points", "after this redemption would be 5")));
			Steps.click(ready.getWindow().getDecorView(), "Terms & Conditions");
			Host.idle();
			TMCActivity terms = Host.follow(TMCActivity.class);
			// The terms load asynchronously; waitForText polls until the clauses show, separated
			// by blank lines.
			Host.waitForText(terms, "Weekdays only\n\nSubject to availability\n\nNot for 3D shows");

			Steps.click(terms.getWindow().getDecorView(), "Redeem Now");
			Host.idle();
			Activity confirm = Host.follow(ConfirmRedeemActivity.class);
			((EditText) confirm.findViewById(R.id.cell_number_CRA)).setText("98765 43210");
			((EditText) confirm.findViewById(R.id.email_CRA)).setText("asha@example.com");
			Steps.click(confirm.getWindow().getDecorView(), "Confirm");
			Host.idle();
			// The confirm screen closes once the server replies, and only then are the toast and
			// the next screen read.
			Host.waitFor(() -> confirm.isFinishing());
			assertEquals(Constants.alert_success, ShadowToast.getTextOfLatestToast());
			DoneRedeemActivity done = Host.follow(DoneRedeemActivity.class);
			// The balance on the server drops by 50, not just the number on screen.
			assertEquals(5, Steps.points());
			assertTrue(Host.texts(done.getWindow().getDecorView()).containsAll(Arrays.asList("Thank you Asha Rao!", "5")));
		} finally {
			Steps.setPoints(before);
		}
	}
}
