/*
 * Shows a one-button alert with the connection title and message, and OK has no listener, so it
 * only closes the dialog.
 */
package com.brirorio.util;

import android.app.AlertDialog;
import android.content.Context;

import com.brirorio.game.AlertText;

public class DialogUtil {

	public static void showNoNetwork(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AlertText.TITLE_CONNECTION);
		builder.setMessage(AlertText.MSG_CONNECTION);
		builder.setPositiveButton(AlertText.BTN_OK, null);
		builder.show();
	}
}
