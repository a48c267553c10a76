package com.brirorio.connect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.game.Reward;
import com.beltenor.app42.paas.sdk.android.game.RewardService;
import com.beltenor.app42.paas.sdk.android.storage.Storage;
import com.beltenor.app42.paas.sdk.android.storage.StorageService;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for the App42 rewards and storage calls and the deals of Rewards. The calls run one
 * after another on a worker thread, in the order they are made, and their results are posted to
 * the UI thread.
 */
public class AsyncApp42Service {

	private static final String TAG = "Brirorio-Game";
	private static final String APP42_API_KEY = "YOUR_APP42_API_KEY";
	private static final String APP42_SECRET_KEY = "YOUR_APP42_SECRET_KEY";
	private static final int TOP_EARNERS_MAX = 10;

	private static AsyncApp42Service _instance = null;

	private RewardService rewardService = new RewardService(APP42_API_KEY, APP42_SECRET_KEY);
	private StorageService storageService = new StorageService(APP42_API_KEY, APP42_SECRET_KEY);
	private Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mWorker = Executors.newSingleThreadExecutor();

	public interface GetZapperPointListener {
		public void onGetZapperPoints(int points);
	}

	public interface GetRewardRankingListener {
		public void onGetUserRewardRanking(int ranking);
	}

	public interface RewardsListener {
		public void onGetZapperPoints(int points);
		public void onGetUserZapperRewarGames(ArrayList<Reward> rewardList);
		public void onGetFriendsRewards(ArrayList<Reward> rewardList);
		public void onGetGlobalTopRewardEarners(ArrayList<JSONObject> rewardList);
		public void onGetFriendsGameCount(ArrayList<Reward> rewardList);
	}

	public interface TMCListener {
		public void onGetTMC(String tmcList);
	}

	public interface StorageListener {
		public void onSubmitGiftRedeemRequest(boolean isSuccess);
		public void onGetGiftsRedeemed(ArrayList<Storage.JSONDocument> alreadyRedeemedItemList);
	}

	public interface CatalogueListener {
		public void onGetGiftItems(ArrayList<RewardItem> itemList);
	}

	private AsyncApp42Service() {
	}

	public static synchronized AsyncApp42Service instance() {
		if (_instance == null) {
			_instance = new AsyncApp42Service();
		}
		return _instance;
	}

