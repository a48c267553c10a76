/*
 * Tests how C2DMReceiver.NotifySys reads a '*'-separated payload and posts one inbox-style
 * notification under id 100000. The messages received so far are kept in the static
 * C2DMReceiver.sNotificationText, which is cleared before and after each test so that no messages
 * carry over. Bad payloads must throw before anything is posted or stored. Good ones build a
 * summary whose count and wording follow the number of messages.
 */
package com.brirorio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.NoSuchElementException;

/** C2DMReceiver.NotifySys: the payload's fields and the inbox summary as messages add up. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	/**
	 * A fresh service is created for each test.
	 */
	private C2DMReceiver receiver;
	private NotificationManager nm;

	@Before
	public void setUp() {
		// The field is static, so messages from an earlier test in the same JVM would otherwise
		// inflate the counts.
		C2DMReceiver.sNotificationText = null;
		receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
		nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		C2DMReceiver.sNotificationText = null;
	}

	@Test
	public void malformedPayloadsThrowAndPostNothing() {
		// Four fields, one fewer than the good payloads, run out before the message.
		assertThrows(NoSuchElementException.class, () -> receiver.NotifySys("7*0*1*Hello"));
		// A non-numeric second field is rejected, and so is a non-numeric first field on the next
		// line.
		assertThrows(NumberFormatException.class, () -> receiver.NotifySys("7*x*1*1*Hello"));
		assertThrows(NumberFormatException.class, () -> receiver.NotifySys("a*0*1*1*Hello"));
		// A failed payload leaves no notification and no stored text.
		assertNull(shadowOf(nm).getNotification(100000));
		assertNull(C2DMReceiver.sNotificationText);
	}

	@Test
	public void summaryCountsMessagesBeyondTheTwoShown() {
		receiver.NotifySys("7*0*1*1*One");
		receiver.NotifySys("7*0*1*1*Two");
		receiver.NotifySys("7*0*1*1*Three");
		Notification third = shadowOf(nm).getNotification(100000);
		// The two newest messages show as lines, and the summary counts the rest: 3 - 2 = 1 gives
		// the singular "Message", and 4 - 2 = 2 gives the plural.
		assertEquals("+1 More Message From Brirorio Game", third.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		// The lines come newest first.
		assertArrayEquals(new CharSequence[] { "Three", "Two" }, third.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals("3 Messages From Brirorio Game", third.extras.getString(Notification.EXTRA_TEXT));
		receiver.NotifySys("7*0*1*1*Four");
		Notification fourth = shadowOf(nm).getNotification(100000);
		assertEquals("+2 More Messages From Brirorio Game", fourth.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		assertEquals(4, fourth.number);
		// Each message replaces the single notification instead of adding another.
		assertEquals(1, shadowOf(nm).size());
	}
}
