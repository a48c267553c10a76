/*
 * Self-contained loading panel that inflates loading_progress_layout into itself and switches
 * between a spinner, a message and a retry button. showProgress makes the panel visible and resets
 * it to the spinner alone. The message methods act only while it is visible, so showProgress must
 * come before them. Retry clicks are passed to the OnRetryListener given to setOnRetryListener.
 */
package com.brirorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirorio.game.R;
import com.brirorio.util.NetworkUtil;

public class LoadingProgress extends RelativeLayout implements android.view.View.OnClickListener {

    private ProgressBar progressBar;
    private TextView txtMessage;

    private Button btnRetry;

    public LoadingProgress(Context context) {
        super(context);
        init();
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each of the three constructors calls this. Inflating with this as root attaches the layout's
     * children here, so the findViewById calls below can find them.
     */
    private void init() {
        inflate(getContext(), R.layout.loading_progress_layout, this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtMessage = (TextView) findViewById(R.id.txtMessage);

        btnRetry = (Button) findViewById(R.id.btnRetry);
        // The panel itself handles the click and passes it on to mListener in onClick.
        btnRetry.setOnClickListener(this);
    }

    private OnRetryListener mListener;
    
    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    /**
     * The only method here that can make the panel visible again after hide().
     */
    public void showProgress() {
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Like showUnknownError and showNoDataError, this leaves btnRetry unchanged, so an earlier
     * retry button stays unless showProgress runs first.
     */
    public void showMessage(String msg) {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(msg);
        }
    }

    /**
     * Offline leads to showRetry with its button; online leads to the generic error text.
     */
    public void showError() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showRetry();
        } else {
            showUnknownError();
        }
    }

    public void showUnknownError() {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("Something went wrong.");
        }
    }

    public void showRetry() {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("No internet connection.");
        }
    }

    public void showNoDataError() {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("Sorry, no results available.");
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, retry clicks do nothing.
        if (mListener != null) {
            mListener.onRetry();
        }
    }
}
