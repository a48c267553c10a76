/*
 * Per-user flags for a game, read by Gson from the short JSON keys fbdlt and iswslist; the boolean
 * stays false when the key is absent.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

	@SerializedName("fbdlt")
	private String fbDownloads;

	@SerializedName("iswslist")
	private boolean isInWishlist;

	public boolean isInWishlist() {
		return isInWishlist;
	}

	public void setInWishlist(boolean isInWishlist) {
		this.isInWishlist = isInWishlist;
	}

	public String getFbDownloads() {
		return fbDownloads;
	}

	public void setFbDownloads(String fbDownloads) {
		this.fbDownloads = fbDownloads;
	}

}
