/*
 * Response envelope carrying a GodResponseData as responseData, exposed through its getter and
 * setter.
 */
package com.brirorio.model.god;

import com.brirorio.model.Response;

public class GodResponse extends Response {

	private GodResponseData responseData;

	public GodResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(GodResponseData responseData) {
		this.responseData = responseData;
	}

}
