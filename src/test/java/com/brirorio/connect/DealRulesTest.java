/*
 * Unit checks on the deal flow, run under Robolectric: the catalogue adapter's sort and Redeem
 * switch, the confirm screen's input checks and its refusal path, and how Rewards parses server
 * replies and builds its request URLs. The third test replaces the network with an anonymous
 * Rewards whose getApiResult returns a fixed body and records the URL in the url field. Each
 * assertion on url therefore reads the request made by the call just before it. The balance lives
 * in the static UserContext.MyZapperPoints, so each test sets it before building the screen it
 * checks.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirorio.game.Host;
import com.brirorio.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The deals' rules: the catalogue's order and Redeem switch, the confirm form's checks, Rewards' replies. */
@RunWith(RobolectricTestRunner.class)
public class DealRulesTest {

	@Test
	public void catalogueOrdersByPointsAndOffersRedeemUpToEqualPoints() {
		// Redeem is judged against this static balance: at 50, prices 10 and 50 are affordable and
		// 100 is not.
		UserContext.MyZapperPoints = 50;
		CatalogActivityAdapter adapter = new CatalogActivityAdapter(Host.app(), new View(Host.app()));
		// The items go in out of order, so the assertion shows a sort by points ascending; B and D
		// tie at 50 and keep their input order.
		adapter.onGetGiftItems(new ArrayList<RewardItem>(Arrays.asList(item("A", 100), item("B", 50), item("C", 10), item("D", 50))));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds each row fresh, so no recycled view carries state from one
			// row to the next.
			View row = adapter.getView(i, null, new FrameLayout(Host.app()));
			// Each row becomes name, price and button text, with off appended when the button is
			// disabled.
			rows.add(text(row, R.id.item_name) + " " + text(row, R.id.item_price) + " " + text(row, R.id.redeem)
					+ (row.findViewById(R.id.redeem).isEnabled() ? "" : " off"));
		}
		// A price equal to the balance still redeems (50 of 50); only a price above it shows Earn
		// Points and has its button disabled.
		assertEquals(Arrays.asList("C 10 Redeem", "B 50 Redeem", "D 50 Redeem", "A 100 Earn Points off"), rows);
	}

	@Test
	public void confirmNeedsTenCharactersAndAnEmailAndReportsARefusal() throws Exception {
		// deal 4 costs 200: with 10 points the rewards server refuses it
		UserContext.MyZapperPoints = 10;
		// The deal reaches the screen as a JSON string in the item extra; its price of 200 is
		// above the 10-point balance.
		Intent intent = new Intent(Host.app(), ConfirmRedeemActivity.class)
				.putExtra("item", "{\"id\":\"4\",\"name\":\"Sound Shop\",\"price\":200,\"iszapak\":0}");
		ConfirmRedeemActivity confirm = Robolectric.buildActivity(ConfirmRedeemActivity.class, intent).setup().get();
		// With the spaces this is eleven characters but only nine digits, and it is still refused,
		// so the padding does not count toward the ten.
		assertEquals(Constants.alert_valid_number, submit(confirm, " 123456789 ", "asha@example.com"));
		// With both fields bad, the number's message is shown, so the number is checked before the
		// email.
		assertEquals(Constants.alert_valid_number, submit(confirm, "12345", "asha"));
		// A valid number with an email that has nothing after the @ reaches the email check.
		assertEquals(Constants.alert_email_id, submit(confirm, "9876543210", "asha@"));
		// Failed checks leave the screen open.
		assertFalse(confirm.isFinishing());
		// Valid input goes to the server, which refuses a 200-point deal at 10 points; the screen
		// closes with the error toast and starts no next screen.
		submit(confirm, "9876543210", "asha@example.com");
		Host.waitFor(() -> confirm.isFinishing());
		assertEquals(Constants.alert_error, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void rewardsReadDealsTermsAndRedemptionReplies() throws Exception {
		List<RewardItem> deals = reply("{\"response\":{\"deal\":[{\"merchant_name\":\"M\",\"unique_id\":\"7\",\"offer_description\":\"O\","
				+ "\"points\":30,\"isBrirorio\":1},{\"merchant_name\":\"N\",\"unique_id\":\"8\",\"offer_description\":\"P\",\"points\":\"40\"},"
				+ "{\"merchant_name\":\"X\"}]}}").getRewards(55);
		// The points argument lands in the zapperPoints query.
		assertEquals("http://rewards.example/api/getRewards.php?zapperPoints=55", url);
		// The third entry has only a merchant name and is dropped, leaving two items.
		assertEquals(2, deals.size());
		assertEquals(Arrays.asList("7", "M", "O", "30", "1"), fields(deals.get(0)));
		// Points parse from either a JSON number or a numeric string, and a missing isBrirorio
		// reads as 0.
		assertEquals(Arrays.asList("8", "N", "P", "40", "0"), fields(deals.get(1)));
		// A body that is not JSON gives an empty list rather than an exception.
		assertTrue(reply("<html>").getRewards(0).isEmpty());

		// getTMC returns the response string unsplit, ### separators included.
		assertEquals("a###b", reply("{\"response\":\"a###b\"}").getTMC(3));
		assertEquals("http://rewards.example/api/getRewards.php?dealid=3", url);
		// An empty body gives null.
		assertNull(reply("").getTMC(3));

		// A response of SUCCESS counts as redeemed; failure and an empty body both give false.
		assertTrue(reply("{\"response\":\"SUCCESS\"}").redeemReward("1001", 0, "2+1", "98765 43210", "a+1@b.com", 55));
		// Values are form-encoded: + becomes %2B, a space becomes +, and @ becomes %40, in the
		// order userId, isBrirorio, rewardId, phone, zapperPoints, emailId.
		assertEquals("http://rewards.example/api/redeem.php?userId=1001&isBrirorio=0&rewardId=2%2B1&phone=98765+43210"
				+ "&zapperPoints=55&emailId=a%2B1%40b.com", url);
		assertFalse(reply("{\"response\":\"failure\"}").redeemReward("1001", 0, "2", "9876543210", "a@b.com", 55));
		assertFalse(reply("").redeemReward("1001", 0, "2", "9876543210", "a@b.com", 55));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The offer description is what the row shows as the name, which is why the sort assertion
	 * reads these letters as names.
	 */
	private static RewardItem item(String name, int points) {
		RewardItem item = new RewardItem();
		item.setOfferDescription(name);
		item.setPoints(points);
		return item;
	}

	private static String submit(ConfirmRedeemActivity confirm, String mobile, String email) {
		((EditText) confirm.findViewById(R.id.cell_number_CRA)).setText(mobile);
		((EditText) confirm.findViewById(R.id.email_CRA)).setText(email);
		// Clearing the toast record first makes a null return mean this submit raised no toast,
		// rather than returning an earlier toast's text.
		ShadowToast.reset();
		// The button is found by its visible text by walking the window's view tree.
		Steps.click(confirm.getWindow().getDecorView(), "Confirm");
		Host.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The last URL a reply-built Rewards asked for; each getApiResult call overwrites it.
	 */
	private String url;

	/** Rewards answering with that body, noting the URL it asked. */
	private Rewards reply(final String body) {
		// Only getApiResult is overridden, so the parsing and URL building of Rewards run
		// unchanged.
		return new Rewards() {
			@Override
			public String getApiResult(String u) {
				url = u;
				return body;
			}
		};
	}

	/**
	 * Points and isBrirorio are turned into strings so a single list compares all five fields.
	 */
	private static List<String> fields(RewardItem item) {
		return Arrays.asList(item.getUniqueId(), item.getMerchantName(), item.getOfferDescription(),
				String.valueOf(item.getPoints()), String.valueOf(item.getIsBrirorio()));
	}
}
