/*
 * Backs the leaderboard list in one of two modes. Global is the default, and Friends is set
 * through resetMode. loadFriendsZapperPoints clears everything and requests the global top
 * earners. When they arrive, their pictures are set up with placeholders and a background
 * download, and the progress view is hidden. Friends rows come from onGetFriendsRewards with
 * placeholder pictures. getCount, getItem and getView read whichever list the active mode selects.
 */
package com.brirorio.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltenor.app42.paas.sdk.android.game.Reward;
import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View adapter class for FriendsActivity
 */

public class FriendsRewardsAdapter extends BaseAdapter implements
		AsyncApp42Service.RewardsListener, Utils.ImageFromUrlListener {

	/**
	 * friendPics serves global rows and friendFbPics serves friends rows, both by row position.
	 */
	private ArrayList<Bitmap> friendPics = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> friendFbPics = new ArrayList<Bitmap>();
	/**
	 * getFBNameFromId looks up display names by id in this list.
	 */
	ArrayList<JSONObject> gameFriends = new ArrayList<JSONObject>();

	ArrayList<Reward> rewardFriends = new ArrayList<Reward>();
	ArrayList<JSONObject> rewardGlobal = new ArrayList<JSONObject>();

	private Context context;

	public boolean loadPics = true;

	/**
	 * A single arrived result is enough to hide the progress view.
	 */
	private byte counter = 0;

	private Constants.RankingMode activeMode;

	View mProgressView;

	public FriendsRewardsAdapter(Context c, View progressView) {
		context = c;
		mProgressView = progressView;
		activeMode = Constants.RankingMode.Global;
	}

	public int getCount() {
		return activeMode == Constants.RankingMode.Friends ? rewardFriends
				.size() : rewardGlobal.size();
	}

	public Object getItem(int position) {
		return activeMode == Constants.RankingMode.Friends ? rewardFriends
				.get(position) : rewardGlobal.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * In Friends mode the reward's user name is used as an id to find the display name, and the
	 * score is its points. In Global mode the row JSON supplies "name", "PicUrl" and "points". A
	 * missing key throws, and the fields after it keep their old values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_friends_rewards, null);
		}
		TextView tvName = ((TextView) convertView.findViewById(R.id.friends));
		TextView tvScore = ((TextView) convertView.findViewById(R.id.point));
		Button btnInvite = ((Button) convertView
				.findViewById(R.id.invite_button));
		ImageView profile = (ImageView) convertView
				.findViewById(R.id.profile_pic);

		if (activeMode == Constants.RankingMode.Friends) {
			Reward reward = (Reward) getItem(position);
			btnInvite.setBackgroundResource(R.drawable.rounded_corner);
			// A recycled view may carry the profile-opening listener set for a global row.
			btnInvite.setOnClickListener(null);
			tvName.setText(getFBNameFromId(reward.getUserName()));
			profile.setImageBitmap(friendFbPics.get(position));
			String fbUserPicture = "https://graph.facebook.com/"
					+ reward.getUserName() + "/picture";
			Log.d("brirorio", "PIC URL" + fbUserPicture);
			tvScore.setText(reward.getPoints().toString() + " Points");
		} else {
			final JSONObject reward = (JSONObject) getItem(position);
			try {
				tvName.setText(reward.getString("name"));
				btnInvite.setBackgroundResource(R.drawable.rounded_corner_grey);
				String fbUserPicture = reward.getString("PicUrl");
				profile.setImageBitmap(friendPics.get(position));
				Log.d("brirorio", "Global PIC URL" + fbUserPicture);
				tvScore.setText(reward.getString("points") + " Points");

				// Opens UserProfileActivity with the whole row JSON, as the friends screen does.
				btnInvite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mainIntent = new Intent(context,
								UserProfileActivity.class);
						mainIntent.putExtra("intentFriend", reward.toString());
						context.startActivity(mainIntent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * friendPics is replaced rather than cleared, so a running picture thread sees pics !=
	 * friendPics and stops.
	 */
	public void resetValues() {
		counter = 0;
		friendPics = new ArrayList<Bitmap>();
		friendFbPics.clear();
		gameFriends.clear();
		rewardFriends.clear();
		rewardGlobal.clear();
		notifyDataSetChanged();
	}

	/**
	 * Same reset as resetValues, followed by the global request whose answer goes to
	 * onGetGlobalTopRewardEarners.
	 */
	public void loadFriendsZapperPoints() {
		counter = 0;
		friendPics = new ArrayList<Bitmap>();
		friendFbPics.clear();
		gameFriends.clear();
		rewardFriends.clear();
		rewardGlobal.clear();
		notifyDataSetChanged();
		AsyncApp42Service.instance().getGlobalTopRewardEarners(this);
	}

	/**
	 * One placeholder per global row so getView can index friendPics at once; the thread then
	 * swaps in downloaded pictures in row order until loadPics is cleared or friendPics is replaced,
	 * and redraws the rows.
	 */
	private void prepFriendPics() {
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_profile);
		for (int i = 0; i < rewardGlobal.size(); i++) {
			friendPics.add(icon);
		}
		loadPics = true;
		final int friendListSize = rewardGlobal.size();
		// The thread keeps the lists of this load; a reset or a new result gives the adapter new ones.
		final ArrayList<JSONObject> rows = rewardGlobal;
		final ArrayList<Bitmap> pics = friendPics;

		/*
		 * Load Images asynchronously from url
		 */
		Thread t1 = new Thread() {
			public void run() {
				for (int i = 0; i < friendListSize; i++) {
					if (loadPics == false || pics != friendPics)
						break;
					JSONObject friendObj = rows.get(i);
					// A row with no "PicUrl" keeps its placeholder.
					try {
						pics.set(i,
								Utils.loadBitmap(friendObj.getString("PicUrl")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		};
		t1.start();

	}

	@Override
	public void onGetZapperPoints(int Points) {
	}

	@Override
	public void onGetUserZapperRewarGames(ArrayList<Reward> rewardList) {

	}

	/**
	 * A null list keeps the earlier friends rows but still counts as an arrived result.
	 */
	@Override
	public void onGetFriendsRewards(ArrayList<Reward> rewardList) {
		if (null != rewardList) {
			rewardFriends = rewardList;
			friendFbPics.clear();
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_profile);
			for (int i = 0; i < rewardFriends.size(); i++) {
				friendFbPics.add(icon);
			}
		}
		counter++;
		checkForDialogDismiss();
	}

	/**
	 * Falls back to the signed-in user's name when the id is their own; otherwise it gives an
	 * empty string.
	 */
	private String getFBNameFromId(String id) {
		for (int i = 0; i < gameFriends.size(); i++) {
			JSONObject friendObj = gameFriends.get(i);
			String friendId = friendObj.optString("id");
			if (friendId.equals(id)) {
				return friendObj.optString("name");
			}
		}
		return id.equals(UserContext.fbUserID) ? UserContext.fbUserName : "";
	}

	/**
	 * Switches which list feeds the rows and redraws at once.
	 */
	public void resetMode(Constants.RankingMode type) {
		this.activeMode = type;
		notifyDataSetChanged();
	}

	public Constants.RankingMode getMode() {
		return activeMode;
	}

	/**
	 * A fresh friendPics is made so any earlier picture thread stops and the placeholders match
	 * the new rows. A null list shows a data error, and the progress view stays in that state.
	 */
	@Override
	public void onGetGlobalTopRewardEarners(ArrayList<JSONObject> rewardList) {
		if (null != rewardList) {
			rewardGlobal = rewardList;
			friendPics = new ArrayList<Bitmap>();
			prepFriendPics();
			counter++;
			checkForDialogDismiss();
			Log.d("brirorio", "FriendsRewards global" + rewardGlobal.toString());
		} else {
			LoadingUtil.showDataError(mProgressView);
		}
	}

	private void checkForDialogDismiss() {
		if (counter >= 1) {
			LoadingUtil.hide(mProgressView);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onGetFriendsGameCount(ArrayList<Reward> rewardList) {
	}

	/**
	 * Writes the same bitmap at reqId into both picture lists, so reqId must be in range for each.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bmp, int reqId) {
		friendPics.set(reqId, bmp);
		friendFbPics.set(reqId, bmp);
	}
}
