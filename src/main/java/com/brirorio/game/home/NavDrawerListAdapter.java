/*
 * Supplies the rows of a navigation drawer list from an ordered list of drawer items, some of
 * which are separator rows that cannot be clicked. Items are appended through addItem,
 * addSeparatorItem or addAll, and the list is told to refresh when something was added. Separator
 * positions are kept in a sorted set that getItemViewType checks. getView picks one of two layouts
 * from that type and reuses views through a holder stored in the view tag. Icons come from a
 * bundled resource or a URL, depending on the row's position.
 */
package com.brirorio.game.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.model.genre.DrawerItem;

import java.util.ArrayList;
import java.util.TreeSet;

public class NavDrawerListAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Equals 2, so the list keeps a separate pool of recycled views for each layout.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	private ArrayList<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();
	/**
	 * Holds indexes into mDrawerItems, which stay correct only while items are appended and never
	 * inserted or removed.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public NavDrawerListAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
	}

	public void addItem(final DrawerItem item) {
		mDrawerItems.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final DrawerItem item) {
		mDrawerItems.add(item);
		// save separator position
		mSeparatorsSet.add(mDrawerItems.size() - 1);
		notifyDataSetChanged();
	}

	public ArrayList<DrawerItem> getItemList() {
		// Returns the backing list itself, so changes made through it skip both the refresh and
		// the separator positions.
		return this.mDrawerItems;
	}

	/**
	 * Appends the given items to the end of the list, if there are any.
	 * @param drawerItem items to append
	 */
	public void addAll(ArrayList<DrawerItem> drawerItem) {
		// Items added here are never recorded as separators, and an empty list causes no refresh.
		if (!drawerItem.isEmpty()) {
			mDrawerItems.addAll(drawerItem);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mDrawerItems.size();
	}

	@Override
	public DrawerItem getItem(int position) {
		return mDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(final int position) {
		// A separator position returns false, so that row cannot be clicked or selected.
		final int type = getItemViewType(position);

		switch (type) {
		case TYPE_ITEM:
			return true;
		case TYPE_SEPARATOR:
			return false;
		}

		return false;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView
				+ " type = " + type);
		ViewHolder holder = null;
		
		// A recycled view always has this position's type, so its tag holds a holder built for the
		// matching layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.nav_drawer_list_item, null);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.nav_drawer_list_item_separator, null);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
				break;

			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DrawerItem item = getItem(position);

		final String title = item.getTitle();
		holder.txtTitle.setText(title);
		
		// the first four and the last four items use local icons, the rest load theirs from a URL
		if (type == TYPE_ITEM) {
			if (position <= 3) {
				int resId = getItem(position).getResId();
				holder.imgIcon.setImageResource(resId);				
			} else if (position == mDrawerItems.size() - 1 || position == mDrawerItems.size() - 2 || position == mDrawerItems.size() - 3 || position == mDrawerItems.size() - 4) {
				int resId = getItem(position).getResId();
				holder.imgIcon.setImageResource(resId);				
			} else {
				String url = getItem(position).getUrl();
				// The placeholder 0 shows no image while loading, and ic_launcher is shown if the
				// request fails.
				mImageLoader.get(url, ImageLoader.getImageListener(holder.imgIcon, 0, R.drawable.ic_launcher));
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}

}
