/*
 * Holds shared values for this package: dialog ids, Facebook and backend settings, reward point
 * amounts and per-action limits, byte codes for rewardable actions, storage database and
 * collection names, time spans in milliseconds and user-facing alert texts.
 */
package com.brirorio.connect;

public class Constants {
	public static final int INTERNET_ALERT_DIALOG_ID = 0;
	public static final int WHAT_IS_BRIRORIO_DIALOG_ID = 1;
	public static final int ALPHA_BACKGROUND = 100;
	public static final String FB_APP_REQUEST = "Check Out BrirorioApp for your smarthphone. Download it today from https://play.google.com/store/apps/details?id=com.brirorio.game";
	public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String APP42_BUILD = "Androidv11";
	
	public static enum RankingMode {Global,Friends};
	
	//Rewards Related constants
	public static final int SIGN_IN_POINTS = 10;
	public static final int REDEEM_DEAL_POINTS = 10;
	public static final int REVIEW_SUBMIT_POINTS = 10;
	public static final int REPEAT_LOGIN_POINTS = 5;
	public static final int DOWNLOAD_FIVE_GAMES_POINTS = 20;
	public static final int GOD_POINTS = 10;
	public static final int INVITE_REFERRAL_POINTS = 10;
	
	/**
	 * Action codes numbered 0 to 4 in declaration order; as bytes they fit anywhere a single byte
	 * is stored.
	 */
	public static final byte REPEAT_LOGIN = 0;
	public static final byte GAME_OF_DAY = 1;
	public static final byte DOWNLOAD_GAME = 2;
	public static final byte SEND_INVITE = 3;
	public static final byte SUBMIT_REVIEW = 4;
	
	public static final int LIMIT_GOD = 3;
	public static final int LIMIT_REPEAT_LOGIN = 5;
	public static final int LIMIT_FIVE_GAME_DOWNLOAD = 2;
	public static final int LIMIT_INVITE_FRIEND = 10;
	public static final int LIMIT_REVIEW_SUBMIT = 3;
	
	public static final String BRIRORIO_DB_NAME = "ZC1";
	public static final String BRIRORIO_GAME_NAME = "BrirorioConnect";
	/**
	 * Differs from BRIRORIO_GAME_NAME only in its ending (Connet against Connect), so the two are
	 * easy to swap by mistake.
	 */
	public static final String BRIRORIO_GAME_NAME_PREV = "BrirorioConnet";
	
	public static final String USER_PROFILE_COLLECTION = "Profiles";
	public static final String ZAPPER_POINTS_REWARD = "ZapperPoints";
	public static final String ZAPPER_GAME_COUNT = "GameCounts";
	
	//Time constants
	public static final long MILLISECONDS_MINUTE = 60000;
	public static final long MILLISECONDS_HOUR = 3600000;
	/**
	 * 3,600,000 × 24 gives 86,400,000 ms, and MILLISECONDS_HOUR is itself 60 ×
	 * MILLISECONDS_MINUTE.
	 */
	public static final long MILLISECONDS_DAY = MILLISECONDS_HOUR * 24;
	
	public static final String BRIRORIO_CATALOG_NAME = "Reliance";
	
	/**
	 * The gift collection and the deals category share the text Gifts but are separate constants,
	 * so either can be changed without the other.
	 */
	public static final String BRIRORIO_GIFTS_COLL_NAME = "Gifts";
	public static final String BRIRORIO_DEALS_CATEGORY = "Gifts";
	
	//Storage collections for logging events

	static final String SIGNUP_STAT_COLLECTION = "StatsSignup";
	static final String POINTS_REDEEMED_STAT_COLLECTION = "StatsPointsRedeemed";
	static final String POINTS_EARNED_STAT_COLLECTION = "StatsPointsEarned";
	static final String INVITES_STAT_COLLECTION = "StatsInvitesSent";
	static final String CHALLENGES_STAT_COLLECTION = "StatsChallengesSent";
	static final String LOGIN_STAT_COLLECTION = "StatsLogin";
	
	public static final String alert_no_msg = "No messages and challenges found";
	public static final String alert_no_friends_playing = "No friends are playing";
	/**
	 * CatalogActivityAdapter shows this when the loaded catalog holds no items.
	 */
	public static final String alert_no_deal = "There are no deals right now";
	public static final String alert_no_games_downloaded = "No Games Downloaded";
	public static final String alert_number = "Please enter number";
	/**
	 * ConfirmRedeemActivity shows this when the trimmed number is shorter than 10 characters, and
	 * shows alert_email_id only when the number passes but the email does not.
	 */
	public static final String alert_valid_number = "Mobile Number is necessary";
	public static final String alert_email_id = "Email Id is necessary";
	/**
	 * ConfirmRedeemActivity toasts this or alert_error once the redeem request reports its result.
	 */
	public static final String alert_success = "Request completed successfully";
	public static final String alert_error = "Request not completed";
	
	public static final boolean LOG_FILE = false;
	
}
