/*
 * Response envelope carrying a ReviewResponseData as responseData, read and replaced through its
 * accessors.
 */
package com.brirorio.model.game.reviews;

import com.brirorio.model.Response;

public class ReviewResponse extends Response {

	private ReviewResponseData responseData;

	public ReviewResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(ReviewResponseData responseData) {
		this.responseData = responseData;
	}
}
