/*
 * Builds a themed tab screen: a view pager whose pages each come from GameListFragment for one
 * entry of the tab-names array, a tab indicator bound to that pager, and a web view that the ad
 * service fills while the fragment is resumed. The category passed to newInstance travels in the
 * arguments bundle and is read back by the inner adapter as soon as the adapter is constructed.
 * The tab array is loaded in onCreateView before the adapter is built, because every adapter
 * method indexes into it.
 */
package com.brirorio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.viewpagerindicator.TabPageIndicator;
import com.brirorio.game.R;
import com.brirorio.net.AdsService;
import com.brirorio.util.Logger;

public class TabsFragment extends Fragment {
	private String[] mTabsItems;
	private static final String KEY_CATEGORY = "category";
	private WebView webView;

	/**
	 * Keeping the category in the arguments bundle lets the framework restore it when it recreates
	 * the fragment; the adapter reads it from there.
	 */
	public static TabsFragment newInstance(String category) {
		Bundle args = new Bundle();
		args.putString(KEY_CATEGORY, category);
		TabsFragment instance = new TabsFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views inflated through this wrapper take the StyledIndicators theme, which is what
		// styles the tab indicator.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);

		// clone the inflater using the ContextThemeWrapper
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);

		// Must be loaded before the adapter is queried, since page count, titles and page indices
		// all derive from this array.
		mTabsItems = getResources().getStringArray(R.array.tabs_items);
		View rootView = localInflater.inflate(R.layout.fragment_tabs,
				container, false);

		FragmentPagerAdapter adapter = new BrirorioGameAdapter(
				getChildFragmentManager());

		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads start on every resume and are stopped in onStop, so the service runs with this
		// fragment's web view only between those two points.
		AdsService.getService().start(getActivity(), webView,
				AdsService.ADS_TYPE_2);
	}

	@Override
	public void onStop() {
		super.onStop();
		AdsService.getService().stop();
	}

	class BrirorioGameAdapter extends FragmentPagerAdapter {

		/**
		 * Initialised when the adapter is constructed inside onCreateView, at which point the
		 * fragment already holds its arguments.
		 */
		String category = getArguments().getString(KEY_CATEGORY);

		public BrirorioGameAdapter(FragmentManager fm) {
			super(fm);
			Logger.d("Brirorio-Game", "category :: " + category);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the tab index inside the array: with three tabs, position 4 maps to
			// tab 1.
			return GameListFragment.newInstance(position % mTabsItems.length,
					category);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabsItems[position % mTabsItems.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return mTabsItems.length;
		}

	}
}
