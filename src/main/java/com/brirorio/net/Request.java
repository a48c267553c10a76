/*
 * Holds only constants for the game API: the base URLs, the endpoint paths, the request parameter
 * names, and the fixed strings and page sizes declared on Request itself. The nested classes are
 * abstract and static so they act purely as namespaces, and nothing here holds state.
 */
package com.brirorio.net;

public final class Request {
	
    /**
     * Being abstract stops these grouping classes from being instantiated.
     */
    public abstract static class Url {
        public static final String BASE_URL = "https://mapi.gameportal.example";
        /**
         * The value is joined at compile time as BASE_URL followed by /cmsadmin/api.
         */
        public static final String API_URL = BASE_URL + "/cmsadmin/api";
    }

    public abstract static class Methods {
        /**
         * These paths carry no host. Every path except GET_APP_VERSION starts with a slash.
         */
        public static final String BRIRORIO_HOME = "/v2/home";
        public static final String GAME_SUGGESTIONS = "/v2/suggestions";
        public static final String GAME_LIST = "/v2/games";
        public static final String GENRE_LIST = "/v2/genre";
        public static final String GAME_DETAILS = "/v2/details";
        public static final String GAME_DOWNLOAD = "/v2/download";
        public static final String REVIEW_LIST = "/v2/review/list";
        public static final String POST_REVIEW = "/v2/review/add";
        public static final String WISHLIST = "/v2/wishlist/all";
        /**
         * WISHLIST_ADD and WISHLIST_REMOVE share one path, so the path alone does not tell an add
         * from a remove.
         */
        public static final String WISHLIST_ADD = "/v2/wishlist/do";
        public static final String WISHLIST_REMOVE = "/v2/wishlist/do";
        public static final String WICORE_PAYMENT = "/v2/dopayment";
        /**
         * This is the only path without a leading slash and without the v2 prefix, so joining it
         * onto a base differs from the others.
         */
        public static final String GET_APP_VERSION = "appclientinfoapi/getappversion";
        public static final String BRIRORIO_GOD = "/v2/god";
        public static final String SAVE_FB_USER_DETAILS = "/v2/user/add";
        public static final String CHECK_PREMIUM = "/v2/subscription/check";
        
        /**
         * These four are table and column names, not endpoint paths, even though they sit in
         * Methods.
         */
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_SUBTITLE = "subtitle";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
    }

    /**
     * Key holds parameter names, which must match the server's spelling exactly.
     */
    public abstract static class Key {
        public static final String __ = "";

        public static final String USER_ID = "user_id";
        public static final String SRC = "src";
        public static final String PAY_FROM = "payfrom";

        // home
        public static final String REQUEST = "request";

        // gameList
        public static final String SORT_BY = "sort_by";
        /**
         * Most keys are lower-case with underscores, but some are joined words without separators,
         * such as postedby and payfrom.
         */
        public static final String SORT_DIRECTION = "sort_direction";
        public static final String PER_PAGE = "per_page";
        public static final String PAGE_NO = "page_no";
        public static final String CRITERIA = "criteria";
        public static final String SEARCH_TYPE = "search_type";
        public static final String SEARCH_KEY = "search_key";
        public static final String SEARCH_VAL = "search_val";
        public static final String FILTER = "filter";
        public static final String SORT = "sort";
        public static final String GAME_ID = "game_id";
        public static final String COMMENT = "comment";

        // gameList home filter
        public static final String POSTED_BY = "postedby";
        public static final String PER_SECTION = "per_section";
        public static final String PARAMS = "params";

        // generic api
        public static final String RES = "res";
        public static final String FORMAT = "format";

        // review api
        public static final String TITLE = "title";
        /**
         * The review parameters include a device identifier and an OS type alongside the title,
         * rating and details.
         */
        public static final String IMEI = "imei";
        public static final String RATING = "rating";
        public static final String OS_TYPE = "os_type";
        public static final String DETAILS = "details";

        // user info
        public static final String USER_INFO = "user_info";
        
        // pagination key
        public static final String PAGINATION = "pagination";
        public static final String PER_PAGE_RECORD = "per_page_record";
        
        // client key
        public static final String CLIENT_KEY = "client_key";
        
        // Download params
        public static final String ISP = "isp";
        public static final String USER_SOURCE = "user_source";
        
        //operation key
        public static final String OP = "op";
        
        //FB user details
        public static final String UID = "uid";
        
        //get user details
        public static final String INFO = "info";
        /**
         * INFO and REVIEW_INFO are separate names, "info" and "review_info".
         */
        public static final String REVIEW_INFO = "review_info";
        
        //Review device
        public static final String REVIEW_DEVICE = "review_device";
        
        /**
         * These three use camelCase, unlike the lower-case keys above, so their case must be kept
         * as written.
         */
        public static final String DEVICE_BRAND = "deviceBrand";
        public static final String DEVICE_MODEL = "deviceModel";
        public static final String DEVICE_MANUFACTURE = "deviceManufacture";
    }

    public static final String __ = "";
    /**
     * SRC_FB is the only upper-case value here; the others are lower-case words.
     */
    public static final String SRC_FB = "FB";
    public static final String INFO_MORE = "more";
    public static final String INFO_LESS = "less";
    /**
     * OP_ADD and OP_DELETE are lower-case, while OP_MY_LIST is camelCase "myList".
     */
    public static final String OP_ADD = "add";
    public static final String OP_MY_LIST = "myList";
    public static final String OS_ANDROID = "android";
    public static final String SEARCH_TYPE_LIKE = "like";
    public static final String SEARCH_KEY_NAME = "name";
    public static final String SEARCH_KEY_CATEGORY = "category";
    public static final String SORT_BY_POPULAR = "popular";
    public static final String SORT_DIRECTION_DESC = "desc";
    public static final String OP_DELETE = "delete";
    public static final String FILTER_ALL = "all";
    public static final String CRITERIA_NONE = "";
    /**
     * RESPONSE_JSON has the same text as a format name, "json".
     */
    public static final String RESPONSE_JSON = "json";

    /**
     * Home screens use 3 items per page and 3 per section, and general lists use 10 per page.
     */
    public static final int HOME_ITEM_PER_PAGE = 3;
    public static final int HOME_ITEM_PER_SECTION = 3;
    public static final int ITEM_PER_PAGE = 10;

}
