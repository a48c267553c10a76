/*
 * Response envelope carrying a HomeResponseData as responseData, exposed through its getter and
 * setter.
 */
package com.brirorio.model.home;

import com.brirorio.model.Response;

public class HomeResponse extends Response {

	private HomeResponseData responseData;

	public HomeResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(HomeResponseData responseData) {
		this.responseData = responseData;
	}

}
