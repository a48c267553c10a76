/*
 * Shows the home screen as a list of sections, where each row is either a strip of up to three
 * game tiles or an ad banner. Sections are only ever appended, through addItem, addAdsItem and
 * addAll, and addAdsItem records each ad row's index in mAdsSet so that getItemViewType can pick
 * the layout for that row. getView inflates a layout once per recycled view, caches its child
 * views in a ViewHolder, and then fills them from the Section at that position. The adapter itself
 * is the click listener for every clickable child view. onClick tells the views apart by id and
 * reads the data it needs from the view tags set during population. The constructor casts the
 * context to MainActivity, so the adapter can only be built from that activity.
 */
package com.brirorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.details.GameDetailsActivity;
import com.brirorio.game.home.ChallengeActivity;
import com.brirorio.game.home.MainActivity;
import com.brirorio.model.game.Game;
import com.brirorio.model.game.GameInfo;
import com.brirorio.model.home.Section;
import com.brirorio.net.AdsService;
import com.brirorio.preferences.BrirorioPreferences;
import com.brirorio.util.AppUtil;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Because one listener instance serves every row, nothing row-specific can be captured in a
 * closure; each clickable view carries its data in its tag instead.
 */
public class HomeItemsAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int         TYPE_ITEM       = 0;
    private static final int         TYPE_ADS        = 1;
    /**
     * Equals 2; getViewTypeCount must stay greater than every value getItemViewType can return, so
     * adding a row type means raising this bound.
     */
    private static final int         TYPE_MAX_COUNT  = TYPE_ADS + 1;
    private AdsService               adsService;
    private ArrayList<Section>       mHomeItems;
    private ImageLoader              mImageLoader;
    /**
     * Holds the list indices of ad rows; those indices stay valid only because items are appended
     * and never inserted or removed.
     */
    private TreeSet<Integer>         mAdsSet;
    private LayoutInflater           mInflater;
    private Context                  mContext;
    private OnSeeAllClickListener    mListener;
    /**
     * These six arrays map tile slot 0..2 to view ids inside multi_game_list_item and are read by
     * initItems.
     */
    private TypedArray               mTitleArray;
    private TypedArray               mGenreArray;
    private TypedArray               mCostArray;
    private TypedArray               mIconArray;
    private TypedArray               mRatingsArray;
    private TypedArray               mLayoutArray;

    public HomeItemsAdapter( Context context ) {
        mContext = context;
        // Throws ClassCastException unless the context is a MainActivity; "See all" clicks are
        // forwarded to it.
        mListener = (MainActivity) context;

        mHomeItems = new ArrayList<Section>();
        mAdsSet = new TreeSet<Integer>();

        adsService = AdsService.getService();
        mImageLoader = BrirorioGameApp.getInstance().getImageLoader();
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        initTypedArray( context );
    }

    private void initTypedArray( Context context ) {
        mTitleArray = context.getResources().obtainTypedArray( R.array.game_title_array );
        mGenreArray = context.getResources().obtainTypedArray( R.array.game_genre_array );
        mCostArray = context.getResources().obtainTypedArray( R.array.game_cost_array );
        mIconArray = context.getResources().obtainTypedArray( R.array.game_icon_array );
        mRatingsArray = context.getResources().obtainTypedArray( R.array.game_ratings_array );
        mLayoutArray = context.getResources().obtainTypedArray( R.array.game_layout_array );
    }

    public void addItem( Section item ) {
        mHomeItems.add( item );
        notifyDataSetChanged();
    }

    public void addAdsItem( Section item ) {
        mHomeItems.add( item );
        // The new item's index is size minus one; for example, adding an ad after two sections
        // records index 2.
        mAdsSet.add( mHomeItems.size() - 1 );
        notifyDataSetChanged();
    }

    /**
     * Sections added here are never recorded in mAdsSet, so they always render as game rows; a
     * null or empty list changes nothing and triggers no refresh.
     */
    public void addAll( ArrayList<Section> homeItems ) {
        if ( homeItems != null && !homeItems.isEmpty() ) {
            mHomeItems.addAll( homeItems );
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType( int position ) {
        return mAdsSet.contains( position ) ? TYPE_ADS : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mHomeItems.size();
    }

    @Override
    public Section getItem( int position ) {
        return mHomeItems.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    /**
     * A recycled convertView only arrives for a position of the same view type, so the holder in
     * its tag matches the layout the switch below would inflate.
     */
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;

        int type = getItemViewType( position );

        if ( convertView == null ) {
            holder = new ViewHolder();

            switch ( type ) {
                case TYPE_ITEM:
                    // Inflating with a null parent means the root's layout params from the XML are
                    // not applied.
                    convertView = mInflater.inflate( R.layout.multi_game_list_item, null );
                    initItems( holder, convertView );
                    break;
                case TYPE_ADS:
                    convertView = mInflater.inflate( R.layout.ads_list_item, null );
                    initBanner( holder, convertView );
                    break;
            }

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if ( type == TYPE_ITEM ) {
            populateItems( holder, position );
        } else {
            populateBanner( holder, position );
        }

        return convertView;
    }

    /**
     * Only ad rows get the banner fields; item rows leave them null, and the reverse holds for
     * initItems.
     */
    private void initBanner( ViewHolder holder, View convertView ) {
        holder.imgBanner = (ImageView) convertView.findViewById( R.id.imgAdsIcon );
        holder.webAdsView = (WebView) convertView.findViewById( R.id.webView );

        holder.imgBanner.setOnClickListener( this );
    }

    private void initItems( ViewHolder holder, View convertView ) {
        holder.txtSection = (TextView) convertView.findViewById( R.id.txtCategory );
        holder.txtSeeAll = (TextView) convertView.findViewById( R.id.txtSeeAll );

        holder.txtSeeAll.setOnClickListener( this );

        // Slot i of every TypedArray must name a view that exists in this layout, because the
        // lookup result is used right away by setOnClickListener and populateItems.
        for ( int index = 0; index < 3; index++ ) {
            holder.txtTitle[index] = (TextView) convertView.findViewById( mTitleArray.getResourceId( index, -1 ) );
            holder.txtGenre[index] = (TextView) convertView.findViewById( mGenreArray.getResourceId( index, -1 ) );
            holder.txtCost[index] = (TextView) convertView.findViewById( mCostArray.getResourceId( index, -1 ) );
            holder.ratingBar[index] = (RatingBar) convertView.findViewById( mRatingsArray.getResourceId(
                    index, -1 ) );
            holder.imgGameIcon[index] = (ImageView) convertView.findViewById( mIconArray.getResourceId(
                    index, -1 ) );
            holder.gameLayout[index] = (LinearLayout) convertView
                    .findViewById( mLayoutArray.getResourceId( index, -1 ) );
            holder.gameLayout[index].setOnClickListener( this );
        }
    }

    private void populateBanner( ViewHolder holder, int position ) {
        Section section = getItem( position );

        // A section without a banner URL gets a web ad loaded by AdsService and the image is
        // hidden; otherwise the image banner is shown and the web view is hidden.
        if ( section.getBanner() == null ) {
            holder.imgBanner.setVisibility( View.GONE );
            adsService.start( mContext, holder.webAdsView, AdsService.ADS_TYPE_1 );

        } else {
            String banner = section.getBanner();
            String link = section.getLink();

            holder.webAdsView.setVisibility( View.GONE );
            holder.imgBanner.setVisibility( View.VISIBLE );
            // The link in the tag is what onClick passes to ChallengeActivity when the banner is
            // tapped.
            holder.imgBanner.setTag( link );
            mImageLoader.get( banner, ImageLoader.getImageListener( holder.imgBanner, 0, R.drawable.ic_launcher ) );

            // The preference is written only when the stored URL differs from this banner's link,
            // so repeated binds of the same row cause no writes.
            String tempLink = BrirorioPreferences.getPointsCardUrl( mContext );
            if ( !TextUtils.equals( tempLink, link ) ) {
                BrirorioPreferences.setPointsCardUrl( mContext, link );
            }
        }
    }

    private void populateItems( ViewHolder holder, int position ) {
        Section section = getItem( position );
        ArrayList<Game> gameList = section.getGameList();

        if ( gameList == null || gameList.isEmpty() ) {
            // A recycled row keeps nothing of the section it showed before.
            holder.txtSection.setText( section.getName() );
            holder.txtSeeAll.setTag( section.getName() );
            for ( LinearLayout layout : holder.gameLayout ) {
                layout.setVisibility( View.INVISIBLE );
            }
            return;
        }

        // length becomes min(3, size); with two games, slots 0 and 1 are filled here and slot 2 is
        // hidden by the loop after this one.
        int length = 3;
        if ( gameList.size() < length ) {
            length = gameList.size();
        }

        holder.txtSection.setText( section.getName() );
        holder.txtSeeAll.setTag( section.getName() );

        int index = 0;

        for ( ; index < length; index++ ) {
            Game game = gameList.get( index );
            GameInfo gameInfo = game.getGameInfo();

            holder.txtTitle[index].setText( gameInfo.getName() );
            // Takes only the first category, so each game needs at least one category.
            holder.txtGenre[index].setText( gameInfo.getCategories().get( 0 ) );

            int status = AppUtil.getAppStatus( mContext, game.getDownloadInfo().getGameManifest() );

            // 1: newer version available, 0: installed, -1: not installed
            switch ( status ) {
                case AppUtil.APP_UPDATE:
                    holder.txtCost[index].setText( "Update" );
                    break;
                case AppUtil.APP_OPEN:
                    holder.txtCost[index].setText( "Installed" );
                    break;
                case AppUtil.APP_DOWNLOAD:
                    holder.txtCost[index].setText( gameInfo.getSubSt() );
                    break;

                default:
                    break;
            }

            // A rating such as "4.5" shows 4.5 stars, while a null or non-numeric rating falls
            // back to 0.
            float rating = 0f;
            try {
                rating = Float.parseFloat( gameInfo.getRating() );
            } catch ( NumberFormatException | NullPointerException e ) {
            }

            holder.ratingBar[index].setRating( rating );
            mImageLoader.get( gameInfo.getIconUrl(),
                              ImageLoader.getImageListener( holder.imgGameIcon[index], 0, R.drawable.ic_loading ) );
            // The onClick default branch casts this tag back to GameInfo to log the tap and open
            // the details screen.
            holder.gameLayout[index].setTag( gameInfo );
            holder.gameLayout[index].setVisibility( View.VISIBLE );
        }

        // Starts from where the fill loop stopped, so a recycled row shows no tiles left over from
        // a longer section.
        for ( ; index < holder.gameLayout.length; index++ ) {
            holder.gameLayout[index].setVisibility( View.INVISIBLE );
        }
    }

    /**
     * Taps on the banner image and the "See all" text are matched by id; every other id reaching
     * this method is a game tile, whose tag holds a GameInfo.
     */
    @Override
    public void onClick( View view ) {

        int id = view.getId();
        switch ( id ) {
            case R.id.imgAdsIcon: {
                String link = (String) view.getTag();

                Intent intent = ChallengeActivity.newIntent( mContext, link );
                mContext.startActivity( intent );
            }
                break;

            case R.id.txtSeeAll:
                FlurryEvent.logFlurryEvent( "Brirorio_Home", "See_All", "See_All" );
                RGAEvent event = new RGAEvent( "Brirorio_Home", "See_All" );
                RGAManager.sendEvent( event );
                // The tag is the section name set in populateItems, passed to MainActivity as the
                // section to expand.
                String name = (String) view.getTag();
                mListener.onSeeAllClick( name );
                break;

            default:
                GameInfo gameInfo = (GameInfo) view.getTag();
                String payType;
                // Any subtitle other than "free" (compared ignoring case) is logged as "Paid".
                if ( gameInfo.getSubSt().equalsIgnoreCase( "free" ) ) {
                    payType = "Free";
                } else {
                    payType = "Paid";
                }

                // Names and values are matched by position in these semicolon-separated lists:
                // category, name, pay type, price and rating.
                String subEventName = "App_Category;App_Name;App_Type;App_Price;Star_Rating ";
                String subEventValue = gameInfo.getCategories().get( 0 ) + ";"
                                                          + gameInfo.getName() + ";" + payType
                                                          + ";" + gameInfo.getPrice() + ";"
                                                          + gameInfo.getRating();

                FlurryEvent.logFlurryEvent( "Brirorio_Home", subEventName, subEventValue );

                RGAEvent eventNew = new RGAEvent( "Brirorio_Home", subEventValue );
                RGAManager.sendEvent( eventNew );

                Intent intent = GameDetailsActivity.newIntent( mContext, gameInfo.getId() );
                mContext.startActivity( intent );
                break;
        }
    }

    /**
     * The three-element arrays match the fixed bound of 3 used in initItems and populateItems.
     */
    static class ViewHolder {
        TextView   txtSection;
        TextView   txtSeeAll;
        ImageView  imgBanner;
        WebView    webAdsView;

        TextView[]   txtTitle     = new TextView[3];
        TextView[]   txtGenre     = new TextView[3];
        TextView[]   txtCost      = new TextView[3];
        RatingBar[]  ratingBar    = new RatingBar[3];
        ImageView[]  imgGameIcon  = new ImageView[3];
        LinearLayout[] gameLayout = new LinearLayout[3];
    }

    /**
     * Implemented by MainActivity, which receives the section name of the tapped "See all".
     */
    public interface OnSeeAllClickListener {
        void onSeeAllClick( String section );
    }
}
