/*
 * One media item read from JSON, with its kind in type and its address in url.
 */
package com.brirorio.model.game.details;

import com.google.gson.annotations.SerializedName;

public class Media {

	/**
	 * "image" or "video".
	 */
	@SerializedName("type")
	private String type;

	@SerializedName("url")
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
