/*
 * Response envelope carrying a SearchResponseData as responseData, exposed through its getter and
 * setter.
 */
package com.brirorio.model.search;

import com.brirorio.model.Response;

public class SearchResponse extends Response {

	private SearchResponseData responseData;

	public SearchResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(SearchResponseData responseData) {
		this.responseData = responseData;
	}

}
