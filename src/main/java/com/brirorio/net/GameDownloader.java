/*
 * Wraps the system DownloadManager for a single game file. The constructor fetches the service
 * from the given Context, download() enqueues a request for the stored URL, and
 * getDownloadProgress turns the first row of a query into a whole percentage.
 */
package com.brirorio.net;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class GameDownloader{
	
	// Size constants
	static final int KB1 = 1024;
	static final int MB1 = 1048576;
	/**
	 * MB100 is 104857600 bytes.
	 */
	static final int MB100 = MB1*100;
	
	private String downloadUrl;
    private DownloadManager downloadManager;
    private long enqueue = 0;
	private String gameId;
	private String gameName;
	private String subSt;
	
	public GameDownloader(Context context, String gameId, String gameName, String subSt, String downloadUrl){
		this.gameId = gameId;
		this.gameName = gameName;
		this.subSt = subSt;
		this.downloadUrl = downloadUrl;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	/**
	 * For example, 5242880 of 10485760 bytes gives 50. A total of 0 or below, such as an unknown
	 * size, or an empty cursor returns 0. The long multiply keeps downloaded*100 from overflowing
	 * an int.
	 */
	public int getDownloadProgress(DownloadManager.Query q) {
		  int progress = 0;
		  long total = 0;
		  long downloaded = 0;
		  Cursor cursor = downloadManager.query(q);
		  try {
		  if (cursor.moveToFirst()) {

		  downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

		  total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

		  if (total > 0) {
			  progress = (int) ((downloaded * 100L) / total);
		  }
		  }
		  } finally {
		  cursor.close();
		  }
		  
		 return progress;
    }
	
	public void download(){
		Uri uri = Uri.parse(downloadUrl);
	    DownloadManager.Request request = new DownloadManager.Request( uri);
	    // The id returned by enqueue replaces any earlier one.
	    enqueue =  downloadManager.enqueue(request);
	}

	
}
