/*
 * Drives a loading panel passed in as a View that contains progressBar, txtProgress and btnRetry
 * children. Each method does nothing when the view is null or not VISIBLE, so the panel must
 * already be visible for any change to show. The message methods hide the spinner and show text,
 * and restart reverses this. showError(Context, View) uses NetworkUtil to choose between the
 * network message and the generic one.
 */
package com.brirorio.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirorio.game.R;

public class LoadingUtil {

	/**
	 * Once the panel is GONE, no method in this class makes it visible again, since every one of
	 * them requires VISIBLE.
	 */
	public static void hide(View view) {	    	
    	if (view != null && view.getVisibility() == View.VISIBLE) {
    		view.setVisibility(View.GONE);
    	}
	}

	public static void restart(View view) {
		if (view != null && view.getVisibility() == View.VISIBLE) {
        	// These lookups assume the panel holds these ids; a missing child comes back null and
        	// the following call throws.
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.VISIBLE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	Button btnRetry = (Button) view.findViewById(R.id.btnRetry);
        	
        	
        	txtProgress.setVisibility(View.GONE);
        	btnRetry.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Leaves btnRetry as it was, so a retry button shown earlier stays on screen.
	 */
	public static void showMessage(View view, String msg) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.GONE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	txtProgress.setVisibility(View.VISIBLE);
        	txtProgress.setText(msg);
        }
	}
	
	public static void showError(Context ctx, View view) {
		// Example: when offline this shows "No internet connection." without a retry button; when
		// online it shows "Something went wrong."
		if (!NetworkUtil.isNetworkAvailable(ctx)) {
    		showNetworkError(view);
    	} else {
    		showError(view);
    	}
	}
	
	/**
	 * Shows the generic message whatever the connection state is.
	 */
	public static void showError(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.GONE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	txtProgress.setVisibility(View.VISIBLE);
        	txtProgress.setText("Something went wrong.");
        }
	}
	
	/**
	 * Does not touch btnRetry; use the listener overload to show the button.
	 */
	public static void showNetworkError(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.GONE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	txtProgress.setVisibility(View.VISIBLE);
        	txtProgress.setText("No internet connection.");
        }
	}

	/**
	 * Also shows btnRetry and replaces any earlier click listener on it.
	 */
	public static void showNetworkError(View view, View.OnClickListener listener) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.GONE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	Button btnRetry = (Button) view.findViewById(R.id.btnRetry);
        	
        	txtProgress.setVisibility(View.VISIBLE);
        	btnRetry.setVisibility(View.VISIBLE);
        	btnRetry.setOnClickListener(listener);
        	
        	txtProgress.setText("No internet connection.");
        }
	}
	
	/**
	 * Used when a load succeeds but returns nothing to show.
	 */
	public static void showDataError(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        	progressBar.setVisibility(View.GONE);
        	
        	TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
        	txtProgress.setVisibility(View.VISIBLE);
        	txtProgress.setText("Sorry, no results available.");
        }
	}
}
