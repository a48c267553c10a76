/*
 * Holds fixed English strings for dialog buttons, titles and messages as public constants.
 */
package com.brirorio.game;

public class AlertText {
	public static final String BTN_NO = "No";
	public static final String BTN_OK = "OK";
	public static final String BTN_YES = "Yes";
	public static final String MSG_CONNECTION = "No internet connection.";
	public static final String MSG_ERROR = "Something went wrong.";
	public static final String MSG_EXIT = "Are you sure you want to exit?";
	public static final String MSG_MAY_LIKE = "You may also like";
	public static final String MSG_NO_DATA = "Sorry, no results available.";
	/**
	 * Ends with a space so that the search term can be appended directly.
	 */
	public static final String MSG_NO_SEARCH_DATA = "No result found for "; 
	public static final String TITLE_CONNECTION = "Connection";

	
	public AlertText() {
	}
}
