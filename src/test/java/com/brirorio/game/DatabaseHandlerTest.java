/*
 * Tests the search-suggestion table. Names are unique, so a second create with a taken name is
 * refused. getSuggestions matches names against the query, case-insensitively, sorts them by name
 * and returns at most ten rows.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;

import com.brirorio.model.search.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search-suggestion table: one row per name, suggestions by name, at most ten, in order. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void createKeepsOneRowPerNameAndGetCountriesMatchesNamesTenInOrder() {
		DatabaseHandler db = new DatabaseHandler(Host.app());
		assertTrue(db.create("Sky Raiders", "101", "Action"));
		// A name that is already taken is refused even with a new id, so id 999 is never stored.
		assertFalse(db.create("Sky Raiders", "999", "Puzzle"));
		Cursor picked = db.getGame("999");
		assertEquals(0, picked.getCount());
		picked.close();
		// The tracks are inserted from 12 down to 1, so a result in ascending order shows sorting
		// by name, not by insertion order.
		for (int i = 12; i >= 1; i--) {
			db.create(String.format("Track %02d", i), String.valueOf(200 + i), "Racing");
		}
		db.create("Block Drop", "113", "Puzzle");

		// "ra" matches Sky Raiders and all twelve tracks but not Block Drop. That is 13 matches,
		// cut to the first ten by name: Sky Raiders, then Track 01 to 09.
		Cursor c = db.getSuggestions(new String[] { "ra", "ra" }, null);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		}
		c.moveToFirst();
		// The first row's intent data is the game id given at create, 101.
		assertEquals("101", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
		c.close();
		assertEquals(Arrays.asList("Sky Raiders", "Track 01", "Track 02", "Track 03", "Track 04", "Track 05", "Track 06",
				"Track 07", "Track 08", "Track 09"), names);
		db.close();
	}
}
