package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirorio.game.home.MainActivity;
import com.brirorio.model.genre.DrawerItem;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Helpers of the browsing tests: waits that let the clock run (Volley delivers images 100 ms late). */
final class Browse {

	private Browse() {
	}

	static void waitFor(final Callable<Boolean> condition) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				return condition.call();
			}
		});
	}

	static Fragment shown(FragmentActivity activity, int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** Taps the drawer row with the given title. */
	static void tapDrawer(MainActivity main, String title) throws Exception {
		final ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		waitFor(() -> drawer.getAdapter().getCount() > 9);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (title.equals(((DrawerItem) drawer.getAdapter().getItem(i)).getTitle())) {
				drawer.performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no drawer row " + title);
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

	static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(Host.app().getPackageManager()).installPackage(info);
	}

	/** Asserts that the next activity the app asked to start is of the given class; returns its intent. */
	static Intent started(Class<?> cls) {
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
