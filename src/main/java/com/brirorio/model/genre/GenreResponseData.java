/*
 * Genre payload whose list of DrawerItem entries is read from the categories key.
 */
package com.brirorio.model.genre;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

import java.util.ArrayList;

public class GenreResponseData extends ResponseData {

	/**
	 * The field is public as well as exposed by accessors, so the list can be replaced without the
	 * setter.
	 */
	@SerializedName("categories")
	public ArrayList<DrawerItem> drawerItems;

	public ArrayList<DrawerItem> getDrawerItems() {
		return drawerItems;
	}

	public void setDrawerItems(ArrayList<DrawerItem> genreList) {
		this.drawerItems = genreList;
	}

}
