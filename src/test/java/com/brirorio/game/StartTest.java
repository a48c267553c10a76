package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirorio.connect.LocalStorageService;
import com.brirorio.game.home.MainActivity;
import com.brirorio.game.home.NavDrawerListAdapter;
import com.brirorio.model.search.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J1: the start reaches the main screen with its drawer, home feed and search suggestions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsDrawerWithGenresHomeAndFillsSuggestionsOncePerDay() throws Exception {
		// the stored date outlives the starts of earlier tests in this JVM: begin as a day's first start
		LocalStorageService.instance().setDateAutoSuggestion("N/A");
		final MainActivity main = Host.start();
		Host.waitForText(main, "See all");
		final ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		Host.waitFor(() -> drawer.getAdapter().getCount() > 5);
		NavDrawerListAdapter adapter = (NavDrawerListAdapter) drawer.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i).getTitle());
		}
		assertEquals("Home", titles.get(0));
		assertTrue(titles.containsAll(java.util.Arrays.asList("Action", "Puzzle", "Racing", "Sports")));
		assertEquals("Redeem Deals", titles.get(titles.size() - 1));
		assertFalse(adapter.isEnabled(4));
		// the genres' icons come from the server by URL, the fixed entries' from the app
		for (int i = 5; i < 9; i++) {
			final ImageView icon = (ImageView) Browse.row(drawer, i).findViewById(R.id.icon);
			Host.waitFor(() -> Browse.fromServer(icon));
		}
		assertFalse(Browse.fromServer((ImageView) Browse.row(drawer, 9).findViewById(R.id.icon)));

		final DatabaseHandler db = new DatabaseHandler(main);
		Host.waitFor(() -> LocalStorageService.instance().getDateAutoSuggestion() != null
				&& !"N/A".equals(LocalStorageService.instance().getDateAutoSuggestion()));
		Cursor picked = db.getGame("101");
		assertTrue(picked.moveToFirst());
		assertEquals("Sky Raiders", picked.getString(1));
		picked.close();

		// A second start the same day does not fetch the suggestions again.
		db.getWritableDatabase().delete(db.tableName, null, null);
		Host.start();
		Thread.sleep(500);
		Host.idle();
		Cursor again = db.getGame("101");
		assertEquals(0, again.getCount());
		again.close();
	}
}
