/*
 * Full payload for one game: the inherited message, game id and paging plus download info, game
 * info, per-user data, media and related games, each mapped by Gson from its JSON key.
 */
package com.brirorio.model.game.details;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;
import com.brirorio.model.game.DownloadInfo;
import com.brirorio.model.game.GameInfo;
import com.brirorio.model.game.UserInfo;

import java.util.ArrayList;

public class GameDetailsResponseData extends ResponseData {

	@SerializedName("dl_detail")
	private DownloadInfo downloadInfo;

	@SerializedName("game_info")
	private GameInfo gameInfo;

	@SerializedName("user_data")
	private UserInfo userInfo;

	/**
	 * Read from the media key; it stays null rather than empty when the key is missing, so it must
	 * be checked before iterating.
	 */
	@SerializedName("media")
	private ArrayList<Media> images;

	/**
	 * Related entries reuse GameInfo, the same type as game_info, so each carries the same fields
	 * as the main game.
	 */
	@SerializedName("game_related")
	private ArrayList<GameInfo> relatedGames;

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ArrayList<Media> getImages() {
		return images;
	}

	public void setImages(ArrayList<Media> images) {
		this.images = images;
	}

	public ArrayList<GameInfo> getRelatedGames() {
		return relatedGames;
	}

	public void setRelatedGames(ArrayList<GameInfo> relatedGames) {
		this.relatedGames = relatedGames;
	}

}
