package com.brirorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal strip of adapter views, built on the framework Gallery (setAdapter,
 * setOnItemClickListener come from it).
 */
@SuppressWarnings("deprecation")
public class TwoWayView extends Gallery {

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUnselectedAlpha(1f);
	}

	public void setItemMargin(int margin) {
		setSpacing(margin);
	}
}
