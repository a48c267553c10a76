package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Helpers of the browsing tests. */
final class Browse {

	private Browse() {
	}

	static Fragment shown(FragmentActivity activity, int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** Scrolls the list down by a screen, as a swipe does. */
	static void scrollDown(ListView list) {
		list.scrollListBy(list.getHeight());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The row at the given list position, scrolled into view. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The stub server's images are 64 px wide, the app's own drawables 48 px. */
	static boolean fromServer(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
	}

	/** Asserts that the next activity the app asked to start is of the given class; returns its intent. */
	static Intent started(Class<?> cls) {
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
