/*
 * Runs as a single shared instance that fetches ad HTML over HTTP and shows it in a WebView
 * supplied by the caller. start() records the context, view and ad type, and starts a repeating
 * timer on the first call. On each tick the timer posts to a Handler, which launches an AsyncTask.
 * getAds builds the query and reads the body off the main thread, and populateAds wraps the body
 * in fixed HTML and loads it. stop() cancels the timer and clears every field and the shared
 * instance.
 */
package com.brirorio.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorio.util.Logger;
import com.brirorio.util.NetworkUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class AdsService {

	/**
	 * The query already starts with os=android, so getAds appends each further parameter with a
	 * leading ampersand.
	 */
	private static final String		AD_API		= "http://m.gameportal.example/test/apiAds?os=android";

	/**
	 * The ad body is placed between START_HTML and END_HTML, which give it zero margins, centring
	 * and a two-pixel black border on images.
	 */
	private static final String		START_HTML	= ""
														+ "<html><head><style>"
														+ " body{padding:0;margin:0;text-align:center;}"
														+ " img {border:2px solid #000000;}"
														+ " </style></head><body><center>";

	private static final String		END_HTML	= "</center>" + "</body></html>";

	public static String			ADS_TYPE_1	= "androidapp";

	public static String			ADS_TYPE_2	= "androidapp1";

	public static String			ADS_TYPE_INTERSTITIAL	= "andro_interstitial";

	/**
	 * These are sent as the wd and ht parameters exactly as set, so they go out as 0 until they
	 * are assigned.
	 */
	public static int				screenWidth	= 0;

	public static int				screenHeight	= 0;

	private String					mAdsType;

	private Context					mContext;

	private WebView					mWebView;

	private Timer					mTimer;

	private static AdsService		adsService;

	private AdsService() {

	}

	/**
	 * The instance is made lazily; because stop() nulls it, the next call after stop() builds a
	 * new one.
	 */
	public static AdsService getService() {
		if (adsService == null) {
			adsService = new AdsService();
		}
		return adsService;
	}

	/**
	 * Fetches and shows ads every 30 seconds, starting immediately.
	 */
	private void startService() {
		// The Handler binds to the looper of the thread calling start(), so every AsyncTask is
		// launched from that thread rather than from the Timer's own thread.
		final Handler mHandler = new Handler();
		TimerTask mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						try {
							new AdsServiceTask().execute();
						} catch (Exception e) {
						}
					}
				});
			}
		};
		mTimer = new Timer();
		// The first run has no delay, and later runs follow every 30000 ms, which is 30 s.
		mTimer.schedule(mTimerTask, 0, 30000);
	}

	/**
	 * Shows ads of the given type in the given web view.
	 * 
	 * @param context
	 * @param webView
	 * @param adsType
	 */
	public void start(Context context, WebView webView, String adsType) {

		this.mContext = context;
		mAdsType = adsType;
		mWebView = webView;
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A second start() only swaps the view, context and type, while the running timer keeps
		// its schedule.
		if (mTimer == null) {
			startService();
		}
	}

	public void setAdsType(String adsType) {
		this.mAdsType = adsType;
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mContext = null;
		mAdsType = null;
		mWebView = null;
		adsService = null;
	}

	private class AdsServiceTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread, so the blocking HTTP call never touches the main thread.
			return getAds();
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result, which getAds returns on failure, is ignored by populateAds.
			populateAds(result);
		}

	}

	private String getAds() {
		String data = "";
		String ipAddress = NetworkUtil.getIPAddress(true);
		HttpClient client = new DefaultHttpClient();
		// The connect timeout is 10000 ms; a protocol or IO failure leaves data as "".
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		try {
			// The default is written back to the field, so later ticks also use ADS_TYPE_1.
			if (TextUtils.isEmpty(mAdsType)) {
				mAdsType = ADS_TYPE_1;
			}
			// For example, with type androidapp and a 720x1280 screen this gives
			// "&type=androidapp&ip=<address>&wd=720&ht=1280".
			String queryString = "&type=" + mAdsType + "&ip=" + ipAddress
					+ "&wd=" + screenWidth + "&ht=" + screenHeight;
			String url = AD_API + queryString
					+ "&client_key=YOUR_CLIENT_KEY";
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			data = EntityUtils.toString(httpEntity);
			// the client key is left out of the log
			Logger.e("Portal-Game", "Ads Url :: " + AD_API + queryString);
			Logger.i("Portal-Game", "Ads Response :: " + data);
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return data;
	}

	@SuppressLint("NewApi")
	private void populateAds(String result) {
		// A call that arrives after stop() finds mWebView null and does nothing.
		if (!TextUtils.isEmpty(result) && mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Layer types exist only from API 11, hence the version check.
				mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			// Each link tap becomes an ACTION_VIEW intent. Returning true keeps the ad page in the
			// view, even when no context is held.
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (mContext != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						mContext.startActivity(intent);
					}
					return true;
				}
			});

			// When external storage is mounted, the page goes into a file under the cache
			// directory and is loaded by file URL. Otherwise it is passed straight to loadData.
			Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

			if (isSDPresent) {
				String PATH = mContext.getCacheDir()
						+ "/download/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file, "ads.html");
				// The previous ads.html is removed before the new page is written.
				outputFile.delete();

				try (FileWriter filewriter = new FileWriter(outputFile);
						BufferedWriter out = new BufferedWriter(filewriter)) {
					out.write(START_HTML + result + END_HTML);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mWebView.loadUrl("file://" + PATH + "ads.html");

			} else {
				mWebView.loadData(START_HTML + result + END_HTML, "text/html",
						"utf-8");
			}
			mWebView.invalidate();
		}
	}

}
