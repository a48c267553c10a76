/*
 * Search payload adding, to the inherited message, game id and paging, a list of SearchInfo
 * entries read from the games key.
 */
package com.brirorio.model.search;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

import java.util.ArrayList;

public class SearchResponseData extends ResponseData {

	@SerializedName("games")
	private ArrayList<SearchInfo> gameList;

	public ArrayList<SearchInfo> getGameList() {
		return gameList;
	}

	public void setGameList(ArrayList<SearchInfo> gameList) {
		this.gameList = gameList;
	}

}
