/*
 * Backs a list of games, binding each row's icon, title, first category, download count, rating
 * and install status, and opening the details screen when a row is tapped. Each row also has a
 * popup menu chosen from the game's wishlist flag and manifest, offering Facebook sharing,
 * wishlist add or remove, open, or update. Wishlist changes need a Facebook login, and a
 * successful login resumes the chosen action. Wishlist replies from WebServiceHelper update the
 * matching game through setInWishlist, which redraws the list. The context must be an Activity,
 * because row taps and login cast it to one.
 */
package com.brirorio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brirorio.connect.AsyncApp42Service;
import com.brirorio.connect.Constants;
import com.brirorio.connect.FacebookProfileRequesterListener;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.Utils;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.model.MsgResponse;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameInfo;
import com.brirorio.model.game.Manifest;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class FriendsGamesAdapter extends BaseAdapter {
	/**
	 * Rows only grow: addAll appends and nothing here removes entries, so adding the same games
	 * twice shows them twice.
	 */
	private ArrayList<Game> mGameList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	public FriendsGamesAdapter(Context c) {
		mContext = c;
		mGameList = new ArrayList<Game>();
		mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null or empty list is ignored and no redraw is triggered.
	 */
	public void addAll(ArrayList<Game> gameList) {
		if (gameList != null && !gameList.isEmpty()) {
			mGameList.addAll(gameList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGameList.size();
	}

	@Override
	public Game getItem(int position) {
		return mGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Game game;
		final GameInfo gameInfo;
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; its child views are cached in
		// a ViewHolder stored as the tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.game_list_item, null);
			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon);
			viewHolder.imgMenu = (ImageView) convertView
					.findViewById(R.id.imgMenu);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			viewHolder.txtGenre = (TextView) convertView
					.findViewById(R.id.txtGenre);
			viewHolder.txtDownloads = (TextView) convertView
					.findViewById(R.id.txtDownloads);
			viewHolder.txtCost = (TextView) convertView
					.findViewById(R.id.txtCost);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		game = getItem(position);
		gameInfo = game.getGameInfo();

		// The rating falls back to 0 when the value is missing or not a number, for example "4.5"
		// gives 4.5f but null or "n/a" gives 0.
		float rating = 0.0f;
		try {
			rating = Float.parseFloat(gameInfo.getRating());
		} catch (NumberFormatException | NullPointerException nfe) {
			// no ratings
		}

		viewHolder.txtTitle.setText(gameInfo.getName());
		viewHolder.txtGenre.setText(gameInfo.getCategories().get(0));
		viewHolder.txtDownloads.setText(gameInfo.getDownloads() + " downloads");
		viewHolder.ratingBar.setRating(rating);
		// Volley loads the icon asynchronously; default resource 0 sets no placeholder, and
		// ic_launcher is shown if loading fails.
		mImageLoader.get(gameInfo.getIconUrl(),
				ImageLoader.getImageListener(viewHolder.imgIcon, 0,
						R.drawable.ic_launcher));

		final int appStatus = AppUtil.getAppStatus(mContext,
				game.getDownloadInfo().getGameManifest());
		// -1: not installed, 0: installed, 1: update available
		switch (appStatus) {
		case AppUtil.APP_DOWNLOAD:
			viewHolder.txtCost.setText(gameInfo.getSubSt());
			break;

		case AppUtil.APP_OPEN:
			viewHolder.txtCost.setText("Installed");
			break;

		case AppUtil.APP_UPDATE:
			viewHolder.txtCost.setText("Update");
			break;

		default:
			break;
		}

		// Listeners are set again on every bind so a recycled row acts on its current game. The
		// menu layout is picked at click time, so it reflects any later wishlist change.
		viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int menuId = AppUtil.getListMenuId(mContext, game.getUserInfo()
						.isInWishlist(), game.getDownloadInfo()
						.getGameManifest());
				showMenu(menuId, game, view);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result request code is 0.
				Activity activity = (Activity) mContext;
				Intent intent = GameDetailsActivity.newIntent(mContext,
						gameInfo.getId());
				activity.startActivityForResult(intent, 0);
			}
		});

		return convertView;
	}

	/**
	 * menuId is the menu layout to inflate; inside the listener the name is reused for the clicked
	 * item's id, which the wishlist actions then carry into a possible login.
	 */
	private void showMenu(int menuId, final Game game, View view) {
		final GameInfo gameInfo = game.getGameInfo();
		final String gameId = gameInfo.getId();

		PopupMenu popup = new PopupMenu(mContext, view);
		popup.getMenuInflater().inflate(menuId, popup.getMenu());
		popup.show();

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int menuId = item.getItemId();
				switch (menuId) {
				case R.id.action_share:
					onShareFacebook(gameInfo);
					break;

				case R.id.action_add_wishlist:
					onAddToWishlist(menuId, gameId);
					break;

				case R.id.action_remove_wishlist:
					onRemoveFromWishlist(menuId, gameId);
					break;

				// The game is launched only when a manifest exists.
				case R.id.action_open:
					Manifest manifest = game.getDownloadInfo()
							.getGameManifest();
					if (manifest != null) {
						String packageName = manifest.getPackageName();
						AppUtil.lauchApp(mContext, packageName);
					}
					GameDetailsActivity.newIntent(mContext, gameId, 0);
					break;

				case R.id.action_update:
					mContext.startActivity(GameDetailsActivity.newIntent(mContext, gameId, 1));
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * On a successful reply, the server message is only logged.
	 */
	private Response.Listener<MsgResponse> addUserListener() {
		return new Response.Listener<MsgResponse>() {
			@Override
			public void onResponse(MsgResponse response) {
				if (response != null && response.getError() == null) {
					final String resp = response.getResponseData().getMessage();
					Log.d("Brirorio-Game", "ResponseData" + resp);
				}
			}
		};
	}

	private Response.ErrorListener createErrorAddUserListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	/**
	 * Opens the Facebook feed dialog with the game's name, description, link and icon; a null
	 * GameInfo does nothing.
	 */
	private void onShareFacebook(GameInfo gameDetails) {
		if (gameDetails != null) {
			FacebookService.instance()
					.publishFeedDialog(mContext, gameDetails.getName(),
							gameDetails.getDescription(), gameDetails.getUrl(),
							gameDetails.getIconUrl());
		}
	}

	/**
	 * menuId is passed to the login so the callback knows whether to add or remove once the user
	 * is signed in.
	 */
	private void onAddToWishlist(int menuId, String gameId) {
		if (FacebookService.instance().isAuthenticated()) {
			addToWishlist(gameId);
		} else {
			loginToFacebook(menuId, gameId);
		}
	}

	private void onRemoveFromWishlist(int menuId, String gameId) {
		if (FacebookService.instance().isAuthenticated()) {
			removeFromWishlist(gameId);
		} else {
			loginToFacebook(menuId, gameId);
		}
	}

	/**
	 * On login success the action named by menuId is resumed, and any other id does nothing. On
	 * failure a toast is shown. The points callback awards sign-in points when the user has 0
	 * points; otherwise it awards repeat-login points only when Utils.checkCounter allows it.
	 */
	public void loginToFacebook(final int menuId, final String gameId) {
		FacebookService.instance().fetchFacebookProfile(((Activity) mContext),
				new FacebookProfileRequesterListener() {
					public void onFacebookProfileRetreived(boolean success) {
						if (success) {
							switch (menuId) {
							case R.id.action_add_wishlist:
								addToWishlist(gameId);
								break;

							case R.id.action_remove_wishlist:
								removeFromWishlist(gameId);
								break;

							default:
								break;
							}
						} else {
							Toast.makeText(
									mContext.getApplicationContext(),
									"Login Failed",
									Toast.LENGTH_LONG).show();
						}
					}

					public void onGetZapperPoints(int points) {
						if (points == 0) {
							AsyncApp42Service.instance().earnZapperPoints(Constants.SIGN_IN_POINTS);
						} else {
							if (Utils.checkCounter(Constants.REPEAT_LOGIN)) {
								AsyncApp42Service.instance().earnZapperPoints(Constants.REPEAT_LOGIN_POINTS);
							}
						}
					}
				});
	}

	/**
	 * If building the request throws a JSONException, the trace is printed and no request is sent.
	 */
	private void addToWishlist(String gameId) {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(mContext);
		try {
			webServiceHelper.addToWishlist(gameId, createAddWishlistListener(),
					createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void removeFromWishlist(String gameId) {
		WebServiceHelper webServiceHelper = WebServiceHelper
				.getWebServiceHelper(mContext);
		try {
			webServiceHelper.removeFromWishlist(gameId,
					createRemoveWishlistListener(), createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the server message is toasted, and the game id taken from the reply, not the one
	 * sent, is marked as wishlisted.
	 */
	private Response.Listener<MsgResponse> createAddWishlistListener() {
		return new Response.Listener<MsgResponse>() {
			@Override
			public void onResponse(MsgResponse response) {
				if (response != null && response.getError() == null) {
					Toast.makeText(mContext,
							response.getResponseData().getMessage(),
							Toast.LENGTH_SHORT).show();

					String gameId = response.getResponseData().getGameId();
					setInWishlist(gameId, true);
				}
			}
		};
	}

	private Response.Listener<MsgResponse> createRemoveWishlistListener() {
		return new Response.Listener<MsgResponse>() {
			@Override
			public void onResponse(MsgResponse response) {
				if (response != null && response.getError() == null) {
					Toast.makeText(mContext,
							response.getResponseData().getMessage(),
							Toast.LENGTH_SHORT).show();

					String gameId = response.getResponseData().getGameId();
					setInWishlist(gameId, false);
				}
			}
		};
	}

	/**
	 * Scans the list for the first game whose id matches (TextUtils.equals also treats two nulls
	 * as equal), updates its flag and redraws. An id with no match changes nothing.
	 */
	public void setInWishlist(String gameId, boolean inWishlist) {
		GameInfo gameInfo;
		for (Game g : mGameList) {
			gameInfo = g.getGameInfo();
			if (TextUtils.equals(gameId, gameInfo.getId())) {
				g.getUserInfo().setInWishlist(inWishlist);
				notifyDataSetChanged();
				break;
			}
		}
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView imgIcon;
		ImageView imgMenu;
		TextView txtTitle;
		TextView txtGenre;
		TextView txtDownloads;
		TextView txtCost;
		RatingBar ratingBar;
	}
}
