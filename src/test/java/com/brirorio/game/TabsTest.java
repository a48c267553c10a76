package com.brirorio.game;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brirorio.adapter.GameListAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.fragment.TabsFragment;
import com.brirorio.game.home.MainActivity;
import com.brirorio.net.AdsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J3: a category from the drawer, in four tabs with their own filter and sort, paged by ten. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void genreShowsFourTabsEachFilteredSortedAndPaged() throws Exception {
		MainActivity main = Host.start();
		Host.drawer(main, "Action");
		TabsFragment tabs = (TabsFragment) Browse.shown(main, R.id.frame_container);
		assertEquals(Arrays.asList("POPULAR", "FREE", "PAID", "NEW"), Host.texts(tabs.getView().findViewById(R.id.indicator)));

		// Popular: 12 games, a page of ten and then a last page of two
		List<String> popular = tab(tabs, 0, 12);
		assertEquals(Arrays.asList("Sky Raiders", "Ninja Run", "Zombie Siege"), popular.subList(0, 3));
		assertEquals("Laser Duel", popular.get(11));
		// Free: nine games in a random order, one short page
		assertEquals(new HashSet<String>(Arrays.asList("Sky Raiders", "Ninja Run", "Zombie Siege", "Space Ace", "Robo Fist",
				"Dragon Quest Lite", "Shadow Strike", "Jungle Dash", "Castle Guard")), new HashSet<String>(tab(tabs, 1, 9)));
		assertEquals(Arrays.asList("Tank Brawl", "Pirate Storm", "Laser Duel"), tab(tabs, 2, 3));
		List<String> newest = tab(tabs, 3, 12);
		assertEquals(Arrays.asList("Castle Guard", "Jungle Dash"), newest.subList(0, 2));
		AdsService.getService().stop(); // no ads left running for later tests
	}

	/** Opens the tab, scrolls its list until it ends, and returns the names it shows. */
	private static List<String> tab(TabsFragment tabs, int index, final int count) throws Exception {
		ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
		pager.setCurrentItem(index);
		Host.idle();
		Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
		final ListView list = (ListView) page.getView().findViewById(R.id.game_list);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= Math.min(count, 10));
		final EndlessListAdapter endless = (EndlessListAdapter) list.getAdapter();
		Host.waitFor(() -> {
			Browse.scrollDown(list);
			return endless.getCount() == count;
		});
		// no loading row once the list ended
		GameListAdapter games = (GameListAdapter) endless.getListAdapter();
		assertEquals(count, games.getCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < games.getCount(); i++) {
			names.add(games.getItem(i).getGameInfo().getName());
		}
		return names;
	}
}
