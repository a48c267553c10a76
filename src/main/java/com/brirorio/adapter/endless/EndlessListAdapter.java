/*
 * Adapts a wrapped ListAdapter to EndlessAdapter and hands the load step to an
 * EndlessAdapterListener. It supplies one shared footer row that switches between a progress
 * spinner and a retry message with a button. getPendingView inflates that footer lazily, and after
 * that showProgress and showRetry toggle its widgets. Retry taps are forwarded to an optional
 * OnRetryListener.
 */
package com.brirorio.adapter.endless;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirorio.game.R;
import com.brirorio.util.Logger;
import com.brirorio.widget.EndlessAdapter;
import com.brirorio.widget.OnRetryListener;

public class EndlessListAdapter extends EndlessAdapter implements View.OnClickListener {

	/**
	 * Built on the first getPendingView call and reused on every later call, so the three widget
	 * fields below all belong to this single view.
	 */
	private View pendingView;
	private EndlessAdapterListener mDataListener;
	private OnRetryListener mRetryListener;
	private TextView txtMessage;
	private ProgressBar progressBar;
	private Button btnRetry;

	public interface EndlessAdapterListener {
		
		public boolean onLoadEndlessAdapter();
	}

	public EndlessListAdapter(ListAdapter wrapped, EndlessAdapterListener dataListener) {
		super(wrapped);
		mDataListener = dataListener;
		setRunInBackground(false);
	}

	public EndlessListAdapter(ListAdapter wrapped, EndlessAdapterListener dataListener, OnRetryListener retryListener) {

		super(wrapped);
		mRetryListener = retryListener;
		mDataListener = dataListener;
		setRunInBackground(false);
	}

	/**
	 * Inflates list_progress_item with a null parent only the first time, looks up its widgets and
	 * makes this adapter the retry button's click handler; later calls return the same view
	 * whatever parent is passed.
	 */
	protected View getPendingView(ViewGroup parent) {

		if (pendingView == null) {

			pendingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_progress_item, null);
			progressBar = (ProgressBar) pendingView.findViewById(R.id.progressBar);
			txtMessage = (TextView) pendingView.findViewById(R.id.txtMessage);
			txtMessage.setText("No internet connection.");
			btnRetry = (Button) pendingView.findViewById(R.id.btnRetry);
			btnRetry.setOnClickListener(this);
		}
		return pendingView;
	}

	/**
	 * Needs getPendingView to have run first, because progressBar, btnRetry and txtMessage are
	 * only assigned there.
	 */
	public void showProgress() {

	    Logger.e("Brirorio-Game", "showProgress");
		progressBar.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		txtMessage.setVisibility(View.GONE);
	}

	public void showRetry() {
	    
	    Logger.e("Brirorio-Game", "showRetry");
		progressBar.setVisibility(View.GONE);
		btnRetry.setVisibility(View.VISIBLE);
		txtMessage.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean cacheInBackground() {

		// The listener does the actual loading, and its boolean result is passed back to
		// EndlessAdapter unchanged.
		return mDataListener.onLoadEndlessAdapter();
	}

	@Override
	protected void appendCachedData() {
	}
	
	public ListAdapter getListAdapter() {
		
		return getWrappedAdapter();
	}

    @Override
    public void onClick(View v) {
        // Only the three-argument constructor sets this, so with the two-argument constructor
        // retry taps do nothing.
        if(mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }
}
