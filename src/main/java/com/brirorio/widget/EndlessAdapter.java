package com.brirorio.widget;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and adds a pending row at the end while more data is expected. Showing that
 * row calls cacheInBackground() (in an AsyncTask, or on the UI thread after
 * setRunInBackground(false)); once it returns false the row is no longer added. onDataReady()
 * refreshes the list, and the next time the row shows the next load starts.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final ListAdapter mWrapped;
	private View mPendingView;
	private boolean mKeepOnAppending = true;
	private boolean mRunInBackground = true;

	public EndlessAdapter(ListAdapter wrapped) {
		mWrapped = wrapped;
		mWrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected abstract View getPendingView(ViewGroup parent);

	protected abstract boolean cacheInBackground();

	protected abstract void appendCachedData();

	public void setRunInBackground(boolean runInBackground) {
		mRunInBackground = runInBackground;
	}

	protected ListAdapter getWrappedAdapter() {
		return mWrapped;
	}

	public void onDataReady() {
		mPendingView = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWrapped.getCount() + (mKeepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < mWrapped.getCount() ? mWrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < mWrapped.getCount() ? mWrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < mWrapped.getCount() ? mWrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < mWrapped.getCount() && mWrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mWrapped.getCount()) {
			return mWrapped.getView(position, convertView, parent);
		}
		if (mPendingView == null) {
			mPendingView = getPendingView(parent);
			if (mRunInBackground) {
				new AppendTask().execute();
			} else {
				final boolean keepOnAppending = cacheInBackground();
				// the list is laying out this row: change the count after that
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setKeepOnAppending(keepOnAppending);
					}
				});
			}
		}
		return mPendingView;
	}

	private void setKeepOnAppending(boolean keepOnAppending) {
		if (keepOnAppending != mKeepOnAppending) {
			mKeepOnAppending = keepOnAppending;
			notifyDataSetChanged();
		}
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return cacheInBackground();
		}

		@Override
		protected void onPostExecute(Boolean keepOnAppending) {
			mKeepOnAppending = keepOnAppending;
			appendCachedData();
			onDataReady();
		}
	}
}
