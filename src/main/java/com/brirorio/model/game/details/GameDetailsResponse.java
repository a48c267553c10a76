/*
 * Response envelope carrying a GameDetailsResponseData as its responseData payload, set and read
 * through its accessors.
 */
package com.brirorio.model.game.details;

import com.brirorio.model.Response;

public class GameDetailsResponse extends Response {

	private GameDetailsResponseData responseData;

	public GameDetailsResponseData getResponseData() {
		return responseData;
	}

	public void setResponseData(GameDetailsResponseData responseData) {
		this.responseData = responseData;
	}
}
