/*
 * Fills three fixed slots with related games, runs an ad WebView, and opens other screens from
 * clicks. The related list is kept in a field, while only the optional category goes into the
 * arguments bundle. onCreateView gets the shared ImageLoader, lets init bind each slot's views
 * through resource id arrays, then lets populate fill the slots. Ads start in onResume and stop in
 * onStop. "See all" opens GameRelatedActivity with the category, and a click on a slot opens
 * GameDetailsActivity with the game id stored in that slot's tag.
 */
package com.brirorio.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.details.GameRelatedActivity;
import com.brirorio.model.game.GameInfo;
import com.brirorio.net.AdsService;

import java.util.ArrayList;

public class GameRelatedFragment extends Fragment implements View.OnClickListener
{
	private TextView txtSeeAll;
	/**
	 * Slot arrays of length 3; index i holds the views whose ids sit at position i of the matching
	 * resource arrays.
	 */
	private TextView[] txtTitle = new TextView[3];
	private TextView[] txtGenre = new TextView[3];
	private TextView[] txtCost = new TextView[3];
	private RatingBar[] ratingBar = new RatingBar[3];
	private ImageView[] imgGameIcon = new ImageView[3];
	private LinearLayout[] gameLayout = new LinearLayout[3];
	private WebView webView;
	private ImageLoader mImageLoader;
	/**
	 * Set only by the factories and never placed in the arguments bundle, so an instance made any
	 * other way has it null and populate fills nothing.
	 */
	private ArrayList<GameInfo> mRelatedGames;

	private static final String KEY_CATEGORY = "category";

	/**
	 * No category is stored, so "See all" reads null from getArguments and passes that to
	 * GameRelatedActivity.
	 */
	public static GameRelatedFragment newInstance(ArrayList<GameInfo> relatedGames)
	{
		GameRelatedFragment instance = new GameRelatedFragment();
		instance.mRelatedGames = relatedGames;
		instance.setArguments(new Bundle());
		return instance;

	}


	public static GameRelatedFragment newInstance(ArrayList<GameInfo> relatedGames, String category)
	{
		Bundle args = new Bundle();
		args.putString(KEY_CATEGORY, category);
		GameRelatedFragment instance = new GameRelatedFragment();
		instance.mRelatedGames = relatedGames;
		instance.setArguments(args);
		return instance;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_game_related, container, false);
		mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
		init(rootView);
		populate();
		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		AdsService.getService().start(getActivity(), webView, AdsService.ADS_TYPE_1);
	}


	@Override
	public void onStop()
	{
		super.onStop();
		AdsService.getService().stop();
	}


	private void init(View rootView)
	{
		// Each typed array maps slot index 0..2 to a view id and must hold at least three entries;
		// all are recycled once the loop has read them.
		TypedArray titleArray = getResources().obtainTypedArray(R.array.game_title_array);
		TypedArray genreArray = getResources().obtainTypedArray(R.array.game_genre_array);
		TypedArray costArray = getResources().obtainTypedArray(R.array.game_cost_array);
		TypedArray iconArray = getResources().obtainTypedArray(R.array.game_icon_array);
		TypedArray ratingsArray = getResources().obtainTypedArray(R.array.game_ratings_array);
		TypedArray layoutArray = getResources().obtainTypedArray(R.array.game_layout_array);

		txtSeeAll = (TextView) rootView.findViewById(R.id.txtSeeAll);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);
		// Slot layouts and "See all" are the only views given this listener, which onClick relies
		// on.
		txtSeeAll.setOnClickListener(this);

		for (int index = 0; index < 3; index++)
		{
			txtTitle[index] = (TextView) rootView.findViewById(titleArray.getResourceId(index, -1));
			txtGenre[index] = (TextView) rootView.findViewById(genreArray.getResourceId(index, -1));
			txtCost[index] = (TextView) rootView.findViewById(costArray.getResourceId(index, -1));
			ratingBar[index] = (RatingBar) rootView.findViewById(ratingsArray.getResourceId(index, -1));
			imgGameIcon[index] = (ImageView) rootView.findViewById(iconArray.getResourceId(index, -1));
			Log.e("MainActivity", "getWidth :: " + imgGameIcon[index].getWidth());
			Log.e("MainActivity", "getHeight :: " + imgGameIcon[index].getHeight());
			gameLayout[index] = (LinearLayout) rootView.findViewById(layoutArray.getResourceId(index, -1));
			gameLayout[index].setOnClickListener(this);
		}
		titleArray.recycle();
		genreArray.recycle();
		costArray.recycle();
		iconArray.recycle();
		ratingsArray.recycle();
		layoutArray.recycle();
	}


	private void populate()
	{
		// A null or empty list changes nothing, so the slots stay as the layout inflates them.
		if (mRelatedGames != null && !mRelatedGames.isEmpty())
		{
			Log.e("MainActivity", "mRelatedGames size :: " + mRelatedGames.size());
			int i;
			// The number of filled slots is capped at three: with 5 related games slots 0 to 2 are
			// filled, and with 2 games slots 0 and 1 are filled and slot 2 is hidden.
			int length = 3;
			if (mRelatedGames.size() < length)
			{
				length = mRelatedGames.size();
			}
			for (i = 0; i < length; i++)
			{
				GameInfo game = mRelatedGames.get(i);
				txtTitle[i].setText(game.getName());
				// Only the first category is shown, so each game's category list must be
				// non-empty.
				txtGenre[i].setText(game.getCategories().get(0));
				txtCost[i].setText(game.getSubSt());
				// A rating that is null or not a number leaves the bar at 0.
				float rating = 0f;
				try
				{
					rating = Float.parseFloat(game.getRating());
				}
				catch (NumberFormatException | NullPointerException e)
				{}
				ratingBar[i].setRating(rating);

				// Volley shows no placeholder (resource 0) while the icon loads and falls back to
				// ic_launcher on error.
				mImageLoader.get(game.getIconUrl(), ImageLoader.getImageListener(imgGameIcon[i], 0, R.drawable.ic_launcher));
				// The game id in the tag is what onClick reads to open details.
				gameLayout[i].setTag(game.getId());
				gameLayout[i].setVisibility(View.VISIBLE);
			}
			// Unused slots are made INVISIBLE rather than GONE, so they keep their space in the
			// layout.
			for (; i < gameLayout.length; i++)
			{
				gameLayout[i].setVisibility(View.INVISIBLE);
			}
		}
	}


	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
			case R.id.txtSeeAll:
				String category = getArguments().getString(KEY_CATEGORY);
				startActivity(GameRelatedActivity.newIntent(getActivity(), category));
				break;

			default:
				// Any click other than "See all" comes from a slot layout, whose tag holds a game
				// id set in populate.
				String gameId = (String) view.getTag();
				startActivity(GameDetailsActivity.newIntent(getActivity(), gameId));
				break;
		}
	}
}
