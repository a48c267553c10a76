/*
 * Calls the App42 subscription service under a user name made unique by System.nanoTime. It
 * subscribes that user twice and checks that the listing returns both schemes in subscription
 * order, with their package names and auto-renew flags. It then checks that a blank user name
 * fails with a fixed message, that a wrong secret key is refused, and that the refused call added
 * nothing.
 */
package com.beltenor.app42.paas.sdk.android.appTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.sdk.android.App42Exception;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: subscriptions are recorded on the App42 server and listed back; bad calls fail. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {

	@Test
	public void subscribeRecordsAndListsTheUsersSubscriptions() throws Exception {
		SubscribeService service = new SubscribeService("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY", "app");
		// The nanoTime suffix makes each run's user new, so the scheme counts below start from
		// zero.
		String user = "first last" + System.nanoTime();

		Subscribe made = service.subscribe(user, "Gold", "monthly", true);
		assertEquals(user, made.getUserName());
		assertEquals(1, made.getSchemeList().size());
		assertEquals("Gold", made.getSchemeList().get(0).getName());
		service.subscribe(user, "Silver", "weekly", false);

		Subscribe listed = service.getSusbscriptionsByUserName(user);
		assertEquals(user, listed.getUserName());
		assertEquals(2, listed.getSchemeList().size());
		// Index 1 assumes the service lists schemes in the order they were subscribed.
		Subscribe.Scheme silver = listed.getSchemeList().get(1);
		assertEquals("Silver", silver.getName());
		assertEquals("weekly", silver.getPackageName());
		assertEquals(false, silver.isAutoRenew());
		assertTrue(listed.getSchemeList().get(0).isAutoRenew());

		// A single space counts as blank, and the call throws before anything is recorded.
		App42Exception blank = assertThrows(App42Exception.class, () -> service.subscribe(" ", "Gold", "monthly", true));
		assertEquals("UserName parameter can not be null or blank", blank.getMessage());

		SubscribeService wrongKey = new SubscribeService("YOUR_APP42_API_KEY", "wrong-secret", "app");
		App42Exception denied = assertThrows(App42Exception.class, () -> wrongKey.subscribe(user, "Bronze", "daily", true));
		assertTrue(denied.getMessage(), denied.getMessage().startsWith("UnAuthorized Access"));
		// Still two, because the refused Bronze call left no record.
		assertEquals(2, service.getSusbscriptionsByUserName(user).getSchemeList().size());
	}
}
