/*
 * Shows a paged home feed in a list, with a tappable banner added as the list's header. Creating
 * the view resets paging to page 1 and adds the hidden header. If the network is up, it requests
 * the banner data and wraps a HomeItemsAdapter in an EndlessListAdapter, which asks for each page
 * through onLoadEndlessAdapter. Page responses append sections and advance mPageNo. The listeners
 * and onRetry use mPageNo == 1 to choose between the full-screen LoadingProgress and the adapter's
 * inline retry.
 */
package com.brirorio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.brirorio.adapter.HomeItemsAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.model.god.GodResponse;
import com.brirorio.model.home.HomeResponse;
import com.brirorio.model.home.Section;
import com.brirorio.net.AdsService;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.preferences.BrirorioPreferences;
import com.brirorio.util.Logger;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import java.util.ArrayList;

import org.json.JSONException;

public class HomeFragment extends Fragment implements EndlessListAdapter.EndlessAdapterListener,
		View.OnClickListener, OnRetryListener {

	private static final String KEY_GAME_ID = "godId";

	/**
	 * Density codes sent with the banner request; getScreenDensity maps the display density onto
	 * them.
	 */
	private static final String SCREEN_LDPI = "1";
	private static final String SCREEN_MDPI = "2";
	private static final String SCREEN_HDPI = "3";
	private static final String SCREEN_XHDPI = "4";

	private ListView listView;
	private ImageView imgGameOfDay;

	private EndlessListAdapter mAdapter;
	private LoadingProgress progress;

	/**
	 * Next page to request, starting at 1; while it is still 1 no page has loaded, which decides
	 * where errors and retries are shown.
	 */
	private int mPageNo;
	/**
	 * Returned to the endless adapter by onLoadEndlessAdapter; cleared once a page response
	 * carries a message or an error.
	 */
	private boolean hasData;

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(),
				"YOUR_FLURRY_API_KEY");
	}

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation so a recreated view starts again from the first page.
		mPageNo = 1;
		hasData = true;

		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.game_list);
		progress = (LoadingProgress) rootView.findViewById(R.id.progressView);

		progress.setVisibility(View.VISIBLE);
		progress.setOnRetryListener(this);

		// The header is added here, before populate sets the adapter, the order that older
		// ListView versions require for addHeaderView.
		initGameOfDay();

		populate();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Still null if the view was created offline, because populate only builds the adapter
		// when the network is available.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(getActivity());
		AdsService.getService().stop();
	}

	private void populate() {
		// Offline, only the retry control is shown and no adapter is built; onRetry calls populate
		// again while on page 1.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			progress.showRetry();
		} else {
			loadGameOfDay();

			mAdapter = new EndlessListAdapter(new HomeItemsAdapter(
					getActivity()), this, this);
			// Pages are not requested here; the endless wrapper asks for them through
			// onLoadEndlessAdapter.
			listView.setAdapter(mAdapter);
		}
	}

	private String getScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		String screenType;
		// Maps densities one step down: low and default (medium) give "1", high gives "2",
		// extra-high gives "3", and any other value, including denser screens, gives "4". For
		// example, a 320 dpi display (DENSITY_XHIGH) sends "3".
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_DEFAULT:
			screenType = SCREEN_LDPI;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			screenType = SCREEN_MDPI;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			screenType = SCREEN_HDPI;
			break;
		default:
			screenType = SCREEN_XHDPI;
			break;
		}
		return screenType;
	}

	private void initGameOfDay() {
		// Built in code and kept GONE until a banner arrives, so the list shows no empty header
		// space.
		imgGameOfDay = new ImageView(getActivity());
		imgGameOfDay.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		imgGameOfDay.setScaleType(ImageView.ScaleType.FIT_XY);
		imgGameOfDay.setVisibility(View.GONE);

		listView.addHeaderView(imgGameOfDay);
	}

	private void populateGameOfDay(String bannerUrl, String gameOfTheday) {
		ImageLoader imageLoader = BrirorioGameApp.getInstance().getImageLoader();

		// Volley's stock listener shows nothing while loading (0) and the launcher icon if the
		// image fails to load.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imgGameOfDay, 0, R.drawable.ic_launcher);

		imageLoader.get(bannerUrl, listener);

		// The game id rides on the view's tag, which onClick reads to open the details screen.
		imgGameOfDay.setTag(gameOfTheday);
		imgGameOfDay.setOnClickListener(this);
		imgGameOfDay.setVisibility(View.VISIBLE);
		try {
			BrirorioPreferences.setGod(getActivity(), gameOfTheday);
		} catch (NullPointerException e) {
		}
	}

	private void loadGameOfDay() {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(getActivity());

		try {
			// The density code is sent with the request; a JSONException while building it is only
			// printed, and the header stays hidden.
			webServiceHelper.getGameOfDay(getScreenDensity(),
					createGodResponseListener(), createGodErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<GodResponse> createGodResponseListener() {
		return new Response.Listener<GodResponse>() {
			@Override
			public void onResponse(GodResponse response) {
				// The banner is shown only for a response with no error and no message in its
				// data; anything else leaves the header hidden.
				if (response != null && response.getError() == null) {
					if (response.getResponseData().getMessage() == null) {
						final String bannerUrl = response.getResponseData()
								.getBanner();
						final String gameOfTheday = response.getResponseData()
								.getId();

						populateGameOfDay(bannerUrl, gameOfTheday);
						
					}

				}
			}
		};
	}

	private Response.ErrorListener createGodErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Banner failures are only logged; the feed keeps loading without the header.
				Logger.e("Brirorio-Game", "error :: " + error.getMessage());
			}
		};
	}

	@Override
	public void onClick(View view) {
		// Only the banner registers this click listener, so the tag is the game id string set in
		// populateGameOfDay.
		String gameId = (String) view.getTag();
		startActivity(GameDetailsActivity.newIntent(getActivity(), gameId));
	}

	private void appendData(HomeResponse response) {
		ArrayList<Section> sectionList = response.getResponseData()
				.getSectionList();

		HomeItemsAdapter adapter = (HomeItemsAdapter) mAdapter
				.getListAdapter();
		
       if(sectionList!=null){
		for (Section section : sectionList) {
			// Sections carrying a message are skipped; those with a game list become game rows and
			// those without become ad rows. For example, sections [games, message, no games] add
			// one game row and one ad row.
			if (section.getMessage() == null) {
				if (section.getGameList() != null) {
					adapter.addItem(section);
				} else {
					adapter.addAdsItem(section);
				}
			}

		}

		// Advances only when a section list was present, so a null list leaves the next request on
		// the same page.
		mPageNo++;
       }
	}

	private void loadHomeItems() {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(getActivity());

		try {
			webServiceHelper.getHomeItems(mPageNo, createHomeItemListener(),
					createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<HomeResponse> createHomeItemListener() {
		return new Response.Listener<HomeResponse>() {
			@Override
			public void onResponse(HomeResponse response) {
				// A message in the data means there are no more pages, and on page 1 it shows the
				// empty state. Normal data is appended and the progress view hidden. An error or a
				// null response shows the error view. Every branch calls onDataReady so the
				// wrapper knows the load finished.
				if (response != null && response.getError() == null) {
					if (response.getResponseData().getMessage() != null) {
						if (mPageNo == 1) {
							progress.showNoDataError();
						}
						hasData = false;
						mAdapter.onDataReady();
					} else {
						appendData(response);
						mAdapter.onDataReady();
						progress.hide();
					}
				} else {
					progress.showError();
					hasData = false;
					mAdapter.onDataReady();
				}

			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure before any page has loaded uses the full-screen error; later failures
				// show the wrapper's inline retry, so loaded rows stay visible.
				if (mPageNo == 1) {
					progress.showError();
				} else {
					mAdapter.showRetry();
				}
			}
		};
	}

	@Override
	public boolean onLoadEndlessAdapter() {
		loadHomeItems();
		return hasData;
	}

	@Override
	public void onRetry() {
		// On page 1 the whole setup is rebuilt, including the banner request and a new adapter;
		// later, only the current page is requested again.
		if (mPageNo == 1) {
			progress.showProgress();
			populate();
		} else {
			mAdapter.showProgress();
			loadHomeItems();
		}
	}

}
