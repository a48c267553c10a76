/*
 * Static helpers for the connect screens: loading remote images off the main thread, cropping them
 * to an oval, merging reward lists, checking connectivity, turning a reward item into JSON, and
 * enforcing per-day action counters. Image loading runs loadBitmap on a new thread, which fetches,
 * decodes and crops in one step, then posts the result back to the calling thread through a
 * Handler. checkCounter keeps all its state in LocalStorageService: one stored day string plus one
 * counter per action. Those counters are reset whenever the day string changes, and points are
 * awarded through the async service singleton only while the limits allow.
 */
package com.brirorio.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.beltenor.app42.paas.sdk.android.game.Reward;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	
	/**
	 * Returns the current moment in milliseconds since the epoch, time of day included, not the
	 * start of today.
	 */
	public static long getTodayDate()
    {
       
           long millis = new Date().getTime();
           return millis;

       } 
	
	/**
	 * Must be called on a thread with a Looper, since the Handler binds to the caller's thread.
	 * The download and crop run on a fresh thread, and only setImageBitmap is posted back, because
	 * views may be touched only on their own thread. If loading fails, the view keeps its current
	 * image.
	 */
	public static void loadImageFromUrl(final ImageView view,final String url){
		final Handler callerThreadHandler = new Handler();
       
        new Thread() {
            public void run() {
            	final Bitmap bitmap = loadBitmap(url);
                callerThreadHandler.post(
                    new Runnable() {
                        public void run() { 
                        	if( bitmap != null ){
                        		view.setImageBitmap(bitmap);
                            }
                        }
                    }
                );
            }
        }.start();
	}
	
	
	/**
	 * Drops both BrirorioConnect spellings and merges duplicate game names into one entry by adding
	 * their points. The first Reward seen for a name is changed in place. Points are added as
	 * ints, so fractions are truncated: 5 and 7.5 give 12. A reward with a null gameName throws
	 * here.
	 */
	public static ArrayList<Reward> purgeBrirorioGameFromList(ArrayList<Reward> rewardList){
		
		//purge Brirorio Game -- Special Case 
		HashMap<String, Reward> rewardsHash = new HashMap<String, Reward> (); 
		for (int i = 0; i < rewardList.size(); i++) {
			Reward reward = rewardList.get(i);
			if( reward.gameName.equals("BrirorioConnect") || reward.gameName.equals("BrirorioConnet")){
				continue;
			}else{
				
				if( rewardsHash.containsKey( reward.gameName ) ){
					rewardsHash.get(reward.gameName).points = BigDecimal.valueOf(rewardsHash.get(reward.gameName).points.intValue() + reward.points.intValue());
				}else{
					rewardsHash.put(reward.gameName, reward);
				}	
			}
		}
		
		// The result follows HashMap iteration order, so the caller's ordering of rewards is not
		// kept.
		ArrayList<Reward> retList = new ArrayList<Reward>();
		 Iterator<Map.Entry<String, Reward>> iter = rewardsHash.entrySet().iterator();
		   while (iter.hasNext()) {
		      Map.Entry<String, Reward> pairs = iter.next();
		      retList.add(pairs.getValue());
		   }
		
		return retList;
	} 
	/**
	 * Receives the bitmap on the thread that called getBitmapFromUrl, together with the reqId
	 * passed in, so one listener can tell several requests apart.
	 */
	interface ImageFromUrlListener {
		public void onBitmapLoaded(Bitmap result,int reqId);
	}
	/**
	 * Same threading as loadImageFromUrl, with a Looper needed on the calling thread; a failed
	 * load produces no callback at all.
	 */
	public static void getBitmapFromUrl(final String url,final int reqId,final ImageFromUrlListener callback){
		
		final Handler callerThreadHandler = new Handler();
       
        new Thread() {
            public void run() {
            	final Bitmap bitmap = loadBitmap(url);
                callerThreadHandler.post(
                    new Runnable() {
                        public void run() { 
                        	if( bitmap != null ){
                        		callback.onBitmapLoaded(bitmap, reqId);
                                }
                        }
                    }
                );
            }
        }.start();
	}
	
	/**
	 * Draws an oval filling the whole bitmap as a mask, then draws the source with SRC_IN, so only
	 * pixels inside the oval survive and the ARGB_8888 output stays transparent outside it. A
	 * square input gives a circle; a 200x100 input gives an ellipse 200 wide and 100 tall.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);

	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setFilterBitmap(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(Color.RED);
	    // The mask colour does not show in the result: SRC_IN keeps the source bitmap's colours
	    // and uses only the oval's alpha.
	    canvas.drawOval(rectF, paint);
	    paint.setColor(Color.BLUE);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(4);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
	
	
	/**
	 * Opens the URL on the current thread, so Android requires it to run off the main thread;
	 * try-with-resources closes the stream. Any exception ends in a null return, including the one
	 * getCircleBitmap throws when decoding yields null. On success the cropped copy is returned.
	 */
	public static Bitmap loadBitmap(String url) {
	    Bitmap bitmap = null;
	    try (InputStream in = new URL(url).openStream()) {
	        bitmap = BitmapFactory.decodeStream(in);
	        bitmap = getCircleBitmap(bitmap,16);
	    } catch (Exception e1) {
	}
	    return bitmap                                      ;
	}
	
	
	/**
	 * A network counts only if its type name is WIFI or MOBILE, case ignored, and it is connected;
	 * connected networks of any other type leave the result false.
	 */
	public static boolean isInternetConnected(Context context)
	{
	  ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
	Context.CONNECTIVITY_SERVICE);
	  boolean haveConnectedWifi = false;
	  boolean haveConnectedMobile = false; 
	   NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	   for (NetworkInfo ni : netInfo) {
	       if (ni.getTypeName()
	               .equalsIgnoreCase("WIFI"))
	           if (ni.isConnected())
	               haveConnectedWifi = true;
	       if (ni.getTypeName()
	               .equalsIgnoreCase("MOBILE"))
	           if (ni.isConnected())
	               haveConnectedMobile = true;
	   }
	   return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * Builds an object with the keys id, name, description, price and iszapak. If a put throws,
	 * the error is printed and the keys added so far are still returned as a string.
	 */
	public static String getItemJSON(RewardItem item){
		JSONObject itemObj=new JSONObject();
		try {
			itemObj.put("id", item.getUniqueId() );
			itemObj.put("name",item.getMerchantName());
			itemObj.put("description",item.getOfferDescription());
			itemObj.put("price",item.getPoints());
			itemObj.put("iszapak",item.getIsBrirorio());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return itemObj.toString();
	}
	
	/**
	 * Returns whether today's action of the given type is allowed, updating its stored counter and
	 * awarding points as side effects. The first call ever, when the stored date is N/A, and the
	 * first call on a new day only reset the counters and return true; neither counts nor rewards
	 * the action itself. A type matching no case returns false.
	 */
	public static boolean checkCounter(int type)
	{
	    boolean status = false;
	    // Counters are kept per day
	    Calendar calendar = Calendar.getInstance();
	    calendar.get(Calendar.DATE);
	    // Calendar.MONTH counts from 0, so January appears as 0; the key is only ever compared for
	    // equality with the stored one.
	    String str_date=calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.MONTH)
	    + "-" + calendar.get(Calendar.YEAR);

	     // This first-run branch resets four counters; the review counter is reset only in the
	     // day-change branch below.
	     if(LocalStorageService.instance().getDate().equals("N/A") ) // Initialize first time 
	        {
	        	LocalStorageService.instance().setDate(str_date);
	            // Login restarts at 1, so with a limit of 3 only two more REPEAT_LOGIN calls that
	            // day return true.
	            LocalStorageService.instance().setRepeatLogin(1);
	            LocalStorageService.instance().setGameofthedayDownloadCounter(0);
	            LocalStorageService.instance().setGamesDownloadCounter(0);
	            LocalStorageService.instance().setInviteFriendCounter(0);
	            status = true;
	        }
	     else // check if day has changed
	     {
	 	    if(LocalStorageService.instance().getDate().equals(str_date) )
	 	    	{
	 	     		switch(type)
	 	        {
	 	            case Constants.REPEAT_LOGIN: // repeated login for the day
	 	            		int repeatLoginCounter = LocalStorageService.instance().getRepeatLogin();
	 	                if(repeatLoginCounter<Constants.LIMIT_REPEAT_LOGIN)
	 	                	{
	 	                 	repeatLoginCounter++;
	 	                 	 status = true;
	 	                 	 LocalStorageService.instance().setRepeatLogin(repeatLoginCounter);
	 	                	}
	 	                else
	 	                	{
	 	                        status = false;
	 	                	 }
	 	        		
	 	         break;
	 	          case Constants.GAME_OF_DAY: // Game of the day downloaded by the user
	 	        	  // The download is recorded before the limit check, so it is counted even
	 	        	  // after the daily limit is reached, when no points are given.
	 	        	  AsyncApp42Service.instance().earnGameDownloads(1);
	 	        	  int gameofthedayDownloadCounter = LocalStorageService.instance().getGameofthedayDownloadCounter();
	 	                
	 	                if(gameofthedayDownloadCounter<Constants.LIMIT_GOD) // Only for game of the day - validate 
	 	                	{
	 	                    gameofthedayDownloadCounter++;
	 	                    status = true;
	 	                    LocalStorageService.instance().setGameofthedayDownloadCounter(gameofthedayDownloadCounter);
	 	                    AsyncApp42Service.instance().earnZapperPoints(Constants.GOD_POINTS);
	 	                	}
	 	                else
	 	                	{
	 	                        status = false;
	 	                	 }
	 	        	  
	 	          break;
	 	          case Constants.DOWNLOAD_GAME: // user downloaded a game
	 	        	  AsyncApp42Service.instance().earnGameDownloads(1);
	 	        	  int gamesDownloadCounter = LocalStorageService.instance().getGamesDownloadCounter();
	 	              // This counter has no cap, and points go only when it equals exactly 5 or
	 	              // 10. So the fifth and tenth downloads of the day return true, and every
	 	              // other one returns false, including the fifteenth.
	 	              gamesDownloadCounter++;
	 	              LocalStorageService.instance().setGamesDownloadCounter(gamesDownloadCounter);
	 	              Log.d("Utils", "DownloadCounte00r"+gamesDownloadCounter);
	 	              if(gamesDownloadCounter %5==0 && gamesDownloadCounter <=10)
	 	              	{
	 	                  status = true;
	 	                  Log.d("Utils", "DownloadCounter:"+gamesDownloadCounter);
	 	                  AsyncApp42Service.instance().earnZapperPoints(Constants.DOWNLOAD_FIVE_GAMES_POINTS);

	 	              	}
	 	              else
	 	              	{
	 	                     status = false;

	 	              	}
	 	          break;
	 	          case Constants.SEND_INVITE: // User invites friends for the day 
	 	        	  int inviteFriendCounter = LocalStorageService.instance().getInviteFriendCounter();
	 	              if(inviteFriendCounter<Constants.LIMIT_INVITE_FRIEND)
	 	              	{
	 	                  inviteFriendCounter++;
	 	                  status = true;
	 	                  LocalStorageService.instance().setInviteFriendCounter(inviteFriendCounter);
	 	                  // add zappers for him/her	 
	 	                  AsyncApp42Service.instance().earnZapperPoints(Constants.INVITE_REFERRAL_POINTS);
	 	              	}
	 	              else 
	 	              	{
	 	                     status = false;
	 	              	}
	 	          break;
	 	          case Constants.SUBMIT_REVIEW: // User reviews for the game for the day 
	 	        	  int reviewSubmitCounter = LocalStorageService.instance().getReviewSubmitCounter();
	 	              if(reviewSubmitCounter<Constants.LIMIT_REVIEW_SUBMIT)
	 	              {
	 	            	  	reviewSubmitCounter++;
	 	                  	status = true;
	 	                  	LocalStorageService.instance().setReviewSubmitCounter(reviewSubmitCounter);
	 	                  	AsyncApp42Service.instance().earnZapperPoints(Constants.REVIEW_SUBMIT_POINTS);
	 	              	}
	 	              else 
	 	              	{
	 	                     status = false;
	 	             	}
	 	          break;
	 	      }
	 	    }
	     else{
	    	    // A stored date that differs from today means a new day: the date and all five
	    	    // counters are replaced, and the call returns true.
	    	    LocalStorageService.instance().setDate(str_date);
	            LocalStorageService.instance().setRepeatLogin(1);
	            LocalStorageService.instance().setGameofthedayDownloadCounter(0);
	            LocalStorageService.instance().setGamesDownloadCounter(0);
	            LocalStorageService.instance().setInviteFriendCounter(0);
	            LocalStorageService.instance().setReviewSubmitCounter(0);
	            status = true;
	    	    
	    }
	 }
	 return status;
	};
	
	
}
