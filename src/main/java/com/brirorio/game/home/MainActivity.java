package com.brirorio.game.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirorio.adapter.HomeItemsAdapter;
import com.brirorio.connect.AsyncApp42Service;
import com.brirorio.connect.CatalogActivity;
import com.brirorio.connect.Constants;
import com.brirorio.connect.FacebookProfileRequesterListener;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.FriendsRewardsListActivity;
import com.brirorio.connect.LocalStorageService;
import com.brirorio.connect.UserContext;
import com.brirorio.connect.Utils;
import com.brirorio.fragment.HomeFragment;
import com.brirorio.fragment.MyGameFragment;
import com.brirorio.fragment.MyWishlistFragment;
import com.brirorio.fragment.TabsFragment;
import com.brirorio.fragment.ZConnectFragment;
import com.brirorio.game.AlertText;
import com.brirorio.game.R;
import com.brirorio.game.search.GameSearchActivity;
import com.brirorio.model.genre.DrawerItem;
import com.brirorio.model.genre.GenreResponse;
import com.brirorio.model.search.DatabaseHandler;
import com.brirorio.model.search.SearchInfo;
import com.brirorio.model.search.SearchResponse;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * Main screen: a navigation drawer (four fixed items, the server's genres, four fixed items) over
 * a frame holding the selected fragment.
 */
public class MainActivity extends ActionBarActivity implements HomeItemsAdapter.OnSeeAllClickListener,
		ZConnectFragment.OnLogoutListener {

	private static final String[] FIRST_ITEMS = { "Home", "Search", "My Games", "My Wishlist" };
	private static final String[] LAST_ITEMS = { "Brirorio Connect", "Earn Points", "Leader Board", "Redeem Deals" };

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private NavDrawerListAdapter mAdapter;

	public static Intent newIntent(Context context) {
		return new Intent(context, MainActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		mAdapter = new NavDrawerListAdapter(this);
		for (String title : FIRST_ITEMS) {
			mAdapter.addItem(new DrawerItem(title, R.drawable.ic_launcher));
		}
		mAdapter.addSeparatorItem(new DrawerItem("Genres", 0));
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		loadGenres();
		loadAutoSuggestions();

		if (savedInstanceState == null) {
			showFragment(HomeFragment.newInstance(), FIRST_ITEMS[0]);
		}
	}

	private void loadGenres() {
		try {
			WebServiceHelper.getWebServiceHelper(this).getGenreList(createGenreListener(), createGenreErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The genres and then the last four fixed items are appended, so the fixed ones stay last.
	 */
	private void addGenres(ArrayList<DrawerItem> genres) {
		ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
		if (genres != null) {
			items.addAll(genres);
		}
		for (String title : LAST_ITEMS) {
			items.add(new DrawerItem(title, R.drawable.ic_launcher));
		}
		mAdapter.addAll(items);
	}

	private Response.Listener<GenreResponse> createGenreListener() {
		return new Response.Listener<GenreResponse>() {
			@Override
			public void onResponse(GenreResponse response) {
				ArrayList<DrawerItem> genres = null;
				if (response != null && response.getError() == null) {
					genres = response.getResponseData().getDrawerItems();
				}
				addGenres(genres);
			}
		};
	}

	private Response.ErrorListener createGenreErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e("Brirorio-Game", "genres error :: " + error.getMessage());
				addGenres(null);
			}
		};
	}

	/**
	 * Fills the search suggestion table from the server once a day.
	 */
	private void loadAutoSuggestions() {
		String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
		if (today.equals(LocalStorageService.instance().getDateAutoSuggestion())) {
			return;
		}
		try {
			WebServiceHelper.getWebServiceHelper(this).getGameAutoSuggestList(createSuggestionListener(today),
					createSuggestionErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<SearchResponse> createSuggestionListener(final String today) {
		return new Response.Listener<SearchResponse>() {
			@Override
			public void onResponse(SearchResponse response) {
				if (response != null && response.getError() == null
						&& response.getResponseData().getGameList() != null) {
					DatabaseHandler db = new DatabaseHandler(MainActivity.this);
					for (SearchInfo info : response.getResponseData().getGameList()) {
						db.create(info.getName(), info.getId(), info.getCategory());
					}
					LocalStorageService.instance().setDateAutoSuggestion(today);
				}
			}
		};
	}

	private Response.ErrorListener createSuggestionErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e("Brirorio-Game", "suggestions error :: " + error.getMessage());
			}
		};
	}

	private void selectItem(int position) {
		mDrawerLayout.closeDrawer(mDrawerList);
		if (position < FIRST_ITEMS.length) {
			switch (position) {
			case 0:
				showFragment(HomeFragment.newInstance(), FIRST_ITEMS[0]);
				break;
			case 1:
				startActivity(GameSearchActivity.newIntent(this));
				break;
			case 2:
				showFragment(MyGameFragment.newInstance(), FIRST_ITEMS[2]);
				break;
			case 3:
				showFragment(MyWishlistFragment.newInstance(), FIRST_ITEMS[3]);
				break;
			}
			return;
		}
		int last = position - (mAdapter.getCount() - LAST_ITEMS.length);
		if (last < 0) {
			String genre = mAdapter.getItem(position).getTitle();
			showFragment(TabsFragment.newInstance(genre), genre);
			return;
		}
		switch (last) {
		case 0:
			openSignedIn(last);
			break;
		case 1:
			startActivity(ChallengeActivity.newIntent(this));
			break;
		case 2:
			startActivity(new Intent(this, FriendsRewardsListActivity.class));
			break;
		case 3:
			openSignedIn(last);
			break;
		}
	}

	/**
	 * Opens Brirorio Connect (0) or the deals (3), signing in with Facebook first if needed.
	 */
	private void openSignedIn(final int last) {
		if (FacebookService.instance().isAuthenticated()) {
			openConnectItem(last);
			return;
		}
		FacebookService.instance().fetchFacebookProfile(this, new FacebookProfileRequesterListener() {

			@Override
			public void onFacebookProfileRetreived(boolean isSuccess) {
				if (!isSuccess) {
					Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
				}
			}

			/** Earns the sign-in points, then opens the item once the total that includes them is read. */
			@Override
			public void onGetZapperPoints(int points) {
				if (points == 0) {
					AsyncApp42Service.instance().earnZapperPoints(Constants.SIGN_IN_POINTS);
				} else if (Utils.checkCounter(Constants.REPEAT_LOGIN)) {
					AsyncApp42Service.instance().earnZapperPoints(Constants.REPEAT_LOGIN_POINTS);
				}
				AsyncApp42Service.instance().getZapperPoints(UserContext.fbUserID,
						new AsyncApp42Service.GetZapperPointListener() {
							@Override
							public void onGetZapperPoints(int total) {
								UserContext.MyZapperPoints = total;
								openConnectItem(last);
							}
						});
			}
		});
	}

	private void openConnectItem(int last) {
		if (last == 0) {
			showFragment(new ZConnectFragment(), LAST_ITEMS[0]);
		} else {
			startActivity(CatalogActivity.newIntent(this));
		}
	}

	private void showFragment(Fragment fragment, String title) {
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		setTitle(title);
	}

	@Override
	public void onSeeAllClick(String section) {
		showFragment(TabsFragment.newInstance(section), section);
	}

	@Override
	public void onLogout() {
		showFragment(HomeFragment.newInstance(), FIRST_ITEMS[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookService.instance().authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage(AlertText.MSG_EXIT)
				.setPositiveButton(AlertText.BTN_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(AlertText.BTN_NO, null).show();
	}
}
