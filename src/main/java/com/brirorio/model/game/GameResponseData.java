/*
 * A payload whose JSON games array becomes gameList; gameList stays null when the reply has no
 * such key.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

import java.util.ArrayList;

public class GameResponseData extends ResponseData {

	@SerializedName("games")
	private ArrayList<Game> gameList;

	public ArrayList<Game> getGameList() {
		return gameList;
	}

}
