/*
 * Shows a game's reviews in pages, headed by a rating item through which the user can rate and
 * review the game. onCreateView reads the game id and, if a network is available, populateReview
 * resets paging and installs an EndlessListAdapter around a GameReviewAdapter. Each
 * onLoadEndlessAdapter callback requests page mPageNo, and appendData adds the rating item, the
 * user's own review and the review count on page 1 before adding the page's reviews. A non-zero
 * rating from the list's rating bar opens RatingDialogFragment, after a Facebook login through
 * FacebookService if needed. The dialog's onSubmit posts the review, and a successful post
 * rebuilds the list from page 1.
 */
package com.brirorio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirorio.adapter.GameReviewAdapter;
import com.brirorio.adapter.endless.EndlessListAdapter;
import com.brirorio.connect.AsyncApp42Service;
import com.brirorio.connect.Constants;
import com.brirorio.connect.FacebookProfileRequesterListener;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.Utils;
import com.brirorio.game.R;
import com.brirorio.model.MsgResponse;
import com.brirorio.model.Pagination;
import com.brirorio.model.game.reviews.Review;
import com.brirorio.model.game.reviews.ReviewResponse;
import com.brirorio.net.Request;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.util.DialogUtil;
import com.brirorio.util.Logger;
import com.brirorio.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class GameReviewsFragment extends Fragment implements EndlessListAdapter.EndlessAdapterListener, RatingDialogFragment.ReviewDialogListener
{
	private static final String KEY_GAME_ID = "gameId";

	private ListView listView;
	private EndlessListAdapter mAdapter;

	private int mPageNo;
	private String mGameId;
	/**
	 * True while more pages may exist; returned from onLoadEndlessAdapter and cleared on a last
	 * page, an error response or a request failure.
	 */
	private boolean hasData;


	public static GameReviewsFragment newInstance(String gameId)
	{
		Bundle args = new Bundle();
		args.putString(KEY_GAME_ID, gameId);
		GameReviewsFragment instance = new GameReviewsFragment();
		instance.setArguments(args);
		return instance;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mGameId = getArguments().getString(KEY_GAME_ID);
		View rootView = inflater.inflate(R.layout.fragment_game_reviews, container, false);
		listView = (ListView) rootView.findViewById(R.id.reviewList);
		// Without network only a dialog is shown; mAdapter stays null and nothing here builds the
		// list later.
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			DialogUtil.showNoNetwork(getActivity());
		}
		else
		{
			populateReview();
		}
		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}


	private void populateReview()
	{
		// Used both at creation and after a successful post, so the list is fetched again from
		// page 1 through the new adapter.
		mPageNo = 1;
		hasData = true;
		mAdapter = new EndlessListAdapter(new GameReviewAdapter(getActivity(), createRatingBarListener()), this);
		listView.setAdapter(mAdapter);
	}


	private RatingBar.OnRatingBarChangeListener createRatingBarListener()
	{
		return new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// A zero rating starts nothing.
				if (rating != 0)
				{
					rateThisGame(rating);
				}
			}
		};
	}


	private void showRatingDialog(float rating)
	{
		RatingDialogFragment dialogFragment = RatingDialogFragment.newInstance(rating);
		dialogFragment.show(getChildFragmentManager(), "ratingDialog");
		// The dialog reports back through onSubmit and onCancel on this fragment.
		dialogFragment.setReviewListener(this);
	}


	private void rateThisGame(final float rating)
	{
		if (FacebookService.instance().isAuthenticated())
		{
			showRatingDialog(rating);
		}
		else
		{
			loginToFacebook(rating);
		}
	}


	private void loginToFacebook(final float rating)
	{
		// The rating captured here is the one shown in the dialog after a successful login.
		FacebookService.instance().fetchFacebookProfile(getActivity(), new FacebookProfileRequesterListener()
		{
			@Override
			public void onFacebookProfileRetreived(boolean isSuccess)
			{
				if (isSuccess)
				{
					showRatingDialog(rating);
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
				}
			}


			@Override
			public void onGetZapperPoints(int points)
			{
				// Zero points earns the sign-in reward; otherwise the repeat-login reward is
				// earned only when Utils.checkCounter returns true for REPEAT_LOGIN.
				if (points == 0)
				{
					AsyncApp42Service.instance().earnZapperPoints(Constants.SIGN_IN_POINTS);
				}
				else
				{
					if (Utils.checkCounter(Constants.REPEAT_LOGIN))
					{
						AsyncApp42Service.instance().earnZapperPoints(Constants.REPEAT_LOGIN_POINTS);
					}
				}
			}
		});
	}


	private void postReview(float rating, String title, String description)
	{
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(getActivity());
		try
		{
			// On JSONException the exception is only printed and no listener runs.
			helper.postReview(mGameId, title, description, rating, createPostReviewListener(), createPostErrorListener());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	private Response.Listener<MsgResponse> createPostReviewListener()
	{
		return new Response.Listener<MsgResponse>()
		{
			@Override
			public void onResponse(MsgResponse response)
			{
				if (response != null && response.getError() == null)
				{
					Log.d("Brirorio-Game", "Review Submit");
					// The boolean result of checkCounter is not used here.
					Utils.checkCounter(Constants.SUBMIT_REVIEW);
					populateReview();
				}
			}
		};
	}


	private Response.ErrorListener createPostErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed post is only logged; the list is not reloaded.
				Logger.e("Brirorio-Game", "error :: " + error.getMessage());
			}
		};
	}


	@Override
	public void onSubmit(float rating, String title, String description)
	{
		postReview(rating, title, description);
	}


	@Override
	public void onCancel()
	{
		// Requires mAdapter, which exists only when a network was available at creation.
		GameReviewAdapter adapter = (GameReviewAdapter) mAdapter.getListAdapter();
		adapter.notifyDataSetChanged();
	}


	private void appendData(ReviewResponse response)
	{
		GameReviewAdapter adapter = (GameReviewAdapter) mAdapter.getListAdapter();
		// A non-null message means no reviews; page 1 still gets the rating item so the user can
		// rate, and paging stops.
		if (response.getResponseData().getMessage() != null)
		{
			if (mPageNo == 1)
			{
				adapter.addRatingItem(new Review());
			}
			mPageNo++;
			hasData = false;
		}
		else
		{
			if (mPageNo == 1)
			{
				// On page 1 the count is the server's total plus one for the user's own review: a
				// total of 12 with a user review shows "13". Rows go in this order: rating item,
				// the user's review, then the page's reviews.
				int count = 0;
				Pagination pagination = response.getResponseData().getPagination();
				if (pagination != null)
				{
					count = pagination.getTotalSearchCount();
				}
				adapter.addRatingItem(new Review());

				Review userReviews = response.getResponseData().getUserReviews();
				if (userReviews != null)
				{
					++count;
					adapter.setUserReview(true);
					adapter.addReviewItem(userReviews);
				}
				adapter.setReviewCount(String.valueOf(count));
			}
			ArrayList<Review> reviews = response.getResponseData().getReviewsList();
			adapter.addAll(reviews);
			mPageNo++;

			// A page with fewer than Request.ITEM_PER_PAGE reviews is taken as the last one.
			if (reviews == null || reviews.size() < Request.ITEM_PER_PAGE)
			{
				hasData = false;
			}
		}
	}


	private void loadReviews()
	{
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(getActivity());
		try
		{
			helper.getReviewList(mPageNo, mGameId, createReviewListener(), createErrorListener());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	private Response.Listener<ReviewResponse> createReviewListener()
	{
		return new Response.Listener<ReviewResponse>()
		{
			@Override
			public void onResponse(ReviewResponse response)
			{
				if (response != null && response.getError() == null)
				{
					appendData(response);
				}
				else
				{
					hasData = false;
				}
				// Called on success and on error response alike; together with the error listener,
				// any failed page ends loading with no retry.
				mAdapter.onDataReady();
			}
		};
	}


	private Response.ErrorListener createErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				hasData = false;
				mAdapter.onDataReady();
			}
		};
	}


	@Override
	public boolean onLoadEndlessAdapter()
	{
		// loadReviews only queues the request, so the returned value is hasData before this page's
		// response is handled.
		loadReviews();
		return hasData;
	}
}
