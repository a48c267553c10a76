/*
 * Builds JSON request bodies for a game-store web API and queues them as asynchronous Volley
 * requests through the application's shared request queue. Each public method starts from a base
 * object carrying device data and, when signed in through Facebook, the user's id, then adds
 * endpoint-specific fields such as pagination, sort, criteria or game id. createParams wraps that
 * object under a "request" key and serializes it into the single form field "params". getApiUrl
 * joins the endpoint path to a fixed base URL, and the typed GsonRequest carries the caller's
 * success and error listeners.
 */
package com.brirorio.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.UserContext;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.model.MsgResponse;
import com.brirorio.model.game.GameResponse;
import com.brirorio.model.game.details.GameDetailsResponse;
import com.brirorio.model.game.details.SubscriptionResponse;
import com.brirorio.model.game.details.WicorePaymentResponse;
import com.brirorio.model.game.reviews.ReviewResponse;
import com.brirorio.model.genre.GenreResponse;
import com.brirorio.model.god.GodResponse;
import com.brirorio.model.home.HomeResponse;
import com.brirorio.model.search.SearchResponse;
import com.brirorio.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide single instance: callers obtain it through getWebServiceHelper, and every request
 * goes through BrirorioGameApp's queue rather than being sent directly.
 */
public class WebServiceHelper {

	/**
	 * Lazily created on the first getWebServiceHelper call and kept for the rest of the process.
	 */
	private static WebServiceHelper mHelper;
	/**
	 * Context from the first caller; it is used for the device IMEI and the SIM operator.
	 */
	private Context mContext;

	/**
	 * Only the first call's context is stored; later calls return the existing instance and ignore
	 * their context argument.
	 */
	public static WebServiceHelper getWebServiceHelper(Context context) {
		if (mHelper == null) {
			mHelper = new WebServiceHelper(context);
		}
		return mHelper;
	}

	private WebServiceHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns null whenever FacebookService reports no authenticated session, so callers treat
	 * null as "anonymous" and the user_info block is left out of requests.
	 */
	public String getUserId() {
		String userId = null;
		if (FacebookService.instance().isAuthenticated()) {
			userId = UserContext.fbUserID;
		}
		return userId;
	}

	/**
	 * Same authentication gate as getUserId; when signed out the review's "postedby" value is
	 * null.
	 */
	public String getUserName() {
		String userName = null;
		if (FacebookService.instance().isAuthenticated()) {
			userName = UserContext.fbUserName;
		}
		return userName;
	}

