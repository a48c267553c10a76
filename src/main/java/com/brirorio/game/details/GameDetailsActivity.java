/*
 * Shows one game's details fetched by its game id, and lets the user switch between details,
 * reviews and related tabs, manage a wishlist behind a Facebook login, and download or open the
 * game. populate() requests the details, and its listener stores the game, user and download
 * models that most other methods read, so those methods only work after a successful response.
 * Downloads go through the system DownloadManager: getDownloadQuery reuses or enqueues an id kept
 * in DownloadPreferences, and the GameDownloader task polls progress into shared fields and
 * renders it. Paid games first pass a subscription check, an optional confirm dialog and a payment
 * request, then either a direct HTTP POST or a PaymentActivity whose OK result triggers a second
 * subscription check. A visit summary goes to the analytics services in onStop.
 */
package com.brirorio.game.details;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.connect.AsyncApp42Service;
import com.brirorio.connect.Constants;
import com.brirorio.connect.FacebookProfileRequesterListener;
import com.brirorio.connect.FacebookService;
import com.brirorio.connect.UserContext;
import com.brirorio.connect.Utils;
import com.brirorio.fragment.GameDetailsFragment;
import com.brirorio.fragment.GameRelatedFragment;
import com.brirorio.fragment.GameReviewsFragment;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.search.GameSearchActivity;
import com.brirorio.model.MsgResponse;
import com.brirorio.model.game.DownloadInfo;
import com.brirorio.model.game.GameInfo;
import com.brirorio.model.game.Manifest;
import com.brirorio.model.game.UserInfo;
import com.brirorio.model.game.details.GameDetailsResponse;
import com.brirorio.model.game.details.Media;
import com.brirorio.model.game.details.SubscriptionResponse;
import com.brirorio.model.game.details.WicorePaymentResponse;
import com.brirorio.net.WebServiceHelper;
import com.brirorio.preferences.DownloadPreferences;
import com.brirorio.preferences.WishlistPreferences;
import com.brirorio.util.AppUtil;
import com.brirorio.util.DialogUtil;
import com.brirorio.util.Logger;
import com.brirorio.util.NetworkUtil;
import com.brirorio.widget.LoadingProgress;
import com.brirorio.widget.OnRetryListener;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * The activity is its own listener for tab changes in the segmented group and for the retry button
 * of the loading view. The class-level SuppressLint turns off the NewApi lint check for the
 * version-guarded calls below.
 */
