/*
 * Response envelope whose payload is a GameResponseData, kept in responseData and exposed through
 * its getter and setter.
 */
package com.brirorio.model.game;

import com.brirorio.model.Response;

public class GameResponse extends Response {

	private GameResponseData responseData;

	public GameResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(GameResponseData responseData) {
		this.responseData = responseData;
	}
}
