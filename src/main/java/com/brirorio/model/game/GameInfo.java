/*
 * Holds one game's details as read from JSON, with each field bound to the key in its
 * @SerializedName, so the JSON keys must keep matching those annotations even if fields are
 * renamed. Every value except categories is kept as a string, including rating, downloads and
 * price. There are no setters, so the fields get their values only through deserialization.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameInfo {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	@SerializedName("url")
	private String url;

	@SerializedName("icon_url")
	private String iconUrl;

	@SerializedName("categories")
	private ArrayList<String> categories;

	/**
	 * Kept as text, so callers must parse it before comparing or sorting by number.
	 */
	@SerializedName("rating")
	private String rating;

	@SerializedName("downloads")
	private String downloads;

	@SerializedName("price")
	private String price;

	/**
	 * "Free", or the price text shown on the download button.
	 */
	@SerializedName("sub_st")
	private String subSt;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}

	public String getRating() {
		return rating;
	}

	public String getDownloads() {
		return downloads;
	}

	public String getPrice() {
		return price;
	}

	public String getSubSt() {
		return subSt;
	}

}