@SuppressLint("NewApi")
public class GameDetailsActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener,
        OnRetryListener {

    /**
     * Request code used when starting PaymentActivity. onActivityResult re-checks the subscription
     * only when this code comes back with RESULT_OK.
     */
    public static final int GAME_DOWNLOAD_REQUEST = 1111;
    /**
     * Body of the last payment POST, kept in a field so the UI-thread runnable in doPayment can
     * show it when it does not contain "Success".
     */
    String paymentResponse="";

    private LoadingProgress progress;

    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtGenre;
    private RatingBar ratingBar;
    private Button btnDownload;
    private RelativeLayout progressLayout;

    /**
     * mGameInfo, mUserInfo, mDownloadInfo, mImages and mRelatedGames are all set together by the
     * details listener and stay null until then. Code such as onPrepareOptionsMenu and
     * updateDownloadButton tests mGameInfo as the sign that all of them are loaded.
     */
    private GameInfo mGameInfo;
    private UserInfo mUserInfo;
    private DownloadInfo mDownloadInfo;
    private ArrayList<Media> mImages;
    private ArrayList<GameInfo> mRelatedGames;

    private String mGameId;
    private GameDownloader mDownloader;
    private DownloadManager mDownloadManager;
    /**
     * DownloadManager id of this game's download. The code treats 0 as no download enqueued, which
     * is how a stored id from an earlier visit is told apart from none.
     */
    private long mDownloadId;
    /**
     * Written by updateDownloadProgress on the background thread and read by onProgressUpdate and
     * onPostExecute. An mProgress of -1 means the download is missing or failed.
     */
    private long mTotalBytes;
    private long mDownloadedBytes;
    private int mProgress;

    /**
     * Intent extra keys. An action value of 1 makes the screen click its own download button once
     * the details are shown.
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_GAME_ID = "gameId";

    /**
     * Payment fields copied from the latest subscription or payment response. Later steps
     * (requestWicorePayment, showpaymentDialog, doPayment) read them, so they depend on that
     * earlier response having arrived.
     */
    private String payment_from;
    private String txn_msg;
    private String payment_step;
    private String payment_url;
    private String status;
    private String msg;
    private String payment_msg;
    

    /**
     * Values for the visit summary sent in onStop. The two visited flags are set when the Reviews
     * or Related tab is picked, and the download flag is set when the app can be updated or opened
     * or has just finished downloading.
     */
    private String rgaRating;
    private boolean rgaEventReviewVisited;
    private boolean rgaEventRelatedVisited;
    private boolean rgaEventDownloadStatus;
    private boolean rgaEventInstallStatus;
     @Override
   protected void onStop() {
    	System.out.println("OnStop");
        super.onStop();
        if (mGameInfo != null) {
        	RGAEventAppVisited();
        	FlurryAgent.onEndSession(this);
        }
      
    }

   
    
    /**
     * Carries no action extra, so getIntExtra in populateGameDetails yields -1 and no download
     * starts by itself.
     */
    public static Intent newIntent(Context context, String gameId) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra(KEY_GAME_ID, gameId);
        return intent;
    }

    /**
     * Passing action 1 makes populateGameDetails call performClick on the download button after
     * loading, unless a stored download is resumed first.
     */
    public static Intent newIntent(Context context, String gameId, int action) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra(KEY_GAME_ID, gameId);
        intent.putExtra(KEY_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        
        // Relaxes the thread policy on versions after Gingerbread, so blocking calls made on the
        // main thread are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
     		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
     		StrictMode.setThreadPolicy(policy);
     	}
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The FacebookService singleton is given this activity as context before any menu action
        // or login uses it.
        FacebookService.instance().setContext(this);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtGenre = (TextView) findViewById(R.id.txtGenre);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        progress = (LoadingProgress) findViewById(R.id.progressView);

        progress.setVisibility(View.VISIBLE);
        // The retry button of the loading view calls onRetry, which runs populate again.
        progress.setOnRetryListener(this);        
        btnDownload.setOnClickListener(createClickListener());
        
        // Obtained once and used to enqueue, query and remove this game's download.
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
        segmentedGroup.setTintColor(getResources().getColor(R.color.orange));
        segmentedGroup.setOnCheckedChangeListener(this);
        // Starts the details request. The header and tabs stay behind the progress view until the
        // listener fills them.
        populate();
    }

    
    
    @Override
   protected void onStart() {
   	super.onStart();
   	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
   	
   	
   }

    
    @Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // Recomputes the button label each time the activity returns to the foreground, so an
        // install or removal done meanwhile is shown. It does nothing before details load.
        updateDownloadButton();
     
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        getMenuInflater().inflate(R.menu.game_details_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and both wishlist items need a Facebook session. Without one, loginToFacebook
        // receives the menu id and replays that action after a successful login.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                startActivity(GameSearchActivity.newIntent(this));
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                if (FacebookService.instance().isAuthenticated()) {
                    onShareFacebook();
                }
                else {
                    loginToFacebook(id);
                }
                break;
            case R.id.action_add_wishlist:
                onAddToWishlist(id);
                break;
            case R.id.action_remove_wishlist:
                onRemoveFromWishlist(id);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilds the menu only once details are loaded. AppUtil picks the menu resource from the
        // wishlist flag and the manifest, so after supportInvalidateOptionsMenu the add item and
        // the remove item swap.
        if (mGameInfo != null) {
            menu.clear();
            int id = AppUtil.getDetailsMenuId(this, mUserInfo.isInWishlist(), mDownloadInfo.getGameManifest());
            getMenuInflater().inflate(id, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab replaces the fragment in frameContainer. Reviews and Related also mark the
        // visit flags reported in onStop.
        switch (checkedId) {
            case R.id.radDetails:
                loadGameDetailsFragment();
                break;
            case R.id.radReviews:
            	rgaEventReviewVisited = true;
                loadGameReviewsFragment();
                break;
            case R.id.radRelated:
            	rgaEventRelatedVisited = true;
                loadGameRelatedFragment();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to FacebookService first, so a login started from this screen
        // completes whatever the request code.
        FacebookService.instance().authorizeCallback(requestCode, resultCode, data);
        
        // Only a successful return from PaymentActivity triggers the subscription re-check. A
        // cancelled payment leaves the screen unchanged.
        if(requestCode==GAME_DOWNLOAD_REQUEST){
		   if (resultCode == RESULT_OK) {
		       checkPaymentStatus();
		   }
		}
      
    }

    private void populate() {
    	// When offline, the loading view switches to its retry state instead of sending a request,
    	// and onRetry comes back here.
    	if (!NetworkUtil.isNetworkAvailable(this)) {
        	progress.showRetry();
        }
    	else{
        mGameId = getIntent().getStringExtra(KEY_GAME_ID);
        Log.d("Brirorio-Game", mGameId);
        WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
        try {
            helper.getGameDetails(mGameId, createGameDetailsListener(), createErrorListener());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }   
   
    	}
       
        
    }

    /**
     * Returns the first Google account name that matches the email address pattern, or null when
     * no account matches. getDownloadQuery appends this value to the download URL.
     */
    private String getPrimaryEmail() {
        String possibleEmail = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                break;
            }
        }
        return possibleEmail;
    }

    private void onShareFacebook() {
        if (mGameInfo != null) {
            FacebookService.instance().publishFeedDialog(this, mGameInfo.getName(), mGameInfo.getDescription(),
                    mGameInfo.getUrl(), mGameInfo.getIconUrl());
        }
    }

    private void onAddToWishlist(final int menuId) {
        if (FacebookService.instance().isAuthenticated()) {
            addToWishlist();
        }
        else {
            loginToFacebook(menuId);
        }
    }

    private void onRemoveFromWishlist(final int menuId) {
        if (FacebookService.instance().isAuthenticated()) {
            removeFromWishlist();
        } else {
            loginToFacebook(menuId);
        }

    }

    /**
     * The profile callback replays the menu action that needed the login, or shows a toast on
     * failure. The points callback awards sign-in points when the balance is zero; otherwise it
     * awards repeat-login points only when Utils.checkCounter allows it.
     */
    public void loginToFacebook(final int menuId) {
        FacebookService.instance().fetchFacebookProfile(this, new FacebookProfileRequesterListener() {

            @Override
            public void onFacebookProfileRetreived(boolean isSuccess) {
                if (isSuccess) {
                    switch (menuId) {
                        case R.id.action_share:
                            onShareFacebook();
                            break;
                        case R.id.action_add_wishlist:
                            addToWishlist();
                            break;
                        case R.id.action_remove_wishlist:
                            removeFromWishlist();
                            break;
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGetZapperPoints(int points) {
                if (points == 0) {
                    AsyncApp42Service.instance().earnZapperPoints(Constants.SIGN_IN_POINTS);
                }
                else if (Utils.checkCounter(Constants.REPEAT_LOGIN)) {
                    AsyncApp42Service.instance().earnZapperPoints(Constants.REPEAT_LOGIN_POINTS);
                }
            }
        });
    }


    /**
     * The label doubles as state: startDownloading compares it against "Update", "Download" and
     * the subscription text, so these strings must stay in step. For a downloadable app, a subSt
     * of exactly "Free" shows "Download", and any other subSt value is shown as it is.
     */
    private void updateDownloadButton() {
        if (mGameInfo != null) {
            int status = AppUtil.getAppStatus(this, mDownloadInfo.getGameManifest());
            switch (status) {
                case AppUtil.APP_DOWNLOAD:
                	// This comparison is case-sensitive, while RGAEventAppVisited compares "free"
                	// ignoring case.
                	String subSt = mGameInfo.getSubSt();
                	if (TextUtils.equals(subSt, "Free"))
                    {
                		btnDownload.setText("Download");
                    }
                	else
                	{
                		btnDownload.setText(subSt); 
                    } 
                   break;
                case AppUtil.APP_UPDATE:
                	rgaEventDownloadStatus = true;
                    btnDownload.setText("Update");
                    break;
                case AppUtil.APP_OPEN:
                	rgaEventDownloadStatus = true;
                    btnDownload.setText("Open");
                    break;
            }
        }
    }

    private void populateGameDetails() {
        updateDownloadButton();

        String title = mGameInfo.getName();
        // Uses the first category as the genre, so the details response is expected to hold at
        // least one category.
        String genre = mGameInfo.getCategories().get(0);

        txtTitle.setText(title);
        txtGenre.setText(genre);

        // A rating that does not parse, or is null, falls back to 0. For example "4.5" gives 4.5f,
        // and "abc" gives 0, which is stored as "0.0" for the analytics summary.
        float rating = 0;
        try {
            rating = Float.parseFloat(mGameInfo.getRating());
        }
        catch (NumberFormatException | NullPointerException e) {
        }
        rgaRating=Float.toString(rating);
        ratingBar.setRating(rating);

        ImageLoader imageLoader = BrirorioGameApp.getInstance().getImageLoader();
        // Loads the icon through the app-wide Volley ImageLoader, with no placeholder (0) and the
        // launcher icon on error.
        imageLoader.get(mGameInfo.getIconUrl(), ImageLoader.getImageListener(imgIcon, 0, R.drawable.ic_launcher));
    	   
        // A non-zero stored id means a download was enqueued earlier, so polling restarts on that
        // same id instead of enqueueing again. Only when no download is stored does action 1
        // auto-click the button.
        mDownloadId = DownloadPreferences.getLong(getApplicationContext(), mGameId);
        int action = getIntent().getIntExtra(KEY_ACTION, -1);
        if (mDownloadId != 0) {
            startDownloading();
        }
        else if (action == 1) {
            btnDownload.performClick();
        }
        
    }
    
    /**
     * Builds a semicolon-separated list of field names and a value list in the same order. Flurry
     * gets both lists, while the RGA event gets only the values, so a new field must be added at
     * the same position in both. Genre and title are read back from the text views, so they are
     * exactly what is displayed, for example "Puzzle;Space
     * Race;Free;0;1000;4.5;true;false;false;true".
     */
    private void RGAEventAppVisited() { 
    	String AppType ;
    	// Any subSt other than "free", in any letter case, is reported as Paid.
    	if (mGameInfo.getSubSt().equalsIgnoreCase("free"))
    	{
    		AppType =  "Free";
        }
    	else
    	{
    		AppType =  "Paid";
        } 
    		  
   String mRGAEventName = "App_Category;" + "App_Name;" + "App_Type;" + "App_Price;" + "Downloads;"+ "Star_Rating ;"+ "Review_Visited;"+ "Related_Visited;" 
    					+	"Download_Status;"+ "In Wishlist"	;
       String  mRGAEventValue = txtGenre.getText().toString()+";"
    						+	txtTitle.getText().toString()+";"
    						+ AppType + ";"+mGameInfo.getPrice()+";"+mGameInfo.getDownloads()+";"+rgaRating+";"+rgaEventReviewVisited+";"
    						+	rgaEventRelatedVisited +";"+ rgaEventDownloadStatus + ";"+ mUserInfo.isInWishlist();

   FlurryEvent.logFlurryEvent( "App_Visited", mRGAEventName, mRGAEventValue);
    RGAEvent event = new RGAEvent("App_Visited", mRGAEventValue);
    RGAManager.sendEvent(event);
}
    
    
    private void loadGameDetailsFragment() {
        String downloads = mGameInfo.getDownloads();
        String gameSize = mDownloadInfo.getGameSize();
        String userDownloads = mUserInfo.getFbDownloads();
        String description = mGameInfo.getDescription();
        Fragment fragment = GameDetailsFragment.newInstance(downloads, gameSize, userDownloads, description, mImages);
        loadFragment(fragment);
    }

    private void loadGameReviewsFragment() {
        // Reads the game id straight from the intent, so the reviews tab does not depend on the
        // details models.
        String gameId = getIntent().getStringExtra(KEY_GAME_ID);
        Fragment fragment = GameReviewsFragment.newInstance(gameId);
        loadFragment(fragment);
    }

    private void loadGameRelatedFragment() {
        String category = mGameInfo.getCategories().get(0);
        Fragment fragment = GameRelatedFragment.newInstance(mRelatedGames, category);
        loadFragment(fragment);
    }

    private void loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss lets a tab switch or a late details response replace the
            // fragment even after the activity state has been saved.
            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commitAllowingStateLoss();
        }
        else {
            Logger.e("Brirorio-Game", "Error in creating fragment");
        }
    }

    /**
     * Runs only after a Facebook session exists (see onAddToWishlist). Errors go to the shared
     * error listener.
     */
    private void addToWishlist() {
        WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
        try {
            helper.addToWishlist(mGameId, createAddWishlistListener(), createErrorListener());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeFromWishlist() {
        WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
        try {
            helper.removeFromWishlist(mGameId, createRemoveWishlistListener(), createErrorListener());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it toasts the server message, flips the local wishlist flag, invalidates the menu
     * so onPrepareOptionsMenu swaps add for remove, and saves the game id and flag in
     * WishlistPreferences.
     */
    private Response.Listener<MsgResponse> createAddWishlistListener() {
        return new Response.Listener<MsgResponse>() {

            @Override
            public void onResponse(MsgResponse response) {
                if (response != null && response.getError() == null) {
                    Toast.makeText(getApplicationContext(), response.getResponseData().getMessage(),
                            Toast.LENGTH_SHORT).show();
                    Log.e("Brirorio-Game", "getStatus :: " + response.getStatus());
                    mUserInfo.setInWishlist(true);
                    supportInvalidateOptionsMenu();
                    WishlistPreferences.setGameId(GameDetailsActivity.this, mGameId);
                    WishlistPreferences.setInWishlist(GameDetailsActivity.this, true);
                }
            }
        };
    }

    /**
     * Mirror of the add listener. It clears the flag so the menu shows the add item again, and
     * saves false for this game.
     */
    private Response.Listener<MsgResponse> createRemoveWishlistListener() {
        return new Response.Listener<MsgResponse>() {

            @Override
            public void onResponse(MsgResponse response) {
                if (response != null && response.getError() == null) {
                    Toast.makeText(getApplicationContext(), response.getResponseData().getMessage(),
                            Toast.LENGTH_SHORT).show();
                    Log.e("Brirorio-Game", "getStatus :: " + response.getStatus());
                    mUserInfo.setInWishlist(false);
                    supportInvalidateOptionsMenu();
                    WishlistPreferences.setGameId(GameDetailsActivity.this, mGameId);
                    WishlistPreferences.setInWishlist(GameDetailsActivity.this, false);
                }
            }
        };
    }

    /**
     * A response whose data carries a non-null message is shown as no data rather than as a game.
     * Otherwise the models are stored before populateGameDetails and loadGameDetailsFragment run,
     * because both read them and populateGameDetails may start a download.
     */
    private Response.Listener<GameDetailsResponse> createGameDetailsListener() {
        return new Response.Listener<GameDetailsResponse>() {
            @Override
            public void onResponse(GameDetailsResponse response) {
            	if (response != null && response.getError() == null) {
            		if(response.getResponseData().getMessage() != null)
                	{
                		progress.showNoDataError();	
                	}
                	else{
	                    mGameInfo = response.getResponseData().getGameInfo();
	                    mUserInfo = response.getResponseData().getUserInfo();
	                    mDownloadInfo = response.getResponseData().getDownloadInfo();
	                    mImages = response.getResponseData().getImages();
	                    mRelatedGames = response.getResponseData().getRelatedGames();
	                    populateGameDetails();
	                    loadGameDetailsFragment();
	                    progress.hide();
                		}
                }
                else
            	{
            		progress.showError();
            	}
            }
        };
    }

    /**
     * Shared by every request in this screen, including wishlist and payment calls, so any failure
     * puts the loading view into its error state.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.showError();
            }
        };
    }

    @Override
    public void onRetry() {
        progress.showProgress();
        populate();
    }

    /**
     * One listener serves both the download button and the cancel icon, which the GameDownloader
     * constructor registers. Offline clicks show a dialog. An exact "Free" subSt downloads at
     * once, and anything else goes through the subscription check first.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgCancel:
                        stopDownloading();
                        break;
                    case R.id.btnDownload:
                    	if (!NetworkUtil.isNetworkAvailable(GameDetailsActivity.this)) {
                    		DialogUtil.showNoNetwork(GameDetailsActivity.this);
                    	}
						else {
							if (TextUtils.equals(mGameInfo.getSubSt(), "Free")) {
								startDownloading();
							} else {								
								loadSubscriptionDetails();								
							}
						}                        
                        break;
                }

            }
        };
    }

    /**
     * The button label decides the branch: "Update", "Download" or the subscription text start a
     * new polling task, while any other label such as "Open" or "Downloaded" launches the
     * installed package named in the manifest. A paid game's label equals its subSt, so the
     * subscription listener's call reaches the download branch.
     */
    private void startDownloading() {
        String status = btnDownload.getText().toString();
        if (TextUtils.equals(status, "Update") ||
                TextUtils.equals(status, "Download") || TextUtils.equals(status, mGameInfo.getSubSt())) {
            mDownloader = new GameDownloader();
            mDownloader.execute();
        }
        else {
            Manifest manifest = mDownloadInfo.getGameManifest();
            if (manifest != null) {
                String packageName = manifest.getPackageName();
                AppUtil.lauchApp(this, packageName);                
            }
        }
    }

    

    /**
     * Removes the DownloadManager entry by its stored id, then clears both stored mappings, game
     * id to download id and download id to game id, so the next visit does not resume it.
     */
    private void stopDownloading() {
        cancelDownloader();
        mDownloadManager.remove(DownloadPreferences.getLong(getApplicationContext(), mGameId));
        DownloadPreferences.clearData(getApplicationContext(), mGameId);
        DownloadPreferences.clearData(getApplicationContext(), String.valueOf(mDownloadId));
    }

    /**
     * Restores the download button, hides the progress area and resets the progress texts. It then
     * cancels the task with interruption and drops the reference; with no task present, only the
     * layout swap happens.
     */
    private void cancelDownloader() {
        progressLayout.setVisibility(View.INVISIBLE);
        btnDownload.setVisibility(View.VISIBLE);
        if (mDownloader != null) {
            mDownloader.txtProgress.setText("");
            mDownloader.txtEstimation.setText("Estimating...");
            mDownloader.txtProgress.setVisibility(View.INVISIBLE);
            mDownloader.progressBar.setIndeterminate(!mDownloader.progressBar.isIndeterminate());
            mDownloader.cancel(true);
            mDownloader = null;
        }
    }
  
    /**
     * Polls one DownloadManager download and shows its progress. The constructor looks up views
     * and registers the cancel click, so it has to be created on the UI thread, as
     * startDownloading does. Published values run from 0 to 100; -1 ends the loop and is handled
     * in onPostExecute.
     */
    private class GameDownloader extends AsyncTask<Void, Integer, Void> {

        private ProgressBar progressBar;
        private TextView txtEstimation;
        private TextView txtProgress;
        private ImageView imgCancel;

        protected GameDownloader() {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            txtEstimation = (TextView) findViewById(R.id.txtEstimation);
            txtProgress = (TextView) findViewById(R.id.txtProgress);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            progressBar.setIndeterminate(true);
            imgCancel.setOnClickListener(createClickListener());
        }

        @Override
        protected void onPreExecute() {
            btnDownload.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the background thread and may enqueue a new download if none is stored for
            // this game.
            DownloadManager.Query query = getDownloadQuery();
            int progress = 0;
            // Polls the download manager until the download completes, fails or is gone (-1), or the task is cancelled
            while (progress >= 0 && progress < 100 && !isCancelled()) {
                updateDownloadProgress(query);
                progress = mProgress;
                publishProgress(progress);
            }            
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Below 1% the text shows "Estimating...". Sizes use KB under 1 MB, whole MB at 100 MB
            // or more, and two decimals in between. For example 512,000 bytes gives "500.00KB",
            // 5,242,880 gives "5.00MB" and 157,286,400 gives "150MB".
            int progress = values[0];
            String downlaodedSize;
            String remoteFileSizeForDisplay;
            if (progress < 1) {                	
                txtEstimation.setText("Estimating...");
                txtProgress.setVisibility(View.INVISIBLE);
            }
            else {                
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(!progressBar.isIndeterminate());
                }
                if (mDownloadedBytes < MB1) {
                    downlaodedSize = String.format("%3.2fKB", mDownloadedBytes / (float) KB1);
                }
                else if (mDownloadedBytes >= MB100) {
                    downlaodedSize = String.format("%3.0fMB", mDownloadedBytes / (float) MB1);
                }
                else {
                    downlaodedSize = String.format("%2.2fMB", mDownloadedBytes / (float) MB1);
                }

                if (mTotalBytes < MB1) {
                	remoteFileSizeForDisplay = String.format("%3.2fKB", mTotalBytes / (float) KB1);
                }
                else if (mTotalBytes >= MB100) {
                	remoteFileSizeForDisplay = String.format("%3.0fMB", mTotalBytes / (float) MB1);
                }
                else {
                	remoteFileSizeForDisplay = String.format("%2.2fMB", mTotalBytes / (float) MB1);
                }               
                txtProgress.setVisibility(View.VISIBLE);
                txtProgress.setText(String.format("%3d %%", progress));
                txtEstimation.setText(downlaodedSize + "/" + remoteFileSizeForDisplay);
            }
            progressBar.setProgress(progress);

            // On completion the button returns labelled "Downloaded", which later sends
            // startDownloading to the launch branch. The stored mappings are cleared so nothing
            // resumes, and the download is reported to the server through addUserDetails.
            if (progress >= 100) {
                progressLayout.setVisibility(View.INVISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
                btnDownload.setText("Downloaded");
                rgaEventDownloadStatus = true;
                DownloadPreferences.clearData(getApplicationContext(), mGameId);
                DownloadPreferences.clearData(getApplicationContext(), String.valueOf(mDownloadId));
                WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(GameDetailsActivity.this);
                try {
                    helper.addUserDetails(mGameInfo.getId(), addUserListener(), createErrorListener());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
               
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgress < 0) {
                stopDownloading();
            }
        }
    }

    /**
     * Resets mProgress to -1 before each query, so a missing row or a failed status ends the
     * polling loop. Percent uses integer division: 31,457,280 of 125,829,120 bytes gives
     * 3,145,728,000 / 125,829,120 = 25. A total of zero or less gives 0, which keeps the
     * "Estimating..." text.
     */
    private void updateDownloadProgress(DownloadManager.Query query) {
        Cursor c = mDownloadManager.query(query);
        mProgress = -1;
        if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
            mTotalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            mDownloadedBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            mProgress = mTotalBytes > 0 ? (int) ((mDownloadedBytes * 100) / mTotalBytes) : 0;
        }
        c.close();
    }

    /**
     * Reuses a stored id when there is one. Otherwise it builds the URL: with a Facebook session
     * "UID" is replaced by the Facebook user id and "USRC" by "FB", then the account email is
     * appended. The file goes to the public Downloads folder with spaces turned into underscores,
     * so "Space Race" becomes "Space_Race.apk".
     */
    private DownloadManager.Query getDownloadQuery() {
        String gameName = mGameInfo.getName();
        String downloadUrl = mDownloadInfo.getGameUrl();
        mDownloadId = DownloadPreferences.getLong(getApplicationContext(), mGameId);
       
        // Enqueue a new download only when none is stored for this game
        if (mDownloadId == 0) {
            if (FacebookService.instance().isAuthenticated()) {
                downloadUrl = downloadUrl.replace("UID", UserContext.fbUserID).replace(
                        "USRC", "FB");
            }
            String email = getPrimaryEmail();
            if (!TextUtils.isEmpty(email)) {
                downloadUrl += email;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(gameName);
            

            // Media scanning and the completion notification are requested only from Ice Cream
            // Sandwich on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                
            }
            
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, gameName.replaceAll(" ", "_")
                    + ".apk");

            mDownloadId = mDownloadManager.enqueue(request);
            
            // Stores the mapping both ways: game id to download id lets this screen resume
            // polling, and download id to game id lets the game be found from a download id.
            DownloadPreferences.setLong(getApplicationContext(), mGameId, mDownloadId);
            DownloadPreferences.setString(getApplicationContext(), String.valueOf(mDownloadId), mGameId);
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        return query;
    }

    /**
     * Only logs the server message for the report sent after a finished download.
     */
    private Response.Listener<MsgResponse> addUserListener() {
        return new Response.Listener<MsgResponse>() {

            @Override
            public void onResponse(MsgResponse response) {
                if (response != null && response.getError() == null) {
                    String responsedata = response.getResponseData().getMessage();
                    Log.d("Add User API", "ResponseData" + responsedata);
                }
            }
        };
    }
    
    @Override
    public void onDestroy() {
        cancelDownloader();
        Intent data = getIntent();
        setResult(RESULT_OK, data);
        super.onDestroy();
    }
    
    /**
     * Byte sizes for progress text: KB1 is 1,024, MB1 is 1,048,576 (1,024 × 1,024), and MB100 is
     * 104,857,600.
     */
    static final int KB1 = 1024;
    static final int MB1 = 1048576;
    static final int MB100 = 100 * MB1;    
    
    
    
    /**
     * First subscription check for a paid game. createSubscriptionListener decides whether to
     * download, block on Wi-Fi, confirm, or request payment.
     */
    private void loadSubscriptionDetails()
    {
    	mGameId = getIntent().getStringExtra(KEY_GAME_ID);
        WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
        try {
            helper.checkSuSubscription(mGameId, createSubscriptionListener(), createErrorListener());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
    	
    }
    /**
     * Sends payment_from as set by the preceding subscription response, so it must only follow
     * that response.
     */
    private void requestWicorePayment()
    {
    
       	
        mGameId = getIntent().getStringExtra(KEY_GAME_ID);
        WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
        try {
            helper.wicorepayment(mGameId, payment_from, createWicorePaymentListener(), createErrorListener());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Calls the same subscription endpoint as loadSubscriptionDetails, but with a listener that
     * only downloads or shows a message. It runs after a payment POST reports success or
     * PaymentActivity returns OK.
     */
    private void checkPaymentStatus()
    {
    		mGameId = getIntent().getStringExtra(KEY_GAME_ID);
            WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(this);
            try {
            	helper.checkSuSubscription(mGameId, checkSubscriptionListener(), createErrorListener());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
    }
    
    
    
    /**
     * Copies every payment field for the later steps. Status "1" downloads at once. Otherwise, on
     * Wi-Fi payment is refused with a dialog; on other networks payment step "1" first asks for
     * confirmation with payment_msg, and any other step requests payment directly.
     */
    private Response.Listener<SubscriptionResponse> createSubscriptionListener() {
        return new Response.Listener<SubscriptionResponse>() {

            @Override
            public void onResponse(SubscriptionResponse response) {
                if (response != null && response.getError() == null) {
                    Log.e("Brirorio-Game", "subscription status :: " + response.getResponseData().getPayment_step());                  
                    status=response.getResponseData().getStatus();
                    payment_url=response.getResponseData().getPayment_url();
                    payment_msg=response.getResponseData().getPayment_msg();
                    payment_from=response.getResponseData().getPayment_from();
                    payment_step=response.getResponseData().getPayment_step();

                   if (status.equals("1")) // User already have the SUSubscription
                   {
                	   startDownloading();
                   }
                   else
                   {
                	  	    
                    		if(NetworkUtil.isInternetConnectedByType(getApplicationContext(),ConnectivityManager.TYPE_WIFI))
                    		{   
                    			wifiDialog();
                    		}
                    		else
                    		{
                    			if (payment_step.equals("1")) { // payment step 1
                        			showConfirmDialog(payment_step);
            					}
            					else
            					{
                        			requestWicorePayment();
            					}
                    		}
                   }
                   
                }
            }
        };
    }
    
   /**
    * Posts the dialog to the UI thread, so it can be called from any thread.
    */
   public void wifiDialog()
    {
    	 runOnUiThread(new Runnable() { 
    		   public void run() {  	
    			  showAlertDialog("Payment cannot be processed over WiFi connection"); 
    		   } 
    		 });    	   	   
    }
    
    
      /**
       * Status "1" after a payment starts the download. Otherwise it shows msg, the text saved
       * from the last payment response.
       */
      private Response.Listener<SubscriptionResponse> checkSubscriptionListener() {
        return new Response.Listener<SubscriptionResponse>() {

            @Override
            public void onResponse(SubscriptionResponse response) {
                if (response != null && response.getError() == null) {
                   
                    Log.e("Brirorio-Game", "subscription status :: " + response.getResponseData().getStatus());                  
                    status=response.getResponseData().getStatus();
                    payment_url=response.getResponseData().getPayment_url();
                    payment_msg=response.getResponseData().getPayment_msg();
                    payment_from=response.getResponseData().getPayment_from();
                    payment_step=response.getResponseData().getPayment_step();

                   if (status.equals("1")){
                	   startDownloading();
                   }             
                   	else
                   {
                   		showAlertDialog(msg);
                    }
                   
                }
            }
        };
    }
    
 

    /**
     * A txn_msg of "1" means go ahead. With payment step "1" the payment URL is posted on a new
     * thread, because doPayment blocks on the network; any other step opens PaymentActivity
     * instead. Other txn_msg values show the response's msg.
     */
    private Response.Listener<WicorePaymentResponse> createWicorePaymentListener() {
        return new Response.Listener<WicorePaymentResponse>() {

            @Override
            public void onResponse(WicorePaymentResponse response) {
                if (response != null && response.getError() == null) {
                    Log.e("Brirorio-Game", "WicorePaymentResponse status :: " + response.getResponseData().getTxn_msg());                  
                    txn_msg=response.getResponseData().getTxn_msg();
                    msg=response.getResponseData().getMsg();

                   if (txn_msg.equals("1")){
                	   
                	 if (payment_step.equals("1")) { // payment step 1
           	 		  	
           	 		   new Thread(new Runnable() {
           	 			   public void run() {
           	 				   doPayment();
           	 			   }
           	 		   }).start();
           	 		}
           	 		else
           	 		{
           	 		  showpaymentDialog();
           	 		} 
                   }             
                   	else
                   {
                   		showAlertDialog(msg);
                    }
                   
                }
            }
        };
    }
    
    
    
    /**
     * Starts PaymentActivity on the UI thread with the payment URL, the payment channel, the game
     * id and the subscription text as the amount. Its result comes back through onActivityResult
     * under GAME_DOWNLOAD_REQUEST.
     */
    public void showpaymentDialog()
    {   	
    	 runOnUiThread(new Runnable() { 
    		   public void run() { 
    			  
    			   mGameId = getIntent().getStringExtra(KEY_GAME_ID);
    		       Intent paymentIntent = new Intent(getApplicationContext(), PaymentActivity.class);	 	             
    		       paymentIntent.putExtra("paymentUrl", payment_url);
    		       paymentIntent.putExtra("paythrough", payment_from);
    		       paymentIntent.putExtra("gameId", mGameId);		
    		       paymentIntent.putExtra("amount", mGameInfo.getSubSt());
    		       startActivityForResult(
    		    	  paymentIntent,GAME_DOWNLOAD_REQUEST);
    		   	   		   
    		   } 
    		 });    	
    	   	   
    }

    
    public void showConfirmDialog(String paymentStep)
      {
    
        	// The dialog cannot be dismissed by back or an outside touch. OK continues to
        	// requestWicorePayment, and CANCEL only closes the dialog, so no payment request is
        	// sent.
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    		            			    
    				// set dialog message
    			alertDialogBuilder
    				.setMessage(payment_msg)
    				.setCancelable(false)
    				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int id) {
    											
    						
    						requestWicorePayment();
    						
    					}
    				  })
    				
    				.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int id) {
    						
    						dialog.cancel();
    											
    					}
    				});
    				
    				// create alert dialog
    				AlertDialog alertDialog = alertDialogBuilder.create();
    	 
    				// show it
    				alertDialog.show();
    	 }
      
    /**
     * Builds and shows a dialog, so it must run on the UI thread. Background callers such as
     * doPayment post to it with runOnUiThread.
     */
    private void showAlertDialog(String paymentMsg) {
    	   
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setMessage(paymentMsg);

    	    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	            dialog.dismiss();

    	        }
    	    });
    	    builder.show();
    	}

 /**
  * Blocking POST to payment_url with a 10-second connect timeout, so it must run off the UI
  * thread. A body containing "Success" triggers checkPaymentStatus on the UI thread, and any other
  * body is shown as an alert. Protocol, I/O and invalid-URL errors (HttpPost throws
  * IllegalArgumentException for a bad URI) are caught and passed to dismissProgressOnUiThread.
  */
 public void doPayment()
 {
 	HttpClient httpClient = new DefaultHttpClient();
	 HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

	 try
	 {
	 HttpPost httppost = new HttpPost(payment_url);
	 HttpResponse response = httpClient.execute(httppost);
	 HttpEntity entity = response.getEntity();
	 paymentResponse = EntityUtils.toString(entity);
	
	  if(paymentResponse != null && paymentResponse.trim().contains("Success"))
	  { 
		
		  runOnUiThread(new Runnable() 
		  {
			  public void run(){
					  checkPaymentStatus();
				}
				
			}
			);
		  
	  }
	  else
	  {
	      if(paymentResponse !=null){
		      runOnUiThread(new Runnable() 
		      {
				  public void run() 
				  {
					   showAlertDialog(paymentResponse.trim()); 
				  }
			  });
	      }
		   
	  }
	} 
	catch (ClientProtocolException e1) 
	{
		dismissProgressOnUiThread();
	} 
	catch (IllegalArgumentException | IOException e1) 
	{
		dismissProgressOnUiThread();
	}
	}
	
	/**
	 * Posts its runnable through runOnUiThread, so doPayment can call it from its background
	 * thread.
	 */
	public void dismissProgressOnUiThread()
	{
			runOnUiThread(new Runnable(){
				public void run() {
					
				}
			}
			
			);
		}
	

    
}
