package com.brirorio.connect;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture from a URL: Utils.loadImageFromUrl loads it off the UI thread and sets it on
 * the calling thread.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		Utils.loadImageFromUrl(imageView, url);
	}
}
