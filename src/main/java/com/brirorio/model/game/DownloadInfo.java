/*
 * Describes how a game is downloaded: size text, the link under the JSON key download and a
 * Manifest object, all filled by Gson; Game and GameDetailsResponseData both hold one under
 * dl_detail.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo {

	@SerializedName("game_size")
	private String gameSize;

	@SerializedName("download")
	private String gameUrl;

	@SerializedName("manifest")
	private Manifest gameManifest;

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGameSize() {
		return gameSize;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public Manifest getGameManifest() {
		return gameManifest;
	}

	public void setGameManifest(Manifest gameManifest) {
		this.gameManifest = gameManifest;
	}

}
