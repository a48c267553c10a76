package com.brirorio.game.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.R;

import java.util.ArrayList;

/**
 * A game's gallery images, full screen and paged, starting at the tapped one.
 */
public class GameGalleryActivity extends Activity {

	private static final String KEY_POSITION = "position";
	private static final String KEY_IMAGES = "images";

	private ArrayList<String> mImages;
	private ImageLoader mImageLoader;

	public static Intent newIntent(Context context, int position, ArrayList<String> images) {
		Intent intent = new Intent(context, GameGalleryActivity.class);
		intent.putExtra(KEY_POSITION, position);
		intent.putStringArrayListExtra(KEY_IMAGES, images);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImages = getIntent().getStringArrayListExtra(KEY_IMAGES);
		mImageLoader = BrirorioGameApp.getInstance().getImageLoader();

		ViewPager pager = new ViewPager(this);
		setContentView(pager);
		pager.setAdapter(new GalleryAdapter());
		pager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GameGalleryActivity.this);
			mImageLoader.get(mImages.get(position), ImageLoader.getImageListener(imageView, 0, R.drawable.ic_launcher));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
