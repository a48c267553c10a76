/*
 * Wraps the Facebook Android SDK in a lazily created singleton that logs the user in, loads their
 * profile and friend lists, opens feed and app-request dialogs, and logs out. Callers get the
 * object from instance() and then call setContext, which reloads any stored token and cached
 * profile fields from the "MyGamePreferences" shared preferences into UserContext.
 * fetchFacebookProfile, logoutFromFacebook and getFacebookAppInstallFriends create the Handler on
 * first use; a no-argument Handler binds to the calling thread's Looper, so the first of these
 * calls must come from the UI thread. SDK callbacks arrive in listener objects that parse the
 * response and store results in UserContext, LocalStorageService or preferences. Most of them then
 * post the outcome to the caller's interface through that Handler.
 */
package com.brirorio.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.facebook.internal.Utility;
import com.flurry.android.FlurryAgent;
import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.game.FlurryEvent;
import com.brirorio.model.MsgResponse;
import com.brirorio.net.WebServiceHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookService {

    /**
     * Created by the first instance() call. setContext writes through this field rather than
     * through this.
     */
    private static FacebookService _instance    = null;
    /**
     * Built in the constructor over the facebook field, so Graph calls and the logout made through
     * it use the same token.
     */
    public static AsyncFacebookRunner mAsyncRunner;
    /**
     * Filled by FacebookProfileListener from a blocking "me" request after login. Each of its five
     * keys is set to "" when the response lacks it.
     */
    private JSONObject userData;
    public JSONObject getUserData() {
		return userData;
	}
	public void setUserData(JSONObject userData) {
		this.userData = userData;
	}
	/**
	 * Parses one friend-list response, stores it in LocalStorageService, and hands it to the
	 * requester on the UI thread. The type byte chooses the installed-friends path or the
	 * invitable-friends path.
	 */
	private class FacebookFriendAppInstallerListener implements AsyncFacebookRunner.RequestListener {
        
        FacebookFriendListRequester callBack;
        /**
         * A value of 0 selects the installed-friends path in every callback. Any other value
         * selects the invitable path.
         */
        byte type;
        
        public FacebookFriendAppInstallerListener(FacebookFriendListRequester caller, byte type) {
            callBack = caller;
            this.type = type;
        }
        
        @Override
        public void onComplete(String response, Object state) {
            
            LoggingService.logInfo("FacebookService::onComplete response size is "+response.length()+"respnse"+response);
            Log.d("facebook service","friendlist"+response);
            // Both lists are created, but each call fills only one of them, chosen by type. The
            // other list stays empty.
            final ArrayList<JSONObject> gameFriends = new ArrayList<JSONObject>();
            final ArrayList<JSONObject> nonGameFriends = new ArrayList<JSONObject>();
            
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // A missing "data" key throws JSONException, which the catch block below turns
                // into a null callback. An empty array yields an empty list instead.
                JSONArray friends = jsonResponse.getJSONArray("data");
                for (int i=0; i<friends.length(); i++) {
                    JSONObject friend = friends.getJSONObject(i);
                    
                    if (type == 0)
                        gameFriends.add(friend);
                    else
                        nonGameFriends.add(friend);
                    
                }
                
                // The list is stored before the post, so LocalStorageService already holds it when
                // the callback runs. Example: a "data" array of 3 entries with type 0 stores a
                // gameFriends list of size 3.
                if (type == 0)
                    LocalStorageService.instance().setInstalledFriendsList(gameFriends);
                else
                    LocalStorageService.instance().setUnInstalledFriendsList(nonGameFriends);
                
                // onComplete runs on the runner's worker thread, so the result is posted to the
                // Handler's thread before the requester is called.
                mUIThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						 if (callBack != null){
		                        if (type == 0)
		                            callBack.onListFetchedAppInstall(gameFriends);
		                        else
		                            callBack.onListInvitable(nonGameFriends);
		                    }
					}
				});
               
            } 
            catch (JSONException e)
            {
                // On a parse failure the requester receives null. This lets it tell a failure
                // apart from an empty friend list.
                LoggingService.logError("FacebookService::JSONException");
                mUIThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (callBack != null){
		                    if (type == 0)
		                        callBack.onListFetchedAppInstall(null);
		                    else
		                        callBack.onListInvitable(null);
		                }
					}
				});
    
            }
        }

        /**
         * Transport failures report null through the same method as a parse failure, again posted
         * to the UI thread.
         */
        @Override
        public void onIOException(IOException e, Object state) {
            LoggingService.logError("FacebookService::onIOException");
            mUIThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (type == 0)
                        callBack.onListFetchedAppInstall(null);
                    else
                        callBack.onListInvitable(null);
				}
			});
            
        }

        @Override
        public void onFileNotFoundException( FileNotFoundException e, Object state) {
            LoggingService.logError("FacebookService::onFileNotFoundException");
            mUIThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					 if (type == 0)
						 callBack.onListFetchedAppInstall(null);
	                    else
	                        callBack.onListInvitable(null);	
				}
			});
          
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            LoggingService.logError("FacebookService::onMalformedURLException");
            
            mUIThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (type == 0)
						 callBack.onListFetchedAppInstall(null);
		                else
		                    callBack.onListInvitable(null);   
				}
			});
    
            
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            LoggingService.logError("FacebookService::onFacebookError");
            
            mUIThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (type == 0)
						 callBack.onListFetchedAppInstall(null);
		                else
		                    callBack.onListInvitable(null);	    
				}
			});
    
            
        }
        
    }
    
    /**
     * The argument is true only after the logout response parses as "true", and that call is
     * posted to the UI thread. Error callbacks report false directly on the runner's thread.
     */
    public interface FacebookLogoutListener {
        public void onFacebookLogout(boolean success);
    }
    
    /**
     * Each friend-list request ends in exactly one of these methods, chosen by its type. A null
     * argument means the fetch failed.
     */
    public interface FacebookFriendListRequester {
        public void onListFetchedAppInstall(ArrayList<JSONObject> friendsJSONList);
        public void onListInvitable(ArrayList<JSONObject> friendsJSONList);
    }
    
    

