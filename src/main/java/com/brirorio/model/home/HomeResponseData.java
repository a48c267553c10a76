/*
 * A payload whose JSON sections array becomes the list of home rows; the list is null when the key
 * is absent.
 */
package com.brirorio.model.home;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

import java.util.ArrayList;

public class HomeResponseData extends ResponseData {

	@SerializedName("sections")
	private ArrayList<Section> sectionList;

	public ArrayList<Section> getSectionList() {
		return sectionList;
	}

}
