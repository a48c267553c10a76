/*
 * One search hit read from JSON: id, name and category, each a string bound by its @SerializedName
 * key.
 */
package com.brirorio.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchInfo {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("category")
	private String category;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

}
