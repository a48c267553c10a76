/*
 * Builds the friends list in a chain of callbacks. loadFeed resets the per-load lists and asks
 * FacebookService for friends who have the app. Their rows are marked installed, and their rewards
 * are requested. onGetFriendsRewards fills points, reorders those rows and then asks for invitable
 * friends. insertNameSortedByPoints asks for game counts in the new row order. The game counts and
 * the invitable list each raise counter, and the activity is told to drop its dialog once both
 * have arrived. feedList, friendPics, points and gameCount are all read by row position in
 * getView.
 */
package com.brirorio.connect;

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
import com.brirorio.util.Logger;
import com.brirorio.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View adapter class for FriendsActivity
 */

public class FriendsActivityAdapter extends BaseAdapter
		implements FacebookService.FacebookFriendListRequester, Utils.ImageFromUrlListener,AsyncApp42Service.GetZapperPointListener, AsyncApp42Service.RewardsListener {

	//data bucket for friends profile,fbid,fb pic url, friends has installed.
	private ArrayList<JSONObject> feedList = new ArrayList<JSONObject>();

	/**
	 * One bitmap per feedList row; getCount reads this size, so rows only show once prepFriendPics
	 * has added placeholders.
	 */
	private ArrayList<Bitmap> friendPics = new ArrayList<Bitmap>();
	private Context context;
	private FriendsActivity friendsActivity;

	private View mProgressView;
	/**
	 * Checked by the picture thread before each download; setting it false from outside stops the
	 * thread at the next row, and prepFriendPics sets it back to true.
	 */
	public boolean loadPics = true;
	
	/**
	 * Ids of friends who have the app; its size tells onGetFriendsRewards how many points entries
	 * to pad up to.
	 */
	ArrayList<String> friendsGroup;
	/**
	 * Game counts indexed by position in SortedListId, which matches the installed rows after
	 * reordering.
	 */
	ArrayList gameCount;
	/**
	 * One map per reward with keys "name" (the reward's user name, matched against friend ids) and
	 * "points", followed by zero-point padding entries.
	 */
	ArrayList<HashMap> points = new ArrayList<HashMap>();
	ArrayList<JSONObject> nonGameFriendsSortedList;
	ArrayList<String> SortedListId = new ArrayList<String>();
	
	/**
	 * Counts finished parts of a load; checkForDialogDismiss needs 2: the game counts, or the
	 * empty-install path standing in for them, plus the invitable list.
	 */
	private byte counter = 0;
	
	public FriendsActivityAdapter(FriendsActivity c, View progressView) {
		context = c;
		mProgressView = progressView;
		friendsActivity = c;

	}

	/**
	 * Lists are replaced rather than cleared, so a picture thread from an earlier load keeps
	 * writing only to its own lists. With no network only the error is shown and nothing is
	 * requested.
	 */
	public void loadFeed() {
		feedList = new ArrayList<JSONObject>();
		friendPics = new ArrayList<Bitmap>();
		points.clear();
		counter = 0;
		if (!NetworkUtil.isNetworkAvailable(context)) {
			LoadingUtil.showNetworkError(mProgressView);
		} else {
			// Mode 0 asks for friends who have the app; the answer arrives in
			// onListFetchedAppInstall.
			FacebookService.instance().getFacebookAppInstallFriends(this,(byte) 0);
			// friendPics is empty here, so the list shows zero rows until the load finishes.
			notifyDataSetChanged();
		}

	}

	/**
	 * Adds a default picture for every row so getView can index friendPics at once, then downloads
	 * the real pictures in row order on a background thread.
	 */
	private void prepFriendPics() {
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_profile);
		for (int i = 0; i < feedList.size(); i++) {
			friendPics.add(icon);
		}
		loadPics = true;
		// Captured here so rows added to feedList later are not fetched by this thread; a reload gives
		// the adapter new lists, so the thread only writes to those of its own load.
		final int friendListSize = feedList.size();
		final ArrayList<JSONObject> rows = feedList;
		final ArrayList<Bitmap> pics = friendPics;

		/*
		 * Load Images asynchronously from url
		 */
		Thread t1 = new Thread() {
			public void run() {
				for (int i = 0; i < friendListSize; i++) {
					// A download already in progress still finishes; the thread never redraws, so
					// a new picture shows when its row is next drawn.
					if (loadPics == false)
						break;
					JSONObject friendObj = rows.get(i);
					pics.set(i, Utils.loadBitmap(friendObj
							.optString("picUrl")));
				}
			}
		};
		t1.start();

	}

	public int getCount() {
		// Runs on every count query, so the activity's top points are refreshed whenever the list
		// asks for its size.
		friendsActivity.updateTopZapperPoints();
		return friendPics.size();
	}

	public Object getItem(int position) {
		return feedList.get(position);
	}

	public String getFriendId(int position) {
		JSONObject friendObj = feedList.get(position);
		return friendObj.optString("id");
	}

	public String getFriendName(int position) {
		JSONObject friendObj = feedList.get(position);
		return friendObj.optString("name");
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when given. Installed rows get a "View Downloads" button that opens
	 * UserProfileActivity with the row JSON. Other rows get "Send Invite", or a disabled "Invited"
	 * once LocalStorageService records the id.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View contextView = convertView;
		if (contextView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contextView = inflater.inflate(R.layout.item_friendsfeed, null);
		}

		final JSONObject item = feedList.get(position);
		final String name = item.optString("name");
		final String fbId = item.optString("id");

		ImageView profile = (ImageView) contextView
				.findViewById(R.id.profile_pic);
		profile.setImageBitmap(friendPics.get(position));
		final Button inviteButton = (Button) contextView
				.findViewById(R.id.invite_button);
		final TextView tvScore = (TextView) contextView.findViewById(R.id.point);
		

		if (item.optBoolean("installed")) {
			inviteButton.setVisibility(View.VISIBLE);
			inviteButton.setEnabled(true);
			inviteButton.setText("View Downloads");
			inviteButton.setBackgroundResource(R.drawable.rounded_corner_grey);
			View.OnClickListener launcher = new View.OnClickListener() {

				public void onClick(View paramView) {
					Intent mainIntent = new Intent(context, UserProfileActivity.class);
					mainIntent.putExtra("intentFriend", item.toString());
	                context.startActivity(mainIntent);
				}
			};
			inviteButton.setOnClickListener(launcher);
			((TextView) contextView.findViewById(R.id.name)).setVisibility(View.VISIBLE);
			((TextView) contextView.findViewById(R.id.name)).setText(name);
			tvScore.setVisibility(View.VISIBLE);
			Log.d("brirorio", "position" + position);
			// points and gameCount are read at the row position; any failure, such as a missing
			// entry or gameCount still null, is caught, and the score keeps whatever text the view
			// already had.
			try {
				HashMap points1 = points.get(position);
				tvScore.setText(points1.get("points") + " Points, "+gameCount.get(position).toString()+" Games");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tvScore.setVisibility(View.GONE);
			inviteButton.setVisibility(View.VISIBLE);
			if (!LocalStorageService.instance().isFriendInvited(fbId)) {
				inviteButton.setEnabled(true);
				inviteButton.setText("Send Invite");
				inviteButton.setBackgroundResource(R.drawable.rounded_corner);
				View.OnClickListener launcher = new View.OnClickListener() {
					public void onClick(View paramView) {
						// The adapter itself is passed as the requester for the invite.
						FacebookService.instance().sendRequest(context, fbId,
								FriendsActivityAdapter.this);
					}
				};
				inviteButton.setOnClickListener(launcher);

			} else {
				inviteButton.setEnabled(false);
				inviteButton.setText("Invited");
				inviteButton.setBackgroundResource(R.drawable.rounded_corner);

			}
			((TextView) contextView.findViewById(R.id.name)).setVisibility(View.VISIBLE);
			((TextView) contextView.findViewById(R.id.name)).setText(name);

		}
		return contextView;
	}

	@Override
	public void onListFetchedAppInstall(ArrayList<JSONObject> gameFriends) {
		LoggingService.logInfo("FriendsActivity::onListFetched");
		friendsGroup = new ArrayList<String>();
		if (null != gameFriends && gameFriends.size() > 0) {

			ArrayList<JSONObject> gameFriendsSortedList = new ArrayList<JSONObject>();
			for (int i = 0; i < gameFriends.size(); i++) {
				JSONObject friendObj = gameFriends.get(i);
				String fbUserId = friendObj.optString("id");
				String name = friendObj.optString("name");
				
				JSONObject feedObj = new JSONObject();
				// If "picture" or "data" is missing, the exception skips every later step of the
				// try, so the row is added without fields and its id is left out of friendsGroup.
				try {
					JSONObject picObj = friendObj.getJSONObject("picture");
					picObj = picObj.getJSONObject("data");
					friendsGroup.add(fbUserId);
					String picUrl = picObj.getString("url");
					feedObj.put("picUrl", picUrl);
					feedObj.put("name", name);
					feedObj.put("id", fbUserId);
					AsyncApp42Service.instance().getZapperPoints(fbUserId, this);					
					feedObj.put("installed", true);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The row is added even when the try failed part way.
				feedList.add(feedObj);
			}

			// One request for the rewards of all ids in friendsGroup; the result goes to
			// onGetFriendsRewards.
			AsyncApp42Service.instance().getMyFriendsZapper(this, friendsGroup, "ZapperPoints");
		} else {
			Logger.d("Brirorio-Game","AppInstall null");
			// No game counts to wait for; the friends to invite are asked for next.
			counter++;
			FacebookService.instance().getFacebookAppInstallFriends(this,(byte) 1);
		}
		
	}

	/**
	 * Places friends in the order of the points list, appending each friend whose id matches an
	 * entry's name, ignoring case. Padding entries are skipped, and friends with no entry follow
	 * in their first order. Example: points [B, A] and friends [A, B, C] give [B, A, C]. The ids
	 * are then collected and game counts are requested.
	 */
	private void insertNameSortedByPoints(ArrayList<JSONObject> sortedList, ArrayList<JSONObject> friends) {
		for (int counter = 0; counter < points.size(); counter++) {
			
			HashMap temp = points.get(counter);
			
			// Skips the padding entries that onGetFriendsRewards adds.
			if (temp.get("name").toString().equalsIgnoreCase("ishwar")) {
				continue;
			}
			try {

				for(int x = 0; x < friends.size(); x++){
						JSONObject feedObj = friends.get(x);
					
						String friendId = feedObj.getString("id");
						
						if(friendId.equalsIgnoreCase(temp.get("name").toString())){
						sortedList.add(feedObj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// sortedList holds only objects taken from friends, so friends already placed are not added
		// again.
		for (JSONObject x : friends) {
			if (!sortedList.contains(x)) {
				sortedList.add(x);
			}
		}
		SortedListId = new ArrayList<String>();
		for (int i = 0; i < sortedList.size(); i++) {
			JSONObject sortedJsonObject = sortedList.get(i);
			try {
				SortedListId.add(sortedJsonObject.getString("id"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		
		Log.d("brirorio","Sorted"+SortedListId.toString());
		// Game counts are requested in sorted order; onGetFriendsGameCount indexes its result by
		// this same order.
		AsyncApp42Service.instance().getMyFriendsGamesCount(this, SortedListId);
	}

	/**
	 * Inserts before the first entry whose name compares equal or greater, ignoring case, which
	 * keeps the list in alphabetical order. Example: [Ann, Carl] plus bob stops at i=1, giving
	 * [Ann, bob, Carl]. An empty list takes the new row at 0.
	 */
	private void insertNameSorted(ArrayList<JSONObject> sortedList,
			JSONObject newObj) {

		String newFriendName = newObj.optString("name");
		int i = 0;
		for (i = 0; i < sortedList.size(); i++) {
			JSONObject friendObj = sortedList.get(i);
			String friendName = friendObj.optString("name");
			if (friendName.compareToIgnoreCase(newFriendName) >= 0) {
				// insert object here
				break;
			}
		}
		sortedList.add(i, newObj);
	}

	/**
	 * reqId is a row position in friendPics.
	 */
	public void onBitmapLoaded(Bitmap bmp, int reqId) {
		friendPics.set(reqId, bmp);
	}

	@Override
	public void onGetZapperPoints(int Points) {
		
	}

	@Override
	public void onGetUserZapperRewarGames(ArrayList<Reward> rewardList) {
		
	}

	/**
	 * Adds one points entry per reward, then pads with zero-point entries up to friendsGroup's
	 * size. Example: 5 friends and 3 rewards give 2 padding entries, 5 in all. If there are more
	 * rewards than friends, nothing is padded.
	 */
	@Override
	public void onGetFriendsRewards(ArrayList<Reward> rewardList) {		
		ArrayList<JSONObject> newFeedList = new ArrayList<JSONObject>();
		for (int j = 0; j < rewardList.size(); j++) {
			Reward idReward = rewardList.get(j);
			HashMap dataHashMap = new HashMap();
			dataHashMap.put("name", idReward.getUserName());
			dataHashMap.put("points", idReward.getPoints());			
			points.add(dataHashMap);
		}		
		for (int i = rewardList.size(); i < friendsGroup.size(); i++) {
			HashMap dataHashMap = new HashMap();
			dataHashMap.put("name", "ishwar");
			dataHashMap.put("points",0);
			points.add(dataHashMap);
		}
		insertNameSortedByPoints(newFeedList, feedList);
		// Clearing and refilling keeps the same list object that loadFeed created.
		feedList.clear();
		feedList.addAll(newFeedList);
		// Mode 1 asks for invitable friends; the answer arrives in onListInvitable.
		FacebookService.instance().getFacebookAppInstallFriends(this,(byte) 1);
	}

	@Override
	public void onGetGlobalTopRewardEarners(ArrayList<JSONObject> rewardDataList) {
		
	}
	
	/**
	 * Acts only when both parts of the load have counted in: it bumps the activity's progress
	 * count, lets the activity decide on the dialog, and redraws.
	 */
	private void checkForDialogDismiss(){
		if(counter >= 2){
			friendsActivity.progressCounter++;
			friendsActivity.checkDialogDismiss();
			notifyDataSetChanged();
		}		
	}

	@Override
	public void onGetFriendsGameCount(ArrayList<Reward> rewardList) {		
		gameCount = new ArrayList();
		for (int j = 0; j < SortedListId.size(); j++) {
			if (null != rewardList) {
				for (int i = 0; i < rewardList.size(); i++) {
					Reward idReward = rewardList.get(i);
					if (SortedListId.get(j).equalsIgnoreCase(
							idReward.getUserName())) {
						gameCount.add(j, idReward.getPoints());
						break;
					} else {
						gameCount.add(j, 0);
					}
				}
			} else {
				gameCount.add(0);
			}
		}
		Log.d("brirorio","gameCount"+gameCount.toString()+"friendsGroup.size()"+SortedListId.size());
		counter++;
		checkForDialogDismiss();
	}

	/**
	 * Builds rows marked as not installed, sorts them by name and appends them after the installed
	 * rows. If no rows exist at all, a message is shown and counter is not raised, so the dialog
	 * check is never reached.
	 */
	@Override
	public void onListInvitable(ArrayList<JSONObject> invitableFriends) {
		LoggingService.logInfo("FriendsActivity::onListFetched");
		friendsGroup = new ArrayList<String>();
		if (null != invitableFriends && invitableFriends.size() > 0) {
			nonGameFriendsSortedList = new ArrayList<JSONObject>();
			for (int i = 0; i < invitableFriends.size(); i++) {
				JSONObject friendObj = invitableFriends.get(i);
				String fbUserId = friendObj.optString("id");
				String name = friendObj.optString("name");

				JSONObject feedObj = new JSONObject();
				try {
					JSONObject picObj = friendObj.getJSONObject("picture");
					picObj = picObj.getJSONObject("data");
					String picUrl = picObj.getString("url");
					feedObj.put("picUrl", picUrl);
					feedObj.put("name", name);
					feedObj.put("id", fbUserId);
					feedObj.put("installed", false);

				} catch (JSONException e) {
					e.printStackTrace();
					LoggingService.logError("FriendsActivity::onComplete");
				}
				  // A row whose try failed has no name, so it sorts first.
				  insertNameSorted(nonGameFriendsSortedList, feedObj);
			}
			feedList.addAll(nonGameFriendsSortedList);
		}
		if (feedList.isEmpty()) {
			LoadingUtil.showMessage(mProgressView, "No friends are playing");
		} else {
			// Runs after every row has been added, so there is one placeholder per row.
			prepFriendPics();
			counter++;
			checkForDialogDismiss();
		}
	}
}
