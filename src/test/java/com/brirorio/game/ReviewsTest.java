/*
 * Covers game reviews at two levels. The first test works through the details screen: it lists one
 * review, rates with the Cancel and Submit buttons, and after a submit the list reloads with two
 * reviews and the daily submit counter rises. The reviews and rate helpers tap the Reviews tab and
 * move the list's rating bar until a new dialog shows. The second test drives GameReviewAdapter
 * directly for the count line and for a review without a title. The third checks
 * Utils.checkCounter's daily limit against the date and counter stored in LocalStorageService.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirorio.adapter.GameReviewAdapter;
import com.brirorio.connect.LocalStorageService;
import com.brirorio.connect.UserContext;
import com.brirorio.connect.Utils;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.model.game.reviews.Review;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J5: reviews of a game; rating signs in first, Cancel posts nothing, Submit posts and reloads. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	/** Taps Reviews on the details screen; returns the texts of its list once it shows that count line. */
	private static List<String> reviews(GameDetailsActivity details, String count) throws Exception {
		// Tapping Details first means the tap on Reviews always selects the tab anew, so the list
		// is fetched again after every change.
		details.findViewById(R.id.radDetails).performClick();
		details.findViewById(R.id.radReviews).performClick();
		Host.waitForText(details, count);
		Steps.settle();
		return Host.texts(details.findViewById(R.id.reviewList));
	}

	/** Rates the game from the list's rating row; returns the rating dialog once it shows. */
	private static Dialog rate(GameDetailsActivity details, float stars) throws Exception {
		// The dialog showing before the rating is kept, so the wait ends only on a newer one.
		Dialog before = ShadowDialog.getLatestDialog();
		ListView list = (ListView) details.findViewById(R.id.reviewList);
		((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar)).setRating(stars);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March gives 2 in this string.
		return c.get(Calendar.DATE) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR);
	}

	@Test
	public void rateSignsInThenCancelPostsNothingAndSubmitPostsReloadsAndEarns() throws Exception {
		MainActivity main = Host.start();
		GameDetailsActivity details = Steps.details(main, "Action", "Space Ace", "Download");
		// A review row's texts are the poster, the date, and the title joined to the comment.
		List<String> ben = Arrays.asList("Ben Okafor", "2014-06-01", "Fast Quick rounds.");
		List<String> before = new ArrayList<String>(Arrays.asList("1 Users reviewed this game", "Rate this game"));
		before.addAll(ben);
		assertEquals(before, reviews(details, "1 Users reviewed this game"));

		Dialog dialog = rate(details, 4);
		assertEquals(4, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0);
		// Rating has signed the user in, so the stored user id is now 1001.
		assertEquals("1001", UserContext.fbUserID);
		dialog.findViewById(R.id.btnCancel).performClick();
		// After Cancel the list is unchanged, still one review.
		assertEquals(before, reviews(details, "1 Users reviewed this game"));

		LocalStorageService.instance().setDate(today());
		// Today's date with a zero counter makes this submit the day's first, which is why the
		// counter reads 1 at the end.
		LocalStorageService.instance().setReviewSubmitCounter(0);
		dialog = rate(details, 5);
		((EditText) dialog.findViewById(R.id.edtTitle)).setText("Smooth");
		((EditText) dialog.findViewById(R.id.edtDescription)).setText("Runs well.");
		dialog.findViewById(R.id.btnSubmit).performClick();
		Host.waitForText(details, "2 Users reviewed this game");
		Steps.settle();
		ListView list = (ListView) details.findViewById(R.id.reviewList);
		List<String> after = new ArrayList<String>(Arrays.asList("2 Users reviewed this game", "Asha Rao",
				LocalDate.now().toString(), "Smooth Runs well."));
		after.addAll(ben);
		assertEquals(after, Host.texts(list));
		// After the user's own review the rating row hides its bar.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ratingBar).getVisibility());
		// The new review comes first and keeps its five stars.
		assertEquals(5, ((RatingBar) list.getChildAt(1).findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(1, LocalStorageService.instance().getReviewSubmitCounter());
	}

	@Test
	public void ratingRowShowsTheCountOnceItArrivesAndAReviewNeedsNoTitle() {
		GameReviewAdapter adapter = new GameReviewAdapter(Host.app(), null);
		adapter.addRatingItem(null);
		// The JSON has no title, and Gson reads the single-quoted JSON because its default parsing
		// is lenient.
		adapter.addReviewItem(new Gson().fromJson("{'comment':'Just fun','postedby':'Kim Park','rating':'3'}", Review.class));
		ListView list = new ListView(Host.app());
		// The rating row is built before any count is known, so the view starts without one.
		View rating = adapter.getView(0, null, list);
		adapter.setReviewCount("2");
		// Reusing the same view after setReviewCount shows the count, so a count that arrives late
		// still appears.
		assertEquals(View.VISIBLE, adapter.getView(0, rating, list).findViewById(R.id.txtReviewCount).getVisibility());
		TextView review = (TextView) adapter.getView(1, null, list).findViewById(R.id.txtReview);
		// With no title the text is just the comment, trimmed of the space a missing title leaves.
		assertEquals("Just fun", review.getText().toString().trim());
	}

	@Test
	public void reviewPointsCountThreeTimesADayAndAgainTheNextDay() {
		LocalStorageService storage = LocalStorageService.instance();
		storage.setDate(today());
		storage.setReviewSubmitCounter(0);
		assertTrue(Utils.checkCounter(4));
		assertTrue(Utils.checkCounter(4));
		assertTrue(Utils.checkCounter(4));
		// The fourth call on the same day is refused, and the counter stays at 3.
		assertFalse(Utils.checkCounter(4));
		assertEquals(3, storage.getReviewSubmitCounter());

		// A stored date other than today makes the next call start a new day.
		storage.setDate("1-0-2000");
		assertTrue(Utils.checkCounter(4));
		assertTrue(Utils.checkCounter(4));
		// Both calls pass yet the counter reads 1, so the call that finds a new day restarts the
		// count instead of adding to it.
		assertEquals(1, storage.getReviewSubmitCounter());
	}
}
