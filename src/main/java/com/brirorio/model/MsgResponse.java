/*
 * Adds one ResponseData payload field to the status, result and error of Response.
 */
package com.brirorio.model;

public class MsgResponse extends Response {

	private ResponseData responseData;

	public ResponseData getResponseData() {
		return responseData;
	}

}
