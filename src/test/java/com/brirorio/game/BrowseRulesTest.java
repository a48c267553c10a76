/*
 * Checks the rules under the browsing screens on small, hand-built inputs. It covers how AppUtil
 * picks an app status and a menu from the installed version code, and how GameDetailsFragment's
 * gallery turns a tap into an image position or a video. It also covers when EndlessListAdapter
 * asks for the next page and how it shows its retry row, and how HomeItemsAdapter tells game rows
 * from ad rows. The helpers at the end build Manifest, Section and Media objects from
 * single-quoted JSON through one shared Gson.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorio.adapter.HomeItemsAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.fragment.GameDetailsFragment;
import com.brirorio.game.details.GameGalleryActivity;
import com.brirorio.game.details.GameVideoActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.model.game.Manifest;
import com.brirorio.model.game.details.Media;
import com.brirorio.model.home.Section;
import com.brirorio.net.AdsService;
import com.brirorio.preferences.BrirorioPreferences;
import com.brirorio.util.AppUtil;
import com.brirorio.widget.TwoWayView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

	/**
	 * Shared by the manifest, section and media helpers; the tests rely on it reading
	 * single-quoted JSON.
	 */
	private static final Gson GSON = new Gson();

	@Test
	public void appStatusAndMenusFollowTheInstalledVersion() {
		Context c = Host.app();
		// No package of this name is installed, so the status is APP_DOWNLOAD and the menu depends
		// only on the boolean flag.
		Manifest absent = manifest("com.example.absent", "x");
		assertEquals(AppUtil.APP_DOWNLOAD, AppUtil.getAppStatus(c, null));
		assertEquals(AppUtil.APP_DOWNLOAD, AppUtil.getAppStatus(c, absent));
		// With nothing installed, the flag alone picks the menu: false gives the add menu, true
		// gives the remove menu.
		assertEquals(R.menu.game_details_add, AppUtil.getDetailsMenuId(c, false, absent));
		assertEquals(R.menu.game_details_remove, AppUtil.getDetailsMenuId(c, true, absent));
		assertEquals(R.menu.game_list_item_add, AppUtil.getListMenuId(c, false, absent));
		assertEquals(R.menu.game_list_item_remove, AppUtil.getListMenuId(c, true, absent));

		// From here the package is installed at version code 3, with a launcher activity.
		Host.install("com.example.rule", 3);
		Manifest same = manifest("com.example.rule", "3"), newer = manifest("com.example.rule", "4");
		// An installed code at or above the manifest's code counts as open; for example, installed
		// 3 against a manifest "2" still gives APP_OPEN.
		assertEquals(AppUtil.APP_OPEN, AppUtil.getAppStatus(c, same));
		assertEquals(AppUtil.APP_OPEN, AppUtil.getAppStatus(c, manifest("com.example.rule", "2")));
		// Manifest 4 is above installed 3, so the status is APP_UPDATE.
		assertEquals(AppUtil.APP_UPDATE, AppUtil.getAppStatus(c, newer));
		// Once the package is installed, the details menu is the share menu whatever the flag, for
		// both the same version and a newer one.
		assertEquals(R.menu.game_details_share, AppUtil.getDetailsMenuId(c, true, same));
		assertEquals(R.menu.game_details_share, AppUtil.getDetailsMenuId(c, false, newer));
		// The list menu, unlike the details menu, follows the status: open for the same version,
		// update for a newer one.
		assertEquals(R.menu.game_list_item_open, AppUtil.getListMenuId(c, true, same));
		assertEquals(R.menu.game_list_item_update, AppUtil.getListMenuId(c, false, newer));
		// an installed game's version code must be a number
		assertThrows(NumberFormatException.class, () -> AppUtil.getListMenuId(c, false, manifest("com.example.rule", "3b")));
	}

	@Test
	public void galleryTapsPickTheImageAroundTheVideo() {
		// The video sits at index 1, between the first and second images, so positions after it
		// are off by one from image positions.
		ArrayList<Media> gallery = media("image:a", "video:v", "image:b", "image:c");
		TwoWayView view = gallery(gallery);
		// Tapping position 0 opens the gallery at image 0, and the images extra holds only the
		// image URLs; the video is left out.
		view.performItemClick(null, 0, 0);
		assertImage(0, Arrays.asList("a", "b", "c"));
		// Tapping the video starts the video screen with its URL and no gallery intent.
		view.performItemClick(null, 1, 1);
		assertEquals("v", Browse.started(GameVideoActivity.class).getStringExtra("url"));
		// Position 3 in the mixed list is image index 2, because the one video before it is
		// skipped: 3 - 1 = 2.
		view.performItemClick(null, 3, 3);
		assertImage(2, Arrays.asList("a", "b", "c"));
		// With no video in the list, a tap's position and the image position are the same, here 1.
		gallery(media("image:a", "image:b")).performItemClick(null, 1, 1);
		assertImage(1, Arrays.asList("a", "b"));
	}

	@Test
	public void endlessListLoadsMoreUntilTheLastPageAndOffersRetry() {
		// A bare activity is enough to inflate the adapter's rows.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Single-element arrays let the lambdas below change the counters and the flag, since a
		// lambda can capture only effectively final locals.
		final int[] loads = { 0 }, retries = { 0 };
		final boolean[] more = { true };
		ArrayAdapter<String> games = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		// The first callback counts page requests and reports whether more pages follow; the
		// second counts retry taps.
		EndlessListAdapter endless = new EndlessListAdapter(games, () -> {
			loads[0]++;
			return more[0];
		}, () -> retries[0]++);
		ListView list = new ListView(activity);

		// more: the loading row asks for the next page once until it is ready
		assertEquals(3, endless.getCount());
		// Kept so the retry and progress states can be checked on this same row later.
		View pending = endless.getView(2, null, list);
		// A second bind of the loading row before the data is ready must not ask again; after
		// idling, the load count is still 1.
		endless.getView(2, null, list);
		Host.idle();
		assertEquals(1, loads[0]);
		// Adding "c" and calling onDataReady re-arms the loading row, which now sits at index 3,
		// so binding it asks for page two: two loads, and a count of three games plus the loading
		// row.
		games.add("c");
		endless.onDataReady();
		endless.getView(3, null, list);
		Host.idle();
		assertEquals(2, loads[0]);
		assertEquals(4, endless.getCount());

		// retry row
		endless.showRetry();
		// showRetry turns the row into the retry state: the button and the offline message show
		// and the progress bar is gone.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.btnRetry).getVisibility());
		assertEquals("No internet connection.", ((TextView) pending.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals(View.GONE, pending.findViewById(R.id.progressBar).getVisibility());
		// One tap on the retry button calls the retry callback exactly once.
		pending.findViewById(R.id.btnRetry).performClick();
		assertEquals(1, retries[0]);
		endless.showProgress();
		assertEquals(View.VISIBLE, pending.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.btnRetry).getVisibility());

		// last page: the loading row goes
		more[0] = false;
		// The load callback now returns false, so after this round the count drops to 3: the three
		// games with no loading row.
		endless.onDataReady();
		endless.getView(3, null, list);
		Host.idle();
		assertEquals(3, endless.getCount());
	}

	@Test
	public void homeAdRowsAreKnownByTheirPosition() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdsService.getService().stop(); // a screen of an earlier test may have left its ads running
		HomeItemsAdapter adapter = new HomeItemsAdapter(main);
		String game = "{'game_info':{'id':'7','name':'Seven','categories':['Action'],'sub_st':'Free','rating':'4','icon_url':'"
				+ "http://mapi.gamestore.example/images/icon_7.png'},'dl_detail':{}}";
		adapter.addItem(section("{'name':'Action','games':[" + game + "]}"));
		adapter.addAdsItem(section("{'name':'Web ad'}"));
		// a game with no rating shows no stars
		adapter.addAll(new ArrayList<Section>(Arrays.asList(section("{'name':'Puzzle','games':[" + game.replace("'rating':'4',", "") + "]}"))));
		String link = "http://m.gameportal.example/challenges";
		adapter.addAdsItem(section("{'name':'Earn','banner':'http://mapi.gamestore.example/images/banner_ad.png','link':'" + link + "'}"));
		// There are two row types, 0 for a game section and 1 for an ad, so the order section, ad,
		// section, ad gives 0, 1, 0, 1.
		assertEquals(2, adapter.getViewTypeCount());
		assertEquals(Arrays.asList(0, 1, 0, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
				adapter.getItemViewType(2), adapter.getItemViewType(3)));
		ListView list = (ListView) main.findViewById(R.id.game_list);
		// Row 2 is the Puzzle section, and its first game slot shows that game's name.
		View games = adapter.getView(2, null, list);
		assertEquals("Puzzle", ((TextView) games.findViewById(R.id.txtCategory)).getText().toString());
		assertEquals("Seven", ((TextView) games.findViewById(R.id.txtGameTitle1)).getText().toString());
		// a section with no games, bound to that row, shows its own name and no game
		adapter.addItem(section("{'name':'Empty','games':[]}"));
		// Passing the Puzzle row as convertView checks that binding a new section clears the game
		// slots the old one left.
		adapter.getView(4, games, list);
		assertEquals("Empty", ((TextView) games.findViewById(R.id.txtCategory)).getText().toString());
		assertEquals(View.INVISIBLE, games.findViewById(R.id.gameLayout1).getVisibility());

		// Row 3 has a banner, so the image shows and the web view is gone.
		View banner = adapter.getView(3, null, list);
		assertEquals(View.VISIBLE, banner.findViewById(R.id.imgAdsIcon).getVisibility());
		assertEquals(View.GONE, banner.findViewById(R.id.webView).getVisibility());
		// Binding a banner row stores its link as the points-card URL in the app's preferences.
		assertEquals(link, BrirorioPreferences.getPointsCardUrl(main));

		// a row with no banner shows the web ad of type 1, from a file in the app's own storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Row 1, the web ad, has no banner, so the image is hidden.
		View web = adapter.getView(1, null, list);
		assertEquals(View.GONE, web.findViewById(R.id.imgAdsIcon).getVisibility());
		final WebView webView = (WebView) web.findViewById(R.id.webView);
		// The web ad is read from download/ads.html under the app's cache directory.
		File ad = new File(main.getCacheDir(), "download/ads.html");
		Host.waitFor(() -> ("file://" + ad).equals(shadowOf(webView).getLastLoadedUrl()));
		// The file's content names offers/1, which matches the ad of type 1.
		assertTrue(new String(Files.readAllBytes(ad.toPath()), "UTF-8").contains("offers/1"));
		// Stops the ads again so that none keep running into later tests.
		AdsService.getService().stop();
	}

	/**
	 * Values are spliced into the JSON unescaped, so they must not hold a single quote. The
	 * version code stays a string here so that a non-number can reach AppUtil.
	 */
	private static Manifest manifest(String packageName, String versionCode) {
		return GSON.fromJson("{'package_name':'" + packageName + "','version_code':'" + versionCode + "'}", Manifest.class);
	}

	private static Section section(String json) {
		return GSON.fromJson(json, Section.class);
	}

	/**
	 * Each item reads as "type:url", split at ':'. Only the first two pieces are used, so a URL
	 * containing ':' would be cut short.
	 */
	private static ArrayList<Media> media(String... items) {
		StringBuilder json = new StringBuilder();
		for (String item : items) {
			String[] parts = item.split(":");
			// The first item opens the array with '[' and each later one is prefixed with ','.
			json.append(json.length() == 0 ? "[" : ",").append("{'type':'" + parts[0] + "','url':'" + parts[1] + "'}");
		}
		// The TypeToken carries the element type, so Gson builds Media objects rather than plain
		// maps.
		return GSON.fromJson(json + "]", new TypeToken<ArrayList<Media>>() {
		}.getType());
	}

	/**
	 * Each call gets a fresh activity, and commitNow attaches the fragment at once, so its view
	 * exists when this returns.
	 */
	private static TwoWayView gallery(ArrayList<Media> gallery) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GameDetailsFragment fragment = GameDetailsFragment.newInstance("1", "1 MB", "", "", gallery);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return (TwoWayView) fragment.getView().findViewById(R.id.galleryView);
	}

	/**
	 * Checks the next started intent: it must be for the gallery screen, opened at that position
	 * over those image URLs.
	 */
	private static void assertImage(int position, java.util.List<String> images) {
		Intent intent = Browse.started(GameGalleryActivity.class);
		assertEquals(position, intent.getIntExtra("position", -1));
		assertEquals(images, intent.getStringArrayListExtra("images"));
	}
}
