/*
 * Review payload: the inherited message, game id and paging, plus a single user_reviews entry and
 * a reviews list.
 */
package com.brirorio.model.game.reviews;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

import java.util.ArrayList;

public class ReviewResponseData extends ResponseData {

	/**
	 * total_search_count arrives here as a String, while Pagination reads the same key as an int;
	 * the two classes map it independently.
	 */
	@SerializedName("total_search_count")
	private String reviewCount;

	@SerializedName("user_reviews")
	private Review userReviews;

	@SerializedName("reviews")
	private ArrayList<Review> reviewsList;

	public Review getUserReviews() {
		return userReviews;
	}

	public void setUserReviews(Review userReviews) {
		this.userReviews = userReviews;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public ArrayList<Review> getReviewsList() {
		return reviewsList;
	}

	public void setReviewsList(ArrayList<Review> reviewList) {
		this.reviewsList = reviewList;
	}
}
