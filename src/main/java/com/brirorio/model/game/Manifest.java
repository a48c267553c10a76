/*
 * Maps package_name and version_code from JSON; the version code is kept as a string, not a
 * number.
 */
package com.brirorio.model.game;

import com.google.gson.annotations.SerializedName;

public class Manifest {

	@SerializedName("package_name")
	private String packageName;

	@SerializedName("version_code")
	private String versionCode;

	public String getPackageName() {
		return packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

}
