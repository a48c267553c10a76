package com.brirorio.model.home;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.game.Game;

import java.util.ArrayList;

/**
 * A home row: a named section of games, or an ad with a banner and a link and no games.
 */
public class Section {

	@SerializedName("name")
	private String name;

	@SerializedName("msg")
	private String message;

	@SerializedName("banner")
	private String banner;

	@SerializedName("link")
	private String link;

	@SerializedName("games")
	private ArrayList<Game> gameList;

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public String getBanner() {
		return banner;
	}

	public String getLink() {
		return link;
	}

	public ArrayList<Game> getGameList() {
		return gameList;
	}

}
