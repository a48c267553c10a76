// Stand-in for the App42 client SDK's PAE_Constants: names of the signed request parameters.
package com.beltenor.app42.paas.sdk.android.util;

public enum PAE_Constants {
	API_KEYS("apiKey"), VERSION("version"), TIME_SATMP("timeStamp");

	private final String value;

	PAE_Constants(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