	/**
	 * Wraps a payload so the server receives {"request": {...}} rather than the bare fields.
	 */
	private JSONObject createRequest(JSONObject value) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("request", value);
		return request;
	}

	/**
	 * Uses the signed-in user's id, or null when not authenticated, which yields a request without
	 * user_info.
	 */
	private JSONObject createBaseRequest() throws JSONException {

		String userId = getUserId();
		return createBaseRequest(userId);
	}

	/**
	 * Fields common to most endpoints; callers add to the returned object, and a key they put
	 * again replaces the value set here. TextUtils.isEmpty treats both null and "" as empty, so
	 * either one drops user_info entirely.
	 */
	private JSONObject createBaseRequest(String userId) throws JSONException {

		JSONObject request = new JSONObject();
		request.put("imei", DeviceUtil.getDeviceIMEI(mContext));
		request.put("deviceModel", DeviceUtil.DEVICE_MODEL);
		request.put("deviceBrand", DeviceUtil.DEVICE_BRAND);
		request.put("deviceManufacture", DeviceUtil.DEVICE_MANUFACTURE);
		request.put("format", "json");
		request.put("client_key", "YOUR_CLIENT_KEY");
		request.put("os_type", "android");
		if (!TextUtils.isEmpty(userId)) {
			request.put("user_info", getJSONUserInfo(userId));
		}
		return request;
	}

	/**
	 * Sort direction is fixed at descending; only the sort key varies per call.
	 */
	private JSONObject getJSONSort(String sortBy) throws JSONException {
		JSONObject sort = new JSONObject();
		sort.put("sort_by", sortBy);
		sort.put("sort_direction", "desc");
		return sort;
	}

	/**
	 * per_page_record is sent as a string while page_no stays an int, so the JSON carries mixed
	 * types.
	 */
	private JSONObject getJSONPagination(int pageNo) throws JSONException {
		JSONObject pagination = new JSONObject();
		pagination.put("per_page_record",
				String.valueOf(Request.ITEM_PER_PAGE));
		pagination.put("page_no", pageNo);
		return pagination;
	}

	/**
	 * Home screen paging has two sizes, items per section and sections per page, both sent as
	 * strings.
	 */
	private JSONObject getJSONSectionPagination(int pageNo)
			throws JSONException {
		JSONObject pagination = new JSONObject();
		pagination.put("per_section", String.valueOf(Request.HOME_ITEM_PER_SECTION));
		pagination.put("per_page", String.valueOf(Request.HOME_ITEM_PER_PAGE));
		pagination.put("page_no", pageNo);
		return pagination;
	}

	/**
	 * Generic key/value filter; getSearchGame extends the returned object with a search_type
	 * field.
	 */
	private JSONObject getJSONCriteria(String searchKey, String searchVal)
			throws JSONException {
		JSONObject criteria = new JSONObject();
		criteria.put("search_key", searchKey);
		criteria.put("search_val", searchVal);
		return criteria;
	}

	/**
	 * The identity source is always tagged "FB", matching the Facebook-only login used by
	 * getUserId.
	 */
	private JSONObject getJSONUserInfo(String userId) throws JSONException {
		JSONObject userInfo = new JSONObject();
		userInfo.put("uid", userId);
		userInfo.put("src", "FB");
		return userInfo;
	}

	/**
	 * For example a base object {"format":"json"} becomes the single entry
	 * params={"request":{"format":"json"}}, sent as one form field whose value is a JSON string.
	 */
	private Map<String, String> createParams(JSONObject value)
			throws JSONException {

		JSONObject request = createRequest(value);
		Map<String, String> params = new HashMap<String, String>();
		params.put("params", request.toString());
		return params;
	}

	/**
	 * The method path is appended directly, so it must begin with "/", e.g. "/v2/genre".
	 */
	private String getApiUrl(String method) {
		String url = "https://mapi.gamestore.example/cmsadmin/api" + method;
		return url;
	}

	/**
	 * Every public request method can throw JSONException while building the body; in that case
	 * nothing is queued and neither listener runs.
	 */
	public void getGenreList(Response.Listener<GenreResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "more");
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/genre");
		GsonRequest<GenreResponse> request = new GsonRequest<GenreResponse>(
				url, GenreResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * The res argument is passed through unchanged as the "res" field.
	 */
	public void getGameOfDay(String res, Response.Listener<GodResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "less");
		baseRequest.put("res", res);
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/god");
		GsonRequest<GodResponse> request = new GsonRequest<GodResponse>(url,
				GodResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Uses section-based pagination instead of the flat per-page record count used by the game
	 * lists.
	 */
	public void getHomeItems(int pageNo,
			Response.Listener<HomeResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "less");
		baseRequest.put("pagination", getJSONSectionPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/home");
		GsonRequest<HomeResponse> request = new GsonRequest<HomeResponse>(url,
				HomeResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Identity comes only from the signed-in user, so when signed out the "myList" request carries
	 * no user_info.
	 */
	public void getMyGames(int pageNo,
			Response.Listener<GameResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "less");
		baseRequest.put("op", "myList");
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/download");
		GsonRequest<GameResponse> request = new GsonRequest<GameResponse>(url,
				GameResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Same endpoint and body as getMyGames, but user_info carries the given userId instead of the
	 * signed-in user's; a null or empty userId omits it.
	 */
	public void getFriendsGames(int pageNo, String userId,
			Response.Listener<GameResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest(userId);
		baseRequest.put("info", "less");
		baseRequest.put("op", "myList");
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/download");
		GsonRequest<GameResponse> request = new GsonRequest<GameResponse>(url,
				GameResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Category search: searchVal is matched against "category" and results are sorted by sortBy in
	 * descending order.
	 */
	public void getGamesList(int pageNo, String filter, String sortBy,
			String searchVal,
			Response.Listener<GameResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "less");
		baseRequest.put("filter", filter);
		baseRequest.put("criteria", getJSONCriteria("category", searchVal));
		baseRequest.put("sort", getJSONSort(sortBy));
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/games");
		GsonRequest<GameResponse> request = new GsonRequest<GameResponse>(url,
				GameResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Passes null explicitly, so suggestions are requested without user_info even when a user is
	 * signed in.
	 */
	public void getGameAutoSuggestList(Response.Listener<SearchResponse> listener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest(null);
		baseRequest.put("info", "more");
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/suggestions");
		GsonRequest<SearchResponse> request = new GsonRequest<SearchResponse>(
				url, SearchResponse.class, params, listener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Name search sorted by "popular" with filter fixed to "all".
	 */
	public void getSearchGame(
			int pageNo,
			String searchVal,
			Response.Listener<GameResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "less");
		baseRequest.put("filter", "all");
		// A null search value sends criteria as an empty string rather than an object.
		if (searchVal == null) {
			baseRequest.put("criteria", "");
		} else {
			// JSONObject.put returns the same object, so search_type "like" is added to the name
			// criteria in one expression.
			baseRequest.put(
					"criteria",
					getJSONCriteria("name", searchVal).put("search_type",
							"like"));
		}
		baseRequest.put("sort", getJSONSort("popular"));
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/games");
		GsonRequest<GameResponse> request = new GsonRequest<GameResponse>(url,
				GameResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * The game id is nested under criteria here, unlike the wishlist and payment calls, which put
	 * game_id at the top level.
	 */
	public void getGameDetails(String gameId,
			Response.Listener<GameDetailsResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("info", "more");
		JSONObject criteria = new JSONObject();
		criteria.put("game_id", gameId);
		baseRequest.put("criteria", criteria);
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/details");
		GsonRequest<GameDetailsResponse> request = new GsonRequest<GameDetailsResponse>(
				url, GameDetailsResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Unlike the other list calls, no "info" field is sent.
	 */
	public void getWishlist(int pageNo,
			Response.Listener<GameResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/wishlist/all");
		GsonRequest<GameResponse> request = new GsonRequest<GameResponse>(url,
				GameResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Shares the /v2/wishlist/do endpoint with removeFromWishlist; only "op" differs ("add" versus
	 * "delete").
	 */
	public void addToWishlist(String gameId,
			Response.Listener<MsgResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("game_id", gameId);
		baseRequest.put("op", "add");
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/wishlist/do");
		GsonRequest<MsgResponse> request = new GsonRequest<MsgResponse>(url,
				MsgResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	public void removeFromWishlist(String gameId,
			Response.Listener<MsgResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("game_id", gameId);
		baseRequest.put("op", "delete");
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/wishlist/do");
		GsonRequest<MsgResponse> request = new GsonRequest<MsgResponse>(url,
				MsgResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Review requests use a reduced base: no IMEI, device model or brand fields, and no
	 * client_key, only format, os type, game id and optional user_info.
	 */
	private JSONObject getBaseReview(String gameId, String userId)
			throws JSONException {
		JSONObject baseRequest = new JSONObject();
		baseRequest.put("format", "json");
		baseRequest.put("os_type", "android");
		baseRequest.put("game_id", gameId);
		if (!TextUtils.isEmpty(userId)) {
			baseRequest.put("user_info", getJSONUserInfo(userId));
		}
		return baseRequest;
	}

	/**
	 * Rating is a float widened to double by JSONObject.put, so 4.5f is sent as 4.5.
	 */
	public void postReview(String gameId, String title, String description,
			float rating, Response.Listener<MsgResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		String userId = getUserId();
		String userName = getUserName();

		JSONObject baseRequest = getBaseReview(gameId, userId);

		// Device label joins brand and model with an underscore, e.g. brand "Acme" and model "X1"
		// give "Acme_X1".
		String device = DeviceUtil.DEVICE_BRAND + "_" + DeviceUtil.DEVICE_MODEL;
		JSONObject reviewInfo = new JSONObject();
		reviewInfo.put("title", title);
		reviewInfo.put("comment", description);
		// When signed out userName is null, and org.json's put with a null value removes the key,
		// so "postedby" is absent.
		reviewInfo.put("postedby", userName);
		reviewInfo.put("rating", rating);
		reviewInfo.put("review_device", device);
		baseRequest.put("review_info", reviewInfo);
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/review/add");
		GsonRequest<MsgResponse> request = new GsonRequest<MsgResponse>(url,
				MsgResponse.class, params, successListener, errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Pagination sits alongside game_id in the reduced review base rather than in the full device
	 * base.
	 */
	public void getReviewList(int pageNo, String gameId,
			Response.Listener<ReviewResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {

		String userId = getUserId();
		JSONObject baseRequest = getBaseReview(gameId, userId);
		baseRequest.put("info", "more");
		baseRequest.put("pagination", getJSONPagination(pageNo));
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/review/list");
		GsonRequest<ReviewResponse> request = new GsonRequest<ReviewResponse>(
				url, ReviewResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the SIM operator as "isp" together with the game id so the server can evaluate the
	 * subscription for this carrier.
	 */
	public void checkSuSubscription(String gameId,
			Response.Listener<SubscriptionResponse> successListener,
			Response.ErrorListener errorListener)
					throws JSONException {

		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("isp", DeviceUtil.getSimOperator(mContext));
		baseRequest.put("game_id", gameId);
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/subscription/check");
		GsonRequest<SubscriptionResponse> request = new GsonRequest<SubscriptionResponse>(
				url, SubscriptionResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * payfrom is passed through unchanged; the request also carries the SIM operator, as in
	 * checkSuSubscription.
	 */
	public void wicorepayment(String gameId, String payfrom,
			Response.Listener<WicorePaymentResponse> successListener,
			Response.ErrorListener errorListener) throws JSONException {
		
		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("isp", DeviceUtil.getSimOperator(mContext));
		baseRequest.put("game_id", gameId);
		baseRequest.put("payfrom", payfrom);
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/dopayment");
		GsonRequest<WicorePaymentResponse> request = new GsonRequest<WicorePaymentResponse>(
				url, WicorePaymentResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * format, client_key and os_type are put again with the values createBaseRequest already set,
	 * so the body's contents do not change.
	 */
	public void addUserDetails(String gameId, 
			Response.Listener<MsgResponse> successListener, 
			Response.ErrorListener errorListener) 
			throws JSONException {
	
		JSONObject baseRequest = createBaseRequest();
		baseRequest.put("format", "json");
		baseRequest.put("client_key", "YOUR_CLIENT_KEY");
		baseRequest.put("os_type", "android");
		baseRequest.put("game_id", gameId);
		baseRequest.put("user_source", "FB");
		// This user_info uses "user_id" and "details" keys, unlike the "uid"/"src" shape from
		// getJSONUserInfo.
		JSONObject userInfo = new JSONObject();
		userInfo.put("user_id", getUserId());
		// Only a non-null gameId replaces user_info with the Facebook details; for a null gameId,
		// user_info from the base stays (uid and src when signed in, none otherwise).
		if(gameId != null) {
			userInfo.put("details", FacebookService.instance().getUserData());
			baseRequest.put("user_info", userInfo);
		}
		Map<String, String> params = createParams(baseRequest);

		String url = getApiUrl("/v2/user/add");
		GsonRequest<MsgResponse> request = new GsonRequest<MsgResponse>(
				url, MsgResponse.class, params, successListener,
				errorListener);
		BrirorioGameApp.getInstance().addToRequestQueue(request);
	}
	
}
