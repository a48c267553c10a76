/*
 * Backs a list of games with an in-memory list of Game objects. Each row shows the title, first
 * genre, download count, parsed rating, an icon fetched through the app's shared image loader, and
 * a status label chosen from the game's install state. Tapping a row opens the details screen for
 * a result; tapping the row's menu icon opens a popup whose items share, change the wishlist, open
 * or update the game. Share and wishlist actions need a Facebook session; without one,
 * loginToFacebook runs first and replays the chosen action on success. A successful wishlist
 * response flips the matching game's flag and redraws the list.
 */
package com.brirorio.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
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

public class GameListAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Rows in display order; it only grows through addAll, and a row's position indexes straight
	 * into it.
	 */
	private ArrayList<Game> mGameList;
	/**
	 * Cast to Activity for starting activities and for the Facebook login, so the adapter must be
	 * built with an Activity.
	 */
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public GameListAdapter(Context context) {
		this.mContext = context;
		this.mGameList = new ArrayList<Game>();
		this.mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends to the end and redraws; null or empty input returns early, so no needless refresh
	 * happens.
	 */
	public void addAll(ArrayList<Game> gameList) {
		if(gameList == null || gameList.isEmpty()) {
			return;
		}
		
		this.mGameList.addAll(gameList);
		notifyDataSetChanged();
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
		// The position doubles as the id; because rows are only appended at the end, an existing
		// row keeps its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; 
		// Child views are looked up only when a row is inflated; a recycled row carries its holder
		// in its tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.game_list_item, null);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtGenre = (TextView) convertView.findViewById(R.id.txtGenre);
			viewHolder.txtDownloads = (TextView) convertView.findViewById(R.id.txtDownloads);
			viewHolder.txtCost = (TextView) convertView.findViewById(R.id.txtCost);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Game game = getItem(position);
		final GameInfo gameInfo = game.getGameInfo();
		// The rating stays 0 when the text is null or not a number: "3.5" fills three and a half
		// stars, while null or "n/a" leaves the bar empty.
		float rating = 0;
		try {
			rating = Float.parseFloat(gameInfo.getRating());
		} catch (NumberFormatException | NullPointerException ex) {
			
		}
		viewHolder.txtTitle.setText(gameInfo.getName());
		// Only the first category is shown, so each game is expected to have at least one.
		viewHolder.txtGenre.setText(gameInfo.getCategories().get(0));
		viewHolder.txtDownloads.setText(gameInfo.getDownloads() + " downloads");
		viewHolder.ratingBar.setRating(rating);
		// The launcher icon is shown if the load fails; no placeholder is set while it loads.
		mImageLoader.get(gameInfo.getIconUrl(), ImageLoader.getImageListener(viewHolder.imgIcon, 0, R.drawable.ic_launcher));
		
		// The status is computed from the manifest on every bind, so installs made since the last
		// redraw show up on the next one.
		int appStatus = AppUtil.getAppStatus(mContext, game.getDownloadInfo().getGameManifest());
		
		// -1: not installed, 0: installed, 1: update available
		switch (appStatus) {
		case AppUtil.APP_OPEN:
			viewHolder.txtCost.setText("Installed");
			break;
		case AppUtil.APP_UPDATE:
			viewHolder.txtCost.setText("Update");
			break;
		case AppUtil.APP_DOWNLOAD:
			viewHolder.txtCost.setText(gameInfo.getSubSt());
			break;
		}
		
		// Listeners are set again on every bind so a recycled row acts on its current game, not
		// the one it showed before.
		viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu resource is chosen at click time, so it reflects wishlist or install
				// changes made after the row was drawn.
				int menuId = AppUtil.getListMenuId(mContext, game.getUserInfo().isInWishlist(), game.getDownloadInfo().getGameManifest());
				showMenu(menuId, game, v);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				activity.startActivityForResult(GameDetailsActivity.newIntent(mContext, gameInfo.getId()), 0);
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imgIcon, imgMenu;
		TextView txtTitle, txtGenre, txtDownloads, txtCost;
		RatingBar ratingBar;
	}
	
	/**
	 * Builds a popup from the given menu resource, anchored to the tapped icon, and routes each
	 * item to its action; the game and its id are captured for the listener.
	 */
	private void showMenu(int menuId, final Game game, View anchor) {
		final GameInfo gameInfo = game.getGameInfo();
		final String gameId = gameInfo.getId();
		
		PopupMenu popup = new PopupMenu(mContext, anchor);
		popup.getMenuInflater().inflate(menuId, popup.getMenu());
		// Setting the listener just after show still works, because item clicks are delivered
		// later on the main thread.
		popup.show();
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int menuId = item.getItemId();
				switch (menuId) {
				case R.id.action_share:
					// Share needs a Facebook session; otherwise the login flow runs and shares
					// once it succeeds.
					if(FacebookService.instance().isAuthenticated()) {
						onShareFacebook(gameInfo);
					} else {
						loginToFacebook(menuId, gameInfo);
					}
					
					break;
				case R.id.action_add_wishlist:
					onAddToWishlist(menuId, gameInfo);
					break;
				case R.id.action_remove_wishlist:
					onRemoveFromWishlist(menuId, gameInfo);
					break;
				case R.id.action_open:
					Manifest manifest = game.getDownloadInfo().getGameManifest();
					if(manifest != null) {
						String packageName = manifest.getPackageName();
						AppUtil.lauchApp(mContext, packageName);
					}
					GameDetailsActivity.newIntent(mContext, gameId, 0);
					break;
				case R.id.action_update:
					// Mode 1 opens the details screen for an update, while the row tap opens it
					// with no mode.
					mContext.startActivity(GameDetailsActivity.newIntent(mContext, gameId, 1));
					break;
				}
				return true;
			}
		});
	}
	
	private void onShareFacebook(GameInfo gameDetails) {
		if (gameDetails != null) {
			FacebookService.instance().publishFeedDialog(
					this.mContext, gameDetails.getName(),
					gameDetails.getDescription(), gameDetails.getUrl(),
					gameDetails.getIconUrl());
		}
	}
	
	private void onAddToWishlist(int menuId, GameInfo gameInfo) {
		if(FacebookService.instance().isAuthenticated()) {
			addToWishlist(gameInfo.getId());
		} else {
			loginToFacebook(menuId, gameInfo);
		}
	}
	
	private void onRemoveFromWishlist(int menuId, GameInfo gameInfo) {
		if(FacebookService.instance().isAuthenticated()) {
			removeFromWishlist(gameInfo.getId());
		} else {
			loginToFacebook(menuId, gameInfo);
		}
	}

	/**
	 * Fetches the Facebook profile and, on success, replays the action named by menuId; menu ids
	 * other than share and the two wishlist actions do nothing after login. A failed login shows a
	 * toast.
	 */
	public void loginToFacebook(final int menuId, final GameInfo gameInfo) {
		FacebookService.instance().fetchFacebookProfile((Activity) mContext, new FacebookProfileRequesterListener() {
			@Override
			public void onFacebookProfileRetreived(boolean isSuccess) {
				if(isSuccess) {
					switch (menuId) {
					case R.id.action_share:
						onShareFacebook(gameInfo);
						break;
					case R.id.action_add_wishlist:
						addToWishlist(gameInfo.getId());
						break;
					case R.id.action_remove_wishlist:
						removeFromWishlist(gameInfo.getId());
						break;
					}
				} else {
					Toast.makeText(mContext.getApplicationContext(), "Login Failed",
							Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onGetZapperPoints(int points) {
				// Zero points means a first sign-in, which earns the sign-in reward; otherwise the
				// repeat-login reward is granted only when the REPEAT_LOGIN counter check passes.
				if (points == 0) {
					AsyncApp42Service.instance().earnZapperPoints(Constants.SIGN_IN_POINTS);
				} else if (Utils.checkCounter(Constants.REPEAT_LOGIN)) {
					AsyncApp42Service.instance().earnZapperPoints(Constants.REPEAT_LOGIN_POINTS);
				}
			}
		});
	}
	
	/**
	 * Sends an add request; if building it throws a JSONException, the error is only logged and
	 * the user sees nothing.
	 */
	private void addToWishlist(String gameId) {
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(mContext);
		try {
			helper.addToWishlist(gameId, createAddWishlistListener(), createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void removeFromWishlist(String gameId) {
		WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(mContext);
		try {
			helper.removeFromWishlist(gameId, createRemoveWishlistListener(), createErrorListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    private Response.Listener<MsgResponse> createAddWishlistListener() {
        return new Response.Listener<MsgResponse>() {
            @Override
            public void onResponse(MsgResponse response) {
            	// Only a non-null response without an error shows the server's message and updates
            	// the flag, using the game id the server returns.
            	if(response != null && response.getError() == null) {
    				Toast.makeText(mContext, response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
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
            	if(response != null && response.getError() == null) {
    				Toast.makeText(mContext, response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
    				String gameId = response.getResponseData().getGameId();
    				setInWishlist(gameId, false);
            	}
            }
        };
    }
	
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }
    
    /**
     * Updates only the first game whose id matches; TextUtils.equals also matches two nulls. The
     * list is redrawn only when a match is found.
     */
    public void setInWishlist(String gameId, boolean inWishlist) {
    	for (Game game : mGameList) {
    		final GameInfo gameInfo = game.getGameInfo();
    		if (TextUtils.equals(gameId, gameInfo.getId())) {
    			game.getUserInfo().setInWishlist(inWishlist);
    			notifyDataSetChanged();
    			break;
    		}
    	}
    }
}
