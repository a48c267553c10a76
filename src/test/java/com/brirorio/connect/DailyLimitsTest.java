/*
 * Drives Utils.checkCounter through the shared LocalStorageService singleton. It first forces a
 * new day by storing a date that differs from today's day-month-year key. It then calls each
 * action type repeatedly and records every result as + or -, so the expected strings pin each
 * type's daily allowance.
 */
package com.brirorio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Utils.checkCounter: the first use of a day resets and counts nothing; then each action's daily limit. */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitsTest {

	private static final LocalStorageService STORE = LocalStorageService.instance();

	@Test
	public void firstUseResetsThenEachActionCountsToItsLimitUntilANewDay() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives 0 here; the key must be built the same
		// way the code under test builds it.
		String today = c.get(Calendar.DATE) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR);
		STORE.setDate("N/A");
		STORE.setInviteFriendCounter(7);
		assertTrue(Utils.checkCounter(3));
		assertEquals(today, STORE.getDate());
		assertEquals(0, STORE.getInviteFriendCounter());

		// a new day resets every counter, and that call counts nothing either
		STORE.setDate("1-0-2000");
		STORE.setReviewSubmitCounter(3);
		assertTrue(Utils.checkCounter(4));
		assertEquals(today, STORE.getDate());
		// After the reset the repeat-login count starts at 1.
		assertEquals(1, STORE.getRepeatLogin());
		assertEquals(0, STORE.getReviewSubmitCounter());

		// Type 0 allows four uses a day: five calls give four passes and then a refusal.
		assertEquals("++++-", calls(0, 5));
		assertEquals("+++-", calls(1, 4));
		// Type 2 passes only on the 5th and 10th calls and fails on all the others.
		assertEquals("----+----+-", calls(2, 11));
		assertEquals("++++++++++-", calls(3, 11));
		assertEquals("+++-", calls(4, 4));
		// Type 7 is refused outright once the day has been set.
		assertFalse(Utils.checkCounter(7));
	}

	private static String calls(int type, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(Utils.checkCounter(type) ? '+' : '-');
		}
		return s.toString();
	}
}
