/*
 * Shows a dialog where the user sets a star rating, a title and a description, prefilled from the
 * fragment arguments, and passes the result to a ReviewDialogListener. The static factories put
 * the values into the arguments bundle, and populateView reads the rating, title and description
 * back when the view is built. Cancel calls onCancel and Submit passes the trimmed text and the
 * current rating to onSubmit; both then dismiss the dialog. The listener comes from
 * setReviewListener, or from the parent fragment after recreation, and must be set before either
 * button is pressed.
 */
package com.brirorio.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.brirorio.game.R;

public class RatingDialogFragment extends DialogFragment implements
		RatingBar.OnRatingBarChangeListener, TextWatcher, View.OnClickListener {

	/**
	 * Argument keys; the six-argument factory also stores game id, user id and reviewer, but
	 * populateView reads only rating, title and description.
	 */
	private static final String KEY_RATING = "rating";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_GAME_ID = "gameId";
	private static final String KEY_REVIEW_BY= "reviewBy";

	/**
	 * Set by the showing fragment, or taken from the parent fragment when the system recreates the
	 * dialog; onClick calls it without a null check.
	 */
	ReviewDialogListener mListener;

	private EditText edtTitle;
	private EditText edtDescription;
	private RatingBar ratingBar;
	private TextView txtCharCount;

	private Button btnCancel;
	private Button btnSubmit;

	public static RatingDialogFragment newInstance(final String gameId,final String userId, String reviewBy,float rating) {
		// Stores the ids and reviewer with a null title and description, so the text fields start
		// empty.
		return newInstance(gameId ,userId , reviewBy,null, null, rating);
	}

	public static RatingDialogFragment newInstance(float rating) {
		// Resolves to the title/description factory with both null, so no ids or reviewer are
		// stored.
		return newInstance(null, null, rating);
	}

	public static RatingDialogFragment newInstance(final String gameId,final String userId,String reviewBy, String title,
			String description, float rating) {
		Bundle args = new Bundle();
		args.putString(KEY_GAME_ID, gameId);
		args.putString(KEY_USER_ID, userId);
		args.putString(KEY_REVIEW_BY, reviewBy);
		args.putFloat(KEY_RATING, rating);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_DESCRIPTION, description);

		RatingDialogFragment fragment = new RatingDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static RatingDialogFragment newInstance(String title,
			String description, float rating) {
		// Leaves game id, user id and reviewer out of the bundle.
		Bundle args = new Bundle();
		args.putFloat(KEY_RATING, rating);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_DESCRIPTION, description);

		RatingDialogFragment fragment = new RatingDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A dialog the system recreates gets the fragment that showed it back as its listener.
		if (mListener == null && getParentFragment() instanceof ReviewDialogListener) {
			mListener = (ReviewDialogListener) getParentFragment();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// The no-title feature has to be requested before the dialog's content is set, which
		// happens after onCreateView returns; the transparent window lets the layout draw its own
		// background.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		final View rootView = inflater.inflate(R.layout.fragment_dialog_rating,
				container, false);

		txtCharCount = (TextView) rootView.findViewById(R.id.txtCharCount);
		edtTitle = (EditText) rootView.findViewById(R.id.edtTitle);
		edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
		// Caps the description at four visible lines and lets longer text scroll inside the field.
		edtDescription.setScroller(new Scroller(getActivity()));
		edtDescription.setMaxLines(4);
	    edtDescription.setVerticalScrollBarEnabled(true);
	    edtDescription.setMovementMethod(new ScrollingMovementMethod());
		// Registered before populateView, so each edit, including the prefill, updates the counter
		// through afterTextChanged.
		edtDescription.addTextChangedListener(this);

		ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);

		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		populateView();

		return rootView;
	}

	public void setReviewListener(ReviewDialogListener listener) {
		mListener = listener;
	}

	private void populateView() {
		Bundle args = getArguments();
		// Factories always store a rating; title and description may be null, which leaves the
		// fields empty.
		float rating = args.getFloat(KEY_RATING);
		String title = args.getString(KEY_TITLE);
		String description = args.getString(KEY_DESCRIPTION);

		ratingBar.setRating(rating);
		edtTitle.setText(title);
		edtDescription.setText(description);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the current length against 160; for example, a 42-character description shows "42
		// / 160".
		txtCharCount.setText(s.length() + " / 160");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnCancel:
			// Cancel notifies the listener before dismissing; Submit hands over the review first,
			// while the views still hold the entered values.
			mListener.onCancel();
			dismiss();
			break;
		case R.id.btnSubmit:
			postReview();
			dismiss();
			break;
		}
	}

	private void postReview() {
		// Trimmed, so whitespace-only input reaches onSubmit as an empty string.
		String title = edtTitle.getText().toString().trim();
		String description = edtDescription.getText().toString().trim();
		float rating = ratingBar.getRating();

		mListener.onSubmit(rating, title, description);
	}

	/**
	 * Implemented by whoever shows the dialog; onSubmit gets the rating exactly as the bar reports
	 * it.
	 */
	public interface ReviewDialogListener {
		public void onCancel();

		public void onSubmit(float rating, String title, String description);
	}
}
