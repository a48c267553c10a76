/*
 * Shows a game's reviews mixed with rating rows in one list. Rows added through addRatingItem have
 * their index recorded, which makes getItemViewType give them the rating layout. Every other row
 * uses the review layout, and the two view types keep recycled views apart. Rating rows show the
 * review count and hide the rating bar once the user has reviewed. Review rows show the reviewer,
 * date, stars and the title followed by the description.
 */
package com.brirorio.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirorio.game.R;
import com.brirorio.model.game.reviews.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class GameReviewAdapter extends BaseAdapter {
	private ArrayList<Review> mReviews;
	/**
	 * Indexes into mReviews of the rating rows; they stay valid because items are only ever
	 * appended.
	 */
	private TreeSet<Integer> mSeparatorsSet;
	/**
	 * Receives the stars the user picks on a rating row; it is attached once, when that row is
	 * inflated.
	 */
	private RatingBar.OnRatingBarChangeListener mListener;
	private String mReviewCount;
	private int mOrangeColor, mSecondaryColor;
	private final LayoutInflater mInflater;
	private boolean mHasUserReview;
	private SimpleDateFormat dateFormatIn, dateFormatOut;
	
	private static class ViewHolder {
		private TextView txtReview, txtReviewBy, lblRateGame, txtReviewCount, txtReviewDate;
		private RatingBar ratingBar;
		private ImageView imgUserIcon;
	}
	
	private final static int TYPE_REVIEW_ITEM = 0;
	private final static int TYPE_RATING_ITEM = 1;
	/**
	 * Number of view types reported to the list; it must cover both TYPE values above, which are
	 * also used as type indexes.
	 */
	private final static int TYPE_MAX_COUNT = 2;
	
	public GameReviewAdapter(Context context, RatingBar.OnRatingBarChangeListener listener) {
		mListener = listener;
		mOrangeColor = context.getResources().getColor(R.color.orange);
		mSecondaryColor = context.getResources().getColor(R.color.text_color_secondary);
		dateFormatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormatOut = new SimpleDateFormat("dd/MM/yyyy");
		
		mReviews = new ArrayList<Review>();
		mSeparatorsSet = new TreeSet<Integer>();
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addReviewItem(Review item) {
		mReviews.add(item);
		notifyDataSetChanged();
	}

	public void addRatingItem(Review item) {
		mReviews.add(item);
		// save separator position
		mSeparatorsSet.add(mReviews.size() - 1);
		notifyDataSetChanged();
	}
	
	public void addAll(ArrayList<Review> reviews) {
		if(reviews == null || reviews.isEmpty()) {
			return;
		}
		
		mReviews.addAll(reviews);
		notifyDataSetChanged();
	}
	
	public void setReviewCount(String reviewCount) {
		mReviewCount = reviewCount;
		notifyDataSetChanged();
	}
	
	/**
	 * No redraw is requested here, so the change shows on the next refresh, such as
	 * setReviewCount.
	 */
	public void setUserReview(boolean isUserReview) {
		mHasUserReview = isUserReview;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_RATING_ITEM
				: TYPE_REVIEW_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mReviews.size();
	}

	@Override
	public Review getItem(int position) {
		return mReviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The type decides which layout to inflate and which holder fields exist; a recycled view
		// always comes from the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_REVIEW_ITEM:
				convertView = mInflater.inflate(
						R.layout.game_reviews_item, parent, false);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.txtReviewBy = (TextView) convertView.findViewById(R.id.txtReviewBy);
				holder.txtReviewDate = (TextView) convertView.findViewById(R.id.txtReviewDate);
				holder.txtReview = (TextView) convertView.findViewById(R.id.txtReview);
				break;
			case TYPE_RATING_ITEM:
				convertView = mInflater.inflate(
						R.layout.game_rating_item, parent, false);
				holder.lblRateGame = (TextView) convertView.findViewById(R.id.lblRateGame);
				holder.txtReviewCount = (TextView) convertView.findViewById(R.id.txtReviewCount);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.ratingBar.setOnRatingBarChangeListener(mListener);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type == TYPE_REVIEW_ITEM) {
			populateReviews(position, holder);
		} else {
			populateRating(position, holder);
		}
		
		return convertView;
	}
	
	private void populateRating(int position, ViewHolder holder) {
		if(mReviewCount != null) {
			String temp = mReviewCount + " Users reviewed this game";
			SpannableString spannable= new SpannableString(temp);
			// Only the count is colored: with "12", the first 2 characters of "12 Users reviewed
			// this game" turn orange.
			spannable.setSpan(new ForegroundColorSpan(mOrangeColor), 0, mReviewCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txtReviewCount.setText(spannable, TextView.BufferType.SPANNABLE);
			holder.txtReviewCount.setVisibility(View.VISIBLE);
		} else {
			holder.txtReviewCount.setVisibility(View.GONE);
		}
		
		// Once the user has reviewed, the rating bar and its label are hidden so no second rating
		// can be given.
		if(mHasUserReview) {
			holder.ratingBar.setVisibility(View.GONE);
			holder.lblRateGame.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.lblRateGame.setVisibility(View.VISIBLE);
			// Reset to 0 so a recycled rating row does not show stars picked earlier.
			holder.ratingBar.setRating(0);
		}
		
		
	}
	private void populateReviews(int position, ViewHolder holder) {
		Review review = getItem(position);
		float rating = 0f;
		try {
			// Same fallback as the list: a missing or non-numeric rating shows an empty bar.
			rating = Float.parseFloat(review.getRating());
		} catch (NumberFormatException | NullPointerException e) {
		}
		holder.ratingBar.setRating(rating);
		
		holder.txtReviewBy.setText(review.getReviewBy());
		holder.txtReviewDate.setText(review.getReviewDate());
    	// Nulls become empty strings so the concatenation and span offsets below never see null.
    	String title = review.getTitle() == null ? "" : review.getTitle();
    	String description = review.getDescription() == null ? "" : review.getDescription();
    	if(TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
    		holder.txtReview.setVisibility(View.GONE);
    	} else {
    		// With title "Great" and description "Fun game", the text is "Great Fun game" and the
    		// span runs from 5 to 14, coloring " Fun game" while the title keeps the default
    		// color; an empty title leaves a leading space.
    		String temp = title + " " + description;
        	SpannableString spannable = new SpannableString(temp);
        	spannable.setSpan(new ForegroundColorSpan(mSecondaryColor), title.length(), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	holder.txtReview.setVisibility(View.VISIBLE);
        	holder.txtReview.setText(spannable, TextView.BufferType.SPANNABLE);
    	}
	}
}
