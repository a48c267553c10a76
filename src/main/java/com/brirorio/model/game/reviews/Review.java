/*
 * One review read from JSON, where three keys differ from the field names: comment fills
 * description, postedby fills reviewBy and date fills reviewDate. Rating and date stay strings.
 */
package com.brirorio.model.game.reviews;

import com.google.gson.annotations.SerializedName;

public class Review {

	@SerializedName("title")
	private String title;

	@SerializedName("comment")
	private String description;

	@SerializedName("rating")
	private String rating;

	@SerializedName("postedby")
	private String reviewBy;

	@SerializedName("date")
	private String reviewDate;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getRating() {
		return rating;
	}

	public String getReviewBy() {
		return reviewBy;
	}

	public String getReviewDate() {
		return reviewDate;
	}

}
