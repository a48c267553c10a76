/*
 * Callback that LoadingProgress calls when its retry button is clicked.
 */
package com.brirorio.widget;

public interface OnRetryListener {
	public void onRetry();
}
