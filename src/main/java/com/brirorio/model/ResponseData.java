/*
 * Base of the response payloads that Gson fills: a message, a game id and optional paging, each
 * read under its JSON key, with subclasses such as SearchResponseData and ReviewResponseData
 * adding their own fields.
 */
package com.brirorio.model;

import com.google.gson.annotations.SerializedName;

public class ResponseData {

	@SerializedName("msg")
	private String message;

	@SerializedName("game_id")
	private String gameId;

	private Pagination pagination;

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

}
