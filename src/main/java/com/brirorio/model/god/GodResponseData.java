/*
 * A payload that carries an id and a banner string, read from the JSON keys of the same names.
 */
package com.brirorio.model.god;

import com.google.gson.annotations.SerializedName;
import com.brirorio.model.ResponseData;

public class GodResponseData extends ResponseData {

	@SerializedName("id")
	private String id;

	@SerializedName("banner")
	private String banner;

	public String getId() {
		return id;
	}

	public String getBanner() {
		return banner;
	}

}