	/**
	 * The user's zapper points, 0 when they cannot be read. Asked with a
	 * FacebookProfileRequesterListener it is the sign-in: the user's Profiles document is stored
	 * on first sign-in (a sign-up stat), a login stat otherwise.
	 */
	public void getZapperPoints(final String userId, final GetZapperPointListener callBack) {
		mWorker.execute(new Runnable() {
			public void run() {
				int points = 0;
				try {
					points = rewardService.getUserReward(Constants.BRIRORIO_GAME_NAME, userId,
							Constants.ZAPPER_POINTS_REWARD).getPoints().intValue();
				} catch (App42Exception e) {
					Log.e(TAG, "getZapperPoints " + e.getMessage());
				}
				final int result = points;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetZapperPoints(result);
					}
				});
				if (callBack instanceof FacebookProfileRequesterListener) {
					saveProfile();
				}
			}
		});
	}

	public void getUserRewardRanking(final String userId, final GetRewardRankingListener callBack) {
		mWorker.execute(new Runnable() {
			public void run() {
				int rank = 0;
				try {
					rank = rewardService.getUserReward(Constants.BRIRORIO_GAME_NAME, userId,
							Constants.ZAPPER_POINTS_REWARD).getRank();
				} catch (App42Exception e) {
					Log.e(TAG, "getUserRewardRanking " + e.getMessage());
				}
				final int result = rank;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetUserRewardRanking(result);
					}
				});
			}
		});
	}

	public void earnZapperPoints(final int points) {
		mWorker.execute(new Runnable() {
			public void run() {
				try {
					earn(Constants.ZAPPER_POINTS_REWARD, points);
					storeStat(Constants.POINTS_EARNED_STAT_COLLECTION, new JSONObject().put("points", points));
				} catch (Exception e) {
					Log.e(TAG, "earnZapperPoints " + e.getMessage());
				}
			}
		});
	}

	public void earnGameDownloads(final int count) {
		mWorker.execute(new Runnable() {
			public void run() {
				try {
					earn(Constants.ZAPPER_GAME_COUNT, count);
				} catch (App42Exception e) {
					Log.e(TAG, "earnGameDownloads " + e.getMessage());
				}
			}
		});
	}

	public void StatInvitesSent(final String friendUserId) {
		mWorker.execute(new Runnable() {
			public void run() {
				try {
					storeStat(Constants.INVITES_STAT_COLLECTION, new JSONObject().put("FriendId", friendUserId));
				} catch (JSONException e) {
					Log.e(TAG, "StatInvitesSent " + e.getMessage());
				}
			}
		});
	}

	/** The friends' rewards of that name, most points first; null when they cannot be read. */
	public void getMyFriendsZapper(final RewardsListener callBack, final ArrayList<String> friendsGroup,
			final String rewardName) {
		mWorker.execute(new Runnable() {
			public void run() {
				final ArrayList<Reward> rewards = getGroupRewards(rewardName, friendsGroup);
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetFriendsRewards(rewards);
					}
				});
			}
		});
	}

	public void getMyFriendsGamesCount(final RewardsListener callBack, final ArrayList<String> friendIds) {
		mWorker.execute(new Runnable() {
			public void run() {
				final ArrayList<Reward> rewards = getGroupRewards(Constants.ZAPPER_GAME_COUNT, friendIds);
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetFriendsGameCount(rewards);
					}
				});
			}
		});
	}

	/**
	 * The top earners of zapper points, most first, each as {UserName, points, name, PicUrl} with
	 * name and picture from the user's Profiles document; null when they cannot be read.
	 */
	public void getGlobalTopRewardEarners(final RewardsListener callBack) {
		mWorker.execute(new Runnable() {
			public void run() {
				ArrayList<JSONObject> earners = new ArrayList<JSONObject>();
				try {
					for (Reward reward : rewardService.getTopRewardEarners(Constants.BRIRORIO_GAME_NAME,
							Constants.ZAPPER_POINTS_REWARD, TOP_EARNERS_MAX)) {
						JSONObject profile = new JSONObject();
						ArrayList<Storage.JSONDocument> docs = storageService.findDocumentByKeyValue(
								Constants.BRIRORIO_DB_NAME, Constants.USER_PROFILE_COLLECTION, "UserName",
								reward.getUserName()).getJsonDocList();
						if (docs.size() > 0) {
							profile = new JSONObject(docs.get(0).getJsonDoc());
						}
						JSONObject earner = new JSONObject();
						earner.put("UserName", reward.getUserName());
						earner.put("points", reward.getPoints().intValue());
						earner.put("name", profile.optString("name", reward.getUserName()));
						earner.put("PicUrl", profile.optString("PicUrl"));
						earners.add(earner);
					}
				} catch (Exception e) {
					Log.e(TAG, "getGlobalTopRewardEarners " + e.getMessage());
					earners = null;
				}
				final ArrayList<JSONObject> result = earners;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetGlobalTopRewardEarners(result);
					}
				});
			}
		});
	}

	/** The deals for the user's points; null when they cannot be read. */
	public void getCatalogItemList(final CatalogueListener callBack) {
		mWorker.execute(new Runnable() {
			public void run() {
				ArrayList<RewardItem> items = null;
				try {
					items = Rewards.getInstance().getRewards(UserContext.MyZapperPoints);
				} catch (Exception e) {
					Log.e(TAG, "getCatalogItemList " + e.getMessage());
				}
				final ArrayList<RewardItem> result = items;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetGiftItems(result);
					}
				});
			}
		});
	}

	public void getTMCList(final TMCListener callBack, final int rewardId) {
		mWorker.execute(new Runnable() {
			public void run() {
				String tmc = null;
				try {
					tmc = Rewards.getInstance().getTMC(rewardId);
				} catch (Exception e) {
					Log.e(TAG, "getTMCList " + e.getMessage());
				}
				final String result = tmc;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onGetTMC(result);
					}
				});
			}
		});
	}

	/**
	 * Redeems the deal (item JSON of Utils.getItemJSON) with the rewards server; on success takes
	 * its price off the user's points and stores the request in the Gifts collection.
	 */
	public void submitGiftRedeemRequest(final String itemJSON, final String mobile, final String email,
			final StorageListener callBack) {
		mWorker.execute(new Runnable() {
			public void run() {
				boolean success = false;
				try {
					JSONObject item = new JSONObject(itemJSON);
					int price = item.getInt("price");
					success = Rewards.getInstance().redeemReward(UserContext.fbUserID, item.optInt("iszapak"),
							item.getString("id"), mobile, email, UserContext.MyZapperPoints);
					if (success) {
						earn(Constants.ZAPPER_POINTS_REWARD, -price);
						JSONObject gift = new JSONObject().put("UserName", UserContext.fbUserID)
								.put("name", UserContext.fbUserName).put("dealId", item.getString("id"))
								.put("deal", item.optString("name")).put("points", price)
								.put("phone", mobile).put("email", email);
						storageService.insertJSONDocument(Constants.BRIRORIO_DB_NAME,
								Constants.BRIRORIO_GIFTS_COLL_NAME, gift);
						storeStat(Constants.POINTS_REDEEMED_STAT_COLLECTION,
								new JSONObject().put("points", price).put("dealId", item.getString("id")));
					}
				} catch (Exception e) {
					Log.e(TAG, "submitGiftRedeemRequest " + e.getMessage());
					success = false;
				}
				final boolean result = success;
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSubmitGiftRedeemRequest(result);
					}
				});
			}
		});
	}

	/** Earns for the signed-in user; the new zapper points total goes to UserContext. */
	private void earn(String rewardName, int points) throws App42Exception {
		final Reward reward = rewardService.earnRewards(Constants.BRIRORIO_GAME_NAME, UserContext.fbUserID,
				rewardName, points);
		if (Constants.ZAPPER_POINTS_REWARD.equals(rewardName)) {
			UserContext.MyZapperPoints = reward.getPoints().intValue();
		}
	}

	private ArrayList<Reward> getGroupRewards(String rewardName, ArrayList<String> userIds) {
		try {
			return rewardService.getRewardsByGroup(Constants.BRIRORIO_GAME_NAME, rewardName, userIds);
		} catch (App42Exception e) {
			Log.e(TAG, "getGroupRewards " + e.getMessage());
			return null;
		}
	}

	/** Stores the signed-in user's profile once, with a sign-up stat then, a login stat after. */
	private void saveProfile() {
		try {
			boolean known = storageService.findDocumentByKeyValue(Constants.BRIRORIO_DB_NAME,
					Constants.USER_PROFILE_COLLECTION, "UserName", UserContext.fbUserID).getJsonDocList().size() > 0;
			if (!known) {
				storageService.insertJSONDocument(Constants.BRIRORIO_DB_NAME, Constants.USER_PROFILE_COLLECTION,
						new JSONObject().put("UserName", UserContext.fbUserID).put("name", UserContext.fbUserName)
								.put("PicUrl", UserContext.fbUserPicUrl));
			}
			storeStat(known ? Constants.LOGIN_STAT_COLLECTION : Constants.SIGNUP_STAT_COLLECTION, new JSONObject());
		} catch (Exception e) {
			Log.e(TAG, "saveProfile " + e.getMessage());
		}
	}

	/** Stores a stat document (the signed-in user's name added) in that collection. */
	private void storeStat(String collection, JSONObject stat) {
		try {
			stat.put("UserName", UserContext.fbUserID);
			storageService.insertJSONDocument(Constants.BRIRORIO_DB_NAME, collection, stat);
		} catch (Exception e) {
			Log.e(TAG, "storeStat " + e.getMessage());
		}
	}
}
