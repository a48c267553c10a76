/*
 * Shows the user's wishlist games as a list, where each row can be tapped to open its details or
 * has a menu to share the game to Facebook or remove it. Removal requires a Facebook session:
 * without one, the adapter first runs the Facebook profile fetch and removes the game only if that
 * succeeds. The remove request goes through WebServiceHelper, and on a response without an error
 * setInWishlist drops the game whose id the server returned and refreshes the list. The context
 * must be an Activity for the login path, since loginToFacebook casts it.
 */
package com.brirorio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.brirorio.net.WebServiceHelper;
import com.brirorio.util.AppUtil;
import com.brirorio.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Rows are bound with per-row anonymous listeners instead of shared tags, so each listener
 * captures the GameInfo of the position being bound.
 */
public class MyWishlistAdapter extends BaseAdapter {
    private LayoutInflater      mInflater;
    private ArrayList<Game>     mGameList;
    private ImageLoader         mImageLoader;
    private Context             mContext;

    public MyWishlistAdapter( Context context ) {
        mContext = context;
        mGameList = new ArrayList<Game>();

        mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Only appends; a null or empty list leaves the adapter unchanged and triggers no refresh.
     */
    public void addAll( ArrayList<Game> gameList ) {
        if ( gameList != null && !gameList.isEmpty() ) {
            mGameList.addAll( gameList );
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mGameList.size();
    }

    @Override
    public Game getItem( int position ) {
        return mGameList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;

        if ( convertView == null ) {
            holder = new ViewHolder();

            convertView = mInflater.inflate( R.layout.game_list_item, null );
            holder.imgIcon = (ImageView) convertView.findViewById( R.id.imgIcon );
            holder.imgMenu = (ImageView) convertView.findViewById( R.id.imgMenu );
            holder.txtTitle = (TextView) convertView.findViewById( R.id.txtTitle );
            holder.txtGenre = (TextView) convertView.findViewById( R.id.txtGenre );
            holder.txtDownloads = (TextView) convertView.findViewById( R.id.txtDownloads );
            holder.txtCost = (TextView) convertView.findViewById( R.id.txtCost );
            holder.ratingBar = (RatingBar) convertView.findViewById( R.id.ratingBar );

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Game game = getItem( position );
        final GameInfo gameInfo = game.getGameInfo();

        // A rating such as "3.5" shows 3.5 stars, while a missing or non-numeric rating falls back
        // to 0.
        float rating = 0f;
        try {
            rating = Float.parseFloat( gameInfo.getRating() );
        } catch ( NumberFormatException | NullPointerException e ) {
        }

        holder.txtTitle.setText( gameInfo.getName() );
        // Shows only the first category, so each game needs at least one category.
        holder.txtGenre.setText( gameInfo.getCategories().get( 0 ) );
        holder.txtDownloads.setText( gameInfo.getDownloads() + " downloads" );
        // This default is overwritten by the status switch below when the game is installed or has
        // an update.
        holder.txtCost.setText( gameInfo.getSubSt() );
        holder.ratingBar.setRating( rating );

        mImageLoader.get( gameInfo.getIconUrl(),
                          ImageLoader.getImageListener( holder.imgIcon, 0, R.drawable.ic_launcher ) );

        int status = AppUtil.getAppStatus( mContext, game.getDownloadInfo().getGameManifest() );

        // 1: newer version available, 0: installed, -1: not installed
        switch ( status ) {
            case AppUtil.APP_UPDATE:
                holder.txtCost.setText( "Update" );
                break;
            case AppUtil.APP_OPEN:
                holder.txtCost.setText( "Installed" );
                break;
            case AppUtil.APP_DOWNLOAD:
                holder.txtCost.setText( gameInfo.getSubSt() );
                break;

            default:
                break;
        }

        // Both listeners are replaced on every bind because recycled rows would otherwise keep
        // acting on the game they showed before.
        holder.imgMenu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                showMenu( gameInfo, view );
            }
        } );

        convertView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = GameDetailsActivity.newIntent( mContext, gameInfo.getId() );
                mContext.startActivity( intent );
            }
        } );

        return convertView;
    }

    /**
     * The item listener is attached after show(), which works because menu clicks can only arrive
     * later on the UI thread.
     */
    private void showMenu( final GameInfo gameInfo, View view ) {
        final String gameId = gameInfo.getId();
        PopupMenu popup = new PopupMenu( mContext, view );
        popup.getMenuInflater().inflate( R.menu.game_list_item_remove, popup.getMenu() );
        popup.show();

        popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                switch ( item.getItemId() ) {
                    case R.id.action_share:

                        onShareFacebook( gameInfo );
                        break;

                    case R.id.action_remove_wishlist:

                        onRemoveFromWishlist( gameId );
                        break;
                }

                // Returns true for every menu item, so each click counts as handled.
                return true;
            }
        } );
    }

    private void onShareFacebook( GameInfo gameDetails ) {
        if ( gameDetails != null ) {
            FacebookService.instance().publishFeedDialog( mContext, gameDetails.getName(),
                                                          gameDetails.getDescription(), gameDetails.getUrl(),
                                                          gameDetails.getIconUrl() );
        }
    }

    /**
     * An authenticated session removes the game at once; otherwise the removal waits for the login
     * callback.
     */
    private void onRemoveFromWishlist( String gameId ) {
        if ( FacebookService.instance().isAuthenticated() ) {
            removeFromWishlist( gameId );
        } else {
            loginToFacebook( gameId );
        }
    }

    /**
     * Casts the context to Activity, so it throws ClassCastException when the adapter was built
     * with any other context.
     */
    public void loginToFacebook( final String gameId ) {
        FacebookService.instance().fetchFacebookProfile( (Activity) mContext, new FacebookProfileRequesterListener() {
            @Override
            public void onFacebookProfileRetreived( boolean isSuccess ) {
                if ( isSuccess ) {
                    removeFromWishlist( gameId );

                } else {
                    Toast.makeText( mContext.getApplicationContext(), "Login Failed", Toast.LENGTH_LONG ).show();
                }
            }

            @Override
            public void onGetZapperPoints( int points ) {

                // A points value of 0 awards the sign-in points; any other value awards the
                // repeat-login points only when Utils.checkCounter allows it.
                if ( points == 0 ) {
                    AsyncApp42Service.instance().earnZapperPoints( Constants.SIGN_IN_POINTS );

                } else if ( Utils.checkCounter( Constants.REPEAT_LOGIN ) ) {
                    AsyncApp42Service.instance().earnZapperPoints( Constants.REPEAT_LOGIN_POINTS );
                }
            }
        } );
    }

    /**
     * If building the request throws JSONException, the error is only printed and the row stays in
     * the list.
     */
    private void removeFromWishlist( String gameId ) {
        WebServiceHelper serviceHelper = WebServiceHelper.getWebServiceHelper( mContext );
        try {
            serviceHelper.removeFromWishlist( gameId, createWishlistListener(), createErrorListener() );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The row to drop comes from the game id in the server response, not from the id that was
     * sent.
     */
    private Response.Listener<MsgResponse> createWishlistListener() {
        return new Response.Listener<MsgResponse>() {
            @Override
            public void onResponse( MsgResponse response ) {
                Logger.e( "Brirorio-Game", "response :: " + ( response != null ? response.getResult() : null ) );
                if ( response != null && response.getError() == null ) {
                    String gameId = response.getResponseData().getGameId();

                    setInWishlist( gameId );
                }
            }
        };
    }

    /**
     * Scans the list for the first game with a matching id; the break is required, because the
     * for-each iterator would throw ConcurrentModificationException on the next step after the
     * removal. If no game matches, the list is left unchanged.
     */
    public void setInWishlist( String gameId ) {
        for ( Game game : mGameList ) {
            GameInfo gameInfo = game.getGameInfo();

            if ( TextUtils.equals( gameId, gameInfo.getId() ) ) {
                mGameList.remove( game );
                notifyDataSetChanged();

                break;
            }
        }
    }

    /**
     * Failures are only logged, so the game stays visible in the wishlist.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                Logger.e( "Brirorio-Game", "error :: " + error.getMessage() );
            }
        };
    }

    static class ViewHolder {
        ImageView imgIcon;
        ImageView imgMenu;
        TextView  txtTitle;
        TextView  txtGenre;
        TextView  txtDownloads;
        TextView  txtCost;
        RatingBar ratingBar;
    }
}
