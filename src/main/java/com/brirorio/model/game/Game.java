/*
 * Groups a game's download, descriptive and per-user data as Gson reads them from the dl_detail,
 * game_info and user_data keys; GameDetailsResponseData declares the same three keys alongside
 * media and related games.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;

public class Game {

	@SerializedName("dl_detail")
	private DownloadInfo downloadInfo;

	@SerializedName("game_info")
	private GameInfo gameInfo;

	@SerializedName("user_data")
	private UserInfo userInfo;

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

}
