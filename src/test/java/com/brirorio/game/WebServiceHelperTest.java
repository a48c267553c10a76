/*
 * Checks the JSON body that WebServiceHelper puts in the requests it queues. A listener on the
 * app's request queue decodes each queued body into sent, keyed by API path, and the test then
 * reads the last request stored for each path. It covers the games search criteria and pagination,
 * and whether details and review-list requests carry user_info before and after signing in.
 */
package com.brirorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.brirorio.net.WebServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** The store API requests WebServiceHelper builds: https, user_info, search criteria, pagination. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {

	/** The "request" object of the last request queued to each API path, over https. */
	private final Map<String, JSONObject> sent = new HashMap<String, JSONObject>();

	/**
	 * Runs on every queue event but keeps only REQUEST_QUEUED ones. The body is read as a form
	 * field params= holding URL-encoded JSON, and its "request" object is stored. The https base
	 * is cut from the URL so keys read "games" or "review/list"; a URL on any other base would
	 * stay whole as its key.
	 */
	private void record(Request<?> request, int event) {
		try {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				String form = URLDecoder.decode(new String(request.getBody(), "UTF-8").substring("params=".length()), "UTF-8");
				sent.put(request.getUrl().replace("https://mapi.gamestore.example/cmsadmin/api/v2/", ""), new JSONObject(form).getJSONObject("request"));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Drops the response: record captures each request when it is queued, so the assertions never
	 * wait for a reply.
	 */
	private static <T> Response.Listener<T> ignore() {
		return response -> {
		};
	}

	@Test
	public void requestsCarryUserInfoOnlySignedInSearchCriteriaAndPagination() throws Exception {
		BrirorioGameApp.getInstance().getRequestQueue().addRequestEventListener(this::record);
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(Host.app());

		// With no search text, criteria is sent as an empty string rather than an object; page 2
		// asks for ten records per page.
		helper.getSearchGame(2, null, ignore(), null);
		JSONObject all = sent.get("games");
		assertEquals("", all.get("criteria"));
		assertEquals("2", all.getJSONObject("pagination").getString("page_no"));
		assertEquals("10", all.getJSONObject("pagination").getString("per_page_record"));
		helper.getSearchGame(1, "sky", ignore(), null);
		JSONObject criteria = sent.get("games").getJSONObject("criteria");
		assertEquals("name sky like", criteria.getString("search_key") + " " + criteria.getString("search_val") + " "
				+ criteria.getString("search_type"));
		assertEquals("1", sent.get("games").getJSONObject("pagination").getString("page_no"));

		helper.getGameDetails("105", ignore(), null);
		helper.getReviewList(1, "105", ignore(), null);
		assertFalse(sent.get("details").has("user_info"));
		assertFalse(sent.get("review/list").has("user_info"));
		// A throwaway activity is enough for the sign-in, and the calls made after it must carry
		// uid 1001 and src FB in user_info.
		Steps.signIn(Robolectric.buildActivity(Activity.class).setup().get());
		helper.getGameDetails("105", ignore(), null);
		helper.getReviewList(1, "105", ignore(), null);
		for (String api : new String[] { "details", "review/list" }) {
			JSONObject user = sent.get(api).getJSONObject("user_info");
			assertEquals("1001 FB", user.getString("uid") + " " + user.getString("src"));
		}
	}
}
