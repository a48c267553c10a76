package com.brirorio.model;

/**
 * Base of the API replies: status and result of the call, and an error text that is null when
 * the call succeeded.
 */
public class Response {

	private String status;

	private String result;

	private String error;

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

}
