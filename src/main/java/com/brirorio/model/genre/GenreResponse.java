/*
 * Response envelope carrying a GenreResponseData as responseData, exposed through its getter and
 * setter.
 */
package com.brirorio.model.genre;

import com.brirorio.model.Response;

public class GenreResponse extends Response {

	private GenreResponseData responseData;

	public GenreResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(GenreResponseData responseData) {
		this.responseData = responseData;
	}

}