// This is the facebook Android SDK instance, which we use
// to make the calls in this class and the responses are given to
// the listeners, which we then in turn communicate the appropriate
// response to the consumer of this class.
    
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID"); 

// Required in order to have the response given on the UIThread.
// Can't touch the UI from a background thread
    
    private Handler mUIThreadHandler    = null;
    
// The context fed in by the activity
    private Context appContext          = null;
        
    /**
     * Field initializers run before the constructor body, so facebook is already built when the
     * runner wraps it.
     */
    private FacebookService () {
        // Private constructor for Singleton    
        mAsyncRunner = new AsyncFacebookRunner(facebook);
    }
    
    /**
     * Creates the service on the first call and returns that same object on every later call.
     */
    public static FacebookService instance() {
        if (_instance == null) {
            _instance = new FacebookService();
        }
        return _instance;
    }
    
    /**
     * Must run before any method that uses appContext or mPrefs, such as signout and
     * fetchFacebookProfile. It also restores the saved session at once.
     */
    public void setContext(Context context) {
        _instance.appContext = context;
        _instance.refreshFromContext();
    }
    
    /**
     * Opens the SDK "feed" dialog with the given fields and the current token. Outcomes are shown
     * only as toasts; nothing is returned to the caller.
     */
    public void publishFeedDialog(final Context context, String name, String description, String link, String picture)
	{
		Bundle params = new Bundle();
	    params.putString("name", name);
	    params.putString("description", description);
	    params.putString("link", link);
	    params.putString("picture", picture);
	    params.putString("access_token", facebook.getAccessToken());
	    facebook.dialog(context, "feed", params, new Facebook.DialogListener() 
	    {  
	    
	                        @Override  
	                        public void onFacebookError(FacebookError e) {                              
	                        	Toast.makeText(context, "FacebookError: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	                        	Log.d("Brirorio-Game", "FacebookError: " + e.getMessage());
	                        }  
	  
	                        @Override  
	                        public void onError(DialogError e) {                                  
	                        	Toast.makeText(context, "DialogError: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	                        	Log.d("Brirorio-Game", "DialogError: " + e.getMessage());
	                        }  
	  
	                        @Override  
	                        public void onComplete(Bundle values) 
	                        {  
	                             // A dialog can complete without a post_id when the user closes
	                             // it, so that case shows the same toast as a cancel.
	                             String postId = values.getString("post_id");
	                             if(postId != null)
	                            	 Toast.makeText(context, "Your message has been posted.", Toast.LENGTH_SHORT).show();
	                             else
	                            	 Toast.makeText(context, "Action Canceled", Toast.LENGTH_SHORT).show();
	                        }  
	  
	                        @Override  
	                        public void onCancel() {                               
	                        	Toast.makeText(context, "Action Canceled", Toast.LENGTH_SHORT).show();
	                        }  
	                    });  
	}
    
	/**
	 * Both conditions are needed. A valid token alone returns false until a profile fetch or a
	 * restored preference has set fbUserID.
	 */
	public boolean isAuthenticated() {
		
		Log.d("BrirorioConnect", "isAuthenticated UserContext.fbUserID"+UserContext.fbUserID);
		
        return (
                    instance().isFacebookSessionValid() &&
                    UserContext.fbUserID.length() > 0
               );
    }
    
    /**
     * Blocking Graph call that performs network I/O on the calling thread.
     */
    public String request() throws MalformedURLException, IOException {
        return facebook.request("me");
    }
    
    private SharedPreferences mPrefs;
    /**
     * Starts the asynchronous SDK logout first, then clears web cookies and SDK caches, closes any
     * Session, and finally blanks the stored profile and token. The logout listener may answer
     * after this method has returned.
     */
    public void signout(Activity mContext, FacebookLogoutListener callback) throws MalformedURLException, IOException {
		   System.out.println("FacebookService signout");
		    
		    mPrefs = mContext.getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);


			logoutFromFacebook(mContext, callback);

			// The sync manager is created before CookieManager is used, as older Android versions
			// require.
			CookieSyncManager.createInstance(appContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			Utility.clearFacebookCookies(appContext);
			Utility.clearCaches(appContext);

			// An open active session is closed and unregistered. With no active session, a new one
			// is built, briefly registered and then closed with its token information cleared.
			Session session = Session.getActiveSession();
			if (session != null) {

			    if (!session.isClosed()) {
			        session.closeAndClearTokenInformation();
			        Session.setActiveSession(null);

			    }
			} else {
			    session = new Session(appContext, "YOUR_FACEBOOK_APP_ID", null, true);
			    Session.setActiveSession(session);
			    Session.setActiveSession(null);
			    session.closeAndClearTokenInformation();
			}
			
		    
		    Log.d("facebook","Logout from Facebook");
            // The token is written as null and the expiry as 0, so refreshFromContext on the next
            // start leaves the SDK token unset and empties UserContext.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("display_name", "");
    		editor.putString("warp_join_id", null);
    		editor.putString("profile_url", "");
    		editor.putString("access_token", null);
    		editor.putLong("access_expires", 0);
            editor.putString("gender", "Not found");
            editor.putString("location", "Not found");
            editor.putString("birthday", "Not found");
            editor.putString("userAge", "Not found");
    		editor.commit();
		   
	}
    
    /**
     * Opens an "apprequests" dialog aimed at one friend. A completed request marks that friend as
     * invited, updates the invite counter, refreshes the adapter, and reports the invite on a
     * separate thread.
     */
    public void sendRequest(final Context context, final String friendUserId, final BaseAdapter adapter)
	{
		Bundle params = new Bundle();
	     params.putString("message", "Check Out BrirorioApp for your smarthphone. Download it today from https://play.google.com/store/apps/details?id=com.brirorio.game");
	    params.putString("to",friendUserId);
	    facebook.dialog(context, "apprequests", params, new Facebook.DialogListener() 
	    {  
	    
	                        @Override  
	                        public void onComplete(Bundle values) 
	                        {  
	                             Toast.makeText(context, "Your message has been posted.", Toast.LENGTH_SHORT).show();
	                                 System.out.println("sendRequest oncomplete in FacebookService class::::"+values.keySet().size());
	                                 // A completion bundle with no keys skips the recording steps.
	                                 if(values.keySet().size() > 0) 
	                                 {
	                                	 LocalStorageService.instance().addInvitedFriendId(friendUserId);
	                                	 Utils.checkCounter(Constants.SEND_INVITE);
	                                	 adapter.notifyDataSetChanged();
	                                	 // Runs on its own thread, so the dialog callback returns
	                                	 // without waiting for the stats call.
	                                	 new Thread(){
	                                		 public void run()
	                                		 {
	                                			 AsyncApp42Service.instance().StatInvitesSent(friendUserId);	                                			 
	                                		 }
	                                	 }.start();
	                                	 
	                                 }
	                        }  
	  
	                        @Override  
	                        public void onFacebookError(FacebookError error) {                              
	                        	Toast.makeText(context, "FacebookError: " + error.getMessage(), Toast.LENGTH_SHORT).show();
	                        }  
	  
	                        @Override  
	                        public void onError(DialogError e) {                                  
	                        	Toast.makeText(context, "DialogError: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	                        }  
	  
	                        @Override  
	                        public void onCancel() {                               
	                        	Toast.makeText(context, "Action Canceled", Toast.LENGTH_SHORT).show();
	                        }  
	                    });  
		
	}
  
        
    /**
     * Restores the token and expiry only when they were saved. It then copies the cached profile
     * into UserContext if the session is valid, and blanks it otherwise. Example: a stored token
     * whose expiry has passed makes isSessionValid false, so all three fields become "".
     */
    private void refreshFromContext() {
        
		mPrefs = appContext.getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
		
        // Get existing access_token if any
        String access_token = mPrefs.getString("access_token", null);
        Log.d("accesstoken", ""+(access_token != null));
        long expires = mPrefs.getLong("access_expires", 0);
        Log.d("accesstoken", ""+expires);
        if(access_token != null) {
            facebook.setAccessToken(access_token);
        }
        // An expiry of 0 means none was saved, and signout writes 0. In that case the SDK keeps
        // its own value.
        if(expires != 0) {
            facebook.setAccessExpires(expires);
        }
        
        if (facebook.isSessionValid()) {
            /*
             * Grab the new user name and user id - "" is the default value.
             */
        	UserContext.fbUserName = mPrefs.getString("display_name", "");
        	UserContext.fbUserID = mPrefs.getString("warp_join_id", "");
        	UserContext.fbUserPicUrl = mPrefs.getString("profile_url", "");
        }
        else
        {
        	UserContext.fbUserName = "";
        	UserContext.fbUserID = "";
        	UserContext.fbUserPicUrl = "";
            
        }
    }
        
	/**
	 * The hosting activity must forward its activity result here; otherwise the authorize listener
	 * in fetchFacebookProfile never fires.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) 
	{
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

    public boolean isFacebookSessionValid()
    {
        return facebook.isSessionValid();
    }
    
    
    /**
     * Asks the SDK runner to log out and reports the outcome to callBack. Only a response of
     * "true" counts as success.
     */
    public void logoutFromFacebook(Activity activity, final FacebookLogoutListener callBack)
    {
        if (mUIThreadHandler == null)
            mUIThreadHandler    = new Handler();
        mAsyncRunner.logout(activity, new AsyncFacebookRunner.RequestListener() {
            
            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {
            	callBack.onFacebookLogout(false);
            }
            
            @Override
            public void onIOException(IOException e, Object state) {
            	callBack.onFacebookLogout(false);
            }
            
            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {
            	callBack.onFacebookLogout(false);
            }
            
            @Override
            public void onFacebookError(FacebookError e, Object state) {
            	callBack.onFacebookLogout(false);
            }
            
            @Override
            public void onComplete(String response, Object state) {
            	Log.d("Logout from Facebook",response);
            	// Boolean.parseBoolean is true only for "true", ignoring case. Any other response,
            	// including null, produces no callback.
            	if(Boolean.parseBoolean(response) == true)
            	{
            		// An analytics session is opened only around this single logout event and
            		// closed right after it.
            		FlurryAgent.onStartSession(appContext, "YOUR_FLURRY_API_KEY");
					FlurryEvent.logFlurryEvent("Brirorio_Connect", "Logout", "Logout");
					FlurryAgent.onEndSession(appContext);
					RGAEvent rgaEvent = new RGAEvent("Brirorio_Connect", "Logout");
			        RGAManager.sendEvent(rgaEvent);
			        
            		mUIThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.onFacebookLogout(true);
							
						}
					});
            	}
            }
            
        });
    }
    
    /**
     * Login flow: authorize through the web dialog (SSO suppressed), store the token, then request
     * name and picture. Cancel and errors at this stage report false to callBack.
     */
    public void fetchFacebookProfile(Activity hostActivity, final FacebookProfileRequesterListener callBack)
    {
        // Fetch Facebook user's info
        if (mUIThreadHandler == null)
            mUIThreadHandler    = new Handler();
        
        
        
       String[] PERMISSIONS = new String[] {"email", "user_friends"};
        // Request code 32665 is what the forwarded authorizeCallback must carry. SUPPRESS_SSO
        // forces the web dialog instead of the installed Facebook app.
        facebook.authorize(hostActivity,  PERMISSIONS,32665, SessionLoginBehavior.SUPPRESS_SSO ,new Facebook.DialogListener() {
            
            @Override
            public void onFacebookError(final FacebookError fberror) 
            {
                System.out.println("Facebook FacebookError" + fberror);
                // The authorize failure and cancel callbacks call the listener directly, without
                // posting to the Handler.
                callBack.onFacebookProfileRetreived(false);
            }
            
            @Override
            public void onError(final DialogError error) 
            {
                System.out.println("Facebook DialogError" + error);
                callBack.onFacebookProfileRetreived(false);
            }
            
            @Override
            public void onComplete(Bundle values) 
            {
                System.out.println("authorize oncomplete");
                
                // mPrefs is normally set by setContext; this covers the case where it has not been
                // set yet, and it still needs appContext.
                if (mPrefs  == null ) {
        		    mPrefs = appContext.getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
        		}
                SharedPreferences.Editor editor = mPrefs.edit();
                // Saving the token and expiry lets refreshFromContext restore the session on the
                // next launch.
                editor.putString("access_token", facebook.getAccessToken());
                editor.putLong("access_expires", facebook.getAccessExpires());
                editor.commit();
                
                Bundle params = new Bundle();
                params.putString("fields", "name, picture");
                // Chains the profile request. Its result reaches callBack through
                // FacebookProfileListener, so success is reported only after the profile is
                // parsed.
                mAsyncRunner.request("me", params, new FacebookProfileListener(callBack)); 
                
            }
            
            @Override
            public void onCancel() 
            {
                callBack.onFacebookProfileRetreived(false);
            }
        });
       
        
     
    }
    
    /**
     * Type 0 requests "me/friends" and any other value requests "me/invitable_friends". Both ask
     * for the same fields, and both responses go to one listener class keyed by the same type.
     */
    public void getFacebookAppInstallFriends(FacebookFriendListRequester caller, byte type)
    {
        LoggingService.logInfo("FacebookService::getFacebookFriends");
        if (mUIThreadHandler == null)
            mUIThreadHandler    = new Handler();
        
        Bundle params = new Bundle();
        params.putString("fields", "name,picture");
        
        if (type == 0)
            mAsyncRunner.request("me/friends", params, new FacebookFriendAppInstallerListener(caller,type));
        else
            mAsyncRunner.request("me/invitable_friends", params, new FacebookFriendAppInstallerListener(caller,type));
    }
    
    
    /**
     * Logs the server message only when a response arrives without an error. Other responses take
     * no action.
     */
    private Response.Listener<MsgResponse> addUserListener() {
    	return new Response.Listener<MsgResponse>() {
    		@Override
    		public void onResponse(MsgResponse response) {
    						if(response!=null && response.getError()==null)
    						{
    							String responsedata = response.getResponseData().getMessage();
    							Log.d("Add User API", "ResponseData"+responsedata);
    						}
    							
    							

    					}
    				};
    			}
    			/**
    			 * Volley failures from addUserDetails lead to no action here.
    			 */
    			private Response.ErrorListener createErrorListener() {
    				return new Response.ErrorListener() {
    					@Override
    					public void onErrorResponse(VolleyError error) {
    						
    					}
    				};
    	}
    		
 /**
  * Reads the "id" of a Graph post response and only logs the result. Its error callbacks do
  * nothing.
  */
 public class FacebookPostListener implements AsyncFacebookRunner.RequestListener {
		 
		 
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}

			@Override
			public void onComplete(String response, Object state) {
				try
				{
					// Util.parseJson throws FacebookError when the response carries an error.
					// getString throws JSONException when "id" is missing. Both exceptions are
					// caught below and printed.
					final String postId = Util.parseJson(response).getString("id");
					if(postId!=null){
						Log.d("MainActivity", "onComplete: Your message has been posted.");
					}else{
						
						Log.d("MainActivity", "onComplete: Wall post failed!");
					}
				}catch(FacebookError err)
				{
					err.printStackTrace();
				}catch(JSONException jError )
				{
					jError.printStackTrace();
				}
				
			}
	    }

		 
		 /**
		  * Handles the "me" profile response in this order: UserContext fields, analytics events,
		  * a blocking fetch for userData, the addUserDetails call, saved preferences, and then a
		  * UI-thread post that requests points and reports success.
		  */
		 private class FacebookProfileListener implements AsyncFacebookRunner.RequestListener {
		        
		        FacebookProfileRequesterListener callBack;
		        
		        public FacebookProfileListener(FacebookProfileRequesterListener callingBack) {
		            callBack = callingBack;
		        }
		        
		        @Override
		        public void onComplete(String response, Object state) {
		            try {
		            	
		                JSONObject jsonObject = new JSONObject(response);
		                // Expects the shape {"id","name","picture":{"data":{"url"}}}, which
		                // matches the fields requested in fetchFacebookProfile. A missing level
		                // throws JSONException before anything is saved.
		                JSONObject picObj= jsonObject.getJSONObject("picture");
		                JSONObject dataObj= picObj.getJSONObject("data");
		                UserContext.fbUserID    = jsonObject.getString("id");
		                UserContext.fbUserName  = jsonObject.getString("name");
		                UserContext.fbUserPicUrl= dataObj.getString("url");
		                FlurryAgent.onStartSession(appContext, "YOUR_FLURRY_API_KEY");
						FlurryEvent.logFlurryEvent("FB_Id", "Facebook_Id ", UserContext.fbUserID);
						FlurryAgent.onEndSession(appContext);
				        RGAEvent rgaEvent = new RGAEvent("FB_Id", UserContext.fbUserID);
				        RGAManager.sendEvent(rgaEvent);
				        Log.d("FacebookService" , "jsonObject :: " + jsonObject);
				        Log.d("FacebookService" , "picObj :: " + picObj);
				         Log.d("FacebookService" , "dataObj :: " + dataObj);
				         
				         try {
				        	 try {
				        	 // This blocking request runs on the runner's worker thread, where
				        	 // onComplete is called. Its failures are caught inside, so they never
				        	 // cancel the login.
				        	 JSONObject json = Util.parseJson(facebook.request("me"));
						        Log.d("FacebookService" , "json :: " + json);
						        
						        JSONObject userInfo = new JSONObject();
						        
						        if(json.has("link")){
						        	userInfo.put("link",json.getString("link"));
						        }else {
						        	userInfo.put("link","");
						        }
							
						        if(json.has("updated_time")){
						        	userInfo.put("updated_time",json.getString("updated_time"));
						        } else {
						        	userInfo.put("updated_time","");
						        }
							
						        if(json.has("email")){
						        	userInfo.put("emai",json.getString("email"));
						        } else {
						        	userInfo.put("emai","");
						        }
							
						        if(json.has("name")){
						        	userInfo.put("name",json.getString("name"));
						        } else {
						        	userInfo.put("name","");
						        }
							
						        if(json.has("gender")){
						        	userInfo.put("gender",json.getString("gender"));
						        } else {
						        	userInfo.put("gender","");
						        }
			 	
				        	  // Reached only when the request and parse succeed. Otherwise
				        	  // userData keeps its earlier value.
				        	  setUserData(userInfo);
		   	
				         } 
				         catch (MalformedURLException e) {
				        	 e.printStackTrace();
				         } catch (IOException e) {
				        	 e.printStackTrace();
				         }catch(Exception e){
				        	 e.printStackTrace();
				         }
				         
		           }
		           catch (FacebookError e){
		           
		        	   e.printStackTrace();
		           }
				        	 
		                
		                
		                // Runs whether or not userData was filled by the block above.
		                WebServiceHelper helper = WebServiceHelper.getWebServiceHelper(appContext);
		            	try {
							helper.addUserDetails(null, addUserListener(),createErrorListener());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
		                // Saved so that refreshFromContext can restore these fields on the next
		                // launch while the token stays valid.
		                SharedPreferences.Editor editor = mPrefs.edit();
		                editor.putString("display_name", UserContext.fbUserName);
		        		editor.putString("warp_join_id", UserContext.fbUserID);
		        		editor.putString("profile_url", UserContext.fbUserPicUrl);
		        		editor.commit();
		        		
		        		Calendar.getInstance();
		        		
		                
		                // getZapperPoints receives the same callBack and is started before the
		                // success report.
		                mUIThreadHandler.post(new Runnable() {
							
							@Override
							public void run() {
								AsyncApp42Service.instance().getZapperPoints(UserContext.fbUserID, callBack);
		                        callBack.onFacebookProfileRetreived(true);
							}
						});
		                
		            }
		            catch (JSONException e) {
		                // Reached when the first-stage parse fails. UserContext may be partly
		                // updated, but preferences are untouched and the requester gets false.
		                mUIThreadHandler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.onFacebookProfileRetreived(false);
							}
						});
		                
		                e.printStackTrace();
		            }
		        }
		        
		        /**
		         * Transport and Graph failures on the profile request report false to the requester.
		         */
		        @Override
		        public void onIOException(IOException e, Object state) 
		        {
		        	onFailure();
		        }
		        
		        @Override
		        public void onFileNotFoundException( FileNotFoundException e, Object state) 
		        {
		        	onFailure();
		        }
		        
		        @Override
		        public void onMalformedURLException(MalformedURLException e, Object state) {
		        	onFailure();
		        }
		        
		        @Override
		        public void onFacebookError(FacebookError e, Object state) {
		        	onFailure();
		        }
		        
		        /**
		         * Shared by all four failure callbacks so that each one reports false on the UI
		         * thread.
		         */
		        private void onFailure() {
		        	mUIThreadHandler.post(new Runnable() {
		        		@Override
		        		public void run() {
		        			callBack.onFacebookProfileRetreived(false);
		        		}
		        	});
		        }
		        
		    }
		
		
    }
