package com.brirorio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirorio.connect.FacebookProfileRequesterListener;
import com.brirorio.connect.FacebookService;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.model.game.Game;
import com.brirorio.preferences.DownloadPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** What a user does in the store screens (sign-in, lists, menus, downloads, purchases), on top of Host. */
final class Steps {

	private Steps() {
	}

	/** Signs in with Facebook as the app does (the stand-in completes without UI). */
	static void signIn(Activity activity) throws Exception {
		FacebookService.instance().fetchFacebookProfile(activity, new FacebookProfileRequesterListener() {
			@Override
			public void onFacebookProfileRetreived(boolean success) {
			}

			@Override
			public void onGetZapperPoints(int points) {
			}
		});
		Host.waitFor(() -> FacebookService.instance().isAuthenticated());
	}

	/** Opens a game's details from its genre's list and waits until its button shows that text. */
	static GameDetailsActivity details(MainActivity main, String genre, String game, String button) throws Exception {
		Host.drawer(main, genre);
		row(main, game).performClick();
		GameDetailsActivity details = Host.follow(GameDetailsActivity.class);
		Host.waitForText(details, button);
		return details;
	}

	/** Waits until the app's Volley requests have all been answered and delivered. */
	static void settle() throws Exception {
		Host.idle();
		Collection<?> current = ReflectionHelpers.getField(BrirorioGameApp.getInstance().getRequestQueue(), "mCurrentRequests");
		Host.waitFor(() -> {
			synchronized (current) {
				return current.isEmpty();
			}
		});
	}

	/** Waits for the game in a list shown in the activity, scrolls to its row and returns it. */
	static View row(Activity activity, String game) throws Exception {
		ListView[] list = new ListView[1];
		Host.waitFor(() -> (list[0] = listWith(activity.getWindow().getDecorView(), game)) != null);
		int at = games(list[0]).indexOf(game);
		list[0].setSelection(at);
		Host.waitFor(() -> list[0].getLastVisiblePosition() >= at && list[0].getFirstVisiblePosition() <= at);
		return list[0].getChildAt(at - list[0].getFirstVisiblePosition());
	}

	private static ListView listWith(View view, String game) {
		if (view instanceof ListView && view.isShown() && games((ListView) view).contains(game)) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listWith(((ViewGroup) view).getChildAt(i), game);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Scrolls down the list, as pages load, until it holds the game. */
	static void scrollTo(ListView list, String game) throws Exception {
		Host.waitFor(() -> {
			list.setSelection(Math.max(0, list.getCount() - 2));
			return games(list).contains(game);
		});
	}

	static List<String> games(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Game) {
				names.add(((Game) list.getItemAtPosition(i)).getGameInfo().getName());
			}
		}
		return names;
	}

	/** The first shown view of that class under the view. */
	static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view) && view.isShown()) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the row's popup menu, taps the item titled tap (if not null) and returns the titles. */
	static List<String> rowMenu(View row, String tap) {
		row.findViewById(R.id.imgMenu).performClick();
		Host.idle();
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		ListView list = find(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]), ListView.class);
		List<String> titles = new ArrayList<String>();
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
		}
		if (tap != null) {
			list.performItemClick(null, titles.indexOf(tap), 0);
			Host.idle();
		}
		return titles;
	}

	/** The options menu as the activity prepares it; taps the item titled tap (if not null). */
	static List<String> menu(Activity activity, String tap) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
			if (menu.getItem(i).getTitle().toString().equals(tap)) {
				activity.onOptionsItemSelected(menu.getItem(i));
				Host.idle();
			}
		}
		return titles;
	}

	/** The download the details screen enqueued for the game, once it is there. */
	static ShadowDownloadManager.ShadowRequest download(String gameId) throws Exception {
		Host.waitFor(() -> DownloadPreferences.getLong(Host.app(), gameId) != 0);
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		return shadowOf(shadowOf(dm).getRequest(DownloadPreferences.getLong(Host.app(), gameId)));
	}

	/** The tests' own call to the store server: marks (or unmarks) the user's purchase of the game. */
	static void setPaid(String gameId, boolean paid) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://mapi.gamestore.example/test/paid?uid=1001&game_id="
				+ gameId + (paid ? "" : "&paid=0")).openConnection();
		post.setRequestMethod("POST");
		post.getInputStream().readAllBytes();
		post.disconnect();
	}

	/** The device's DownloadManager: ids from 1 (not 0), size -1 until known, slower queries. */
	@Implements(DownloadManager.class)
	public static class DeviceDownloads extends ShadowDownloadManager {

		@Implementation
		protected long enqueue(DownloadManager.Request request) {
			if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
				ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
			}
			long id = super.enqueue(request);
			shadowOf(request).setTotalSize(-1);
			return id;
		}

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
					DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR });
			for (long id : (long[]) ReflectionHelpers.getField(query, "mIds")) {
				DownloadManager.Request request = getRequest(id);
				if (request != null) {
					cursor.addRow(new Object[] { id, shadowOf(request).getStatus(), shadowOf(request).getTotalSize(),
							shadowOf(request).getBytesSoFar() });
				}
			}
			return cursor;
		}
	}
}
