package com.brirorio.model.genre;

import com.google.gson.annotations.SerializedName;

/**
 * A navigation drawer row: a genre from the API with an icon URL, or a fixed item with a local
 * icon resource.
 */
public class DrawerItem {

	@SerializedName("name")
	private String title;

	@SerializedName("icon")
	private String url;

	private transient int resId;

	public DrawerItem(String title, int resId) {
		this.title = title;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getResId() {
		return resId;
	}

}
