/*
 * Shows a game's download counts, size and description with a horizontal gallery of its media, and
 * opens a video or image viewer when a gallery item is tapped. The text values travel in the
 * arguments Bundle, while the media list is stored straight into mGallery. showGameDetails splits
 * the media into the image URL list handed to the gallery screen and the position of the video.
 * onItemClick then maps gallery positions back onto that split.
 */
package com.brirorio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brirorio.game.R;
import com.brirorio.game.BrirorioGameApp;
import com.brirorio.game.details.GameGalleryActivity;
import com.brirorio.game.details.GameVideoActivity;
import com.brirorio.model.game.details.Media;
import com.brirorio.widget.TwoWayView;

import java.util.ArrayList;

public class GameDetailsFragment extends Fragment 
		implements AdapterView.OnItemClickListener{

	
	
	private static final String KEY_FB_DOWNLOADS = "fbDownloads";
	private static final String KEY_GAME_SIZE = "gameSize";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_DOWNLOADS = "downloads";
	private static final String MEDIA_VIDEO = "video";
	
	private TextView txtDownloads;
	private TextView txtGameSize;
	private TextView txtFbDownloads;
	private TextView txtDescription;
	
	/**
	 * -1 means no video was found; otherwise it holds the gallery position of the video.
	 */
	private int videoPosition = -1;
	
	private ArrayList<Media> mGallery;
	private ArrayList<String> mImages;
	private TwoWayView mGalleryView;
	
	public GameDetailsFragment(){
		
	}
	
	public static GameDetailsFragment newInstance(String downloads, String gameSize, 
			String fbDownloads, String description, ArrayList<Media> images){
		Bundle args = new Bundle();
		args.putString(KEY_DOWNLOADS, downloads);
		args.putString(KEY_GAME_SIZE, gameSize);
		args.putString(KEY_FB_DOWNLOADS, fbDownloads);
		args.putString(KEY_DESCRIPTION, description);
		GameDetailsFragment instance = new GameDetailsFragment();
		// The media list is set on the field rather than in the Bundle, so a fragment recreated by
		// the framework through the empty constructor has mGallery null and hides the gallery.
		instance.mGallery = images;
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_game_details, container, false);
		txtDownloads = (TextView) rootView.findViewById(R.id.txtDownloads);
		txtGameSize = (TextView) rootView.findViewById(R.id.txtGameSize);
		txtFbDownloads = (TextView) rootView.findViewById(R.id.txtFbDownloads);
		txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
		mGalleryView = (TwoWayView) rootView.findViewById(R.id.galleryView);
		mGalleryView.setItemMargin(10);
		mGalleryView.setOnItemClickListener(this);
		showGameDetails();
		return rootView;
	}
	
	private void showGameDetails(){
		
		Bundle args = getArguments();
		String downloads = args.getString(KEY_DOWNLOADS);
		String gameSize = args.getString(KEY_GAME_SIZE);
		String fbDownloads = args.getString(KEY_FB_DOWNLOADS);
		String description = args.getString(KEY_DESCRIPTION);
		
		txtDownloads.setText(downloads+" downloads");
		txtFbDownloads.setText(fbDownloads);
		txtGameSize.setText(gameSize);
		txtDescription.setText(description);
		
		if(mGallery == null){
			mGalleryView.setVisibility(View.GONE);
		} else{
			mGalleryView.setAdapter(new GameGalleryAdapter(getActivity(), mGallery));
			mImages = new ArrayList<String>();
			for(Media media : mGallery){
				// Media whose type contains video is left out of mImages and remembered by
				// position; if several match, the last one found wins. indexOf returns the first
				// equal element.
				if(media.getType().contains(MEDIA_VIDEO)){
					videoPosition = mGallery.indexOf(media);
				}else{
					mImages.add(media.getUrl());
				}
			}
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(videoPosition == position){
			String url = mGallery.get(position).getUrl();
			startActivity(GameVideoActivity.newIntent(getActivity(), url));
		}else{
			// the video is not in the image list, so positions after it shift by one
			if(videoPosition != -1 && videoPosition < position){
				// Example: media of image, video, image, image gives videoPosition 1 and mImages
				// holding gallery items 0, 2 and 3. Tapping position 3 opens image index 2, while
				// tapping 0 opens index 0 unchanged.
				position = position-1; 
			}
			startActivity(GameGalleryActivity.newIntent(getActivity(), position, mImages));
		}
	}
	
	/**
	 * Lists every media item, videos included, and reads the enclosing fragment's mGallery, so its
	 * positions match the ones onItemClick indexes.
	 */
	class GameGalleryAdapter extends BaseAdapter{

		private final LayoutInflater mInflater;
		private final ImageLoader mImageLoader = BrirorioGameApp.getInstance().getImageLoader();

		GameGalleryAdapter(Context context, ArrayList<Media> images){
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mGallery.size();
		}

		@Override
		public Media getItem(int position) {
			return mGallery.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row and its ViewHolder when one is given, so findViewById runs
			// only when a row is first inflated.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.game_gallery_image_item, parent, false);
				holder = new ViewHolder();
				holder.imgGalleryIcon = (ImageView) convertView.findViewById(R.id.imgGalleryIcon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final Media image = getItem(position);
			// The shared ImageLoader fills the ImageView. A default of 0 sets no placeholder while
			// loading, and the launcher icon is shown if the load fails.
			mImageLoader.get(image.getUrl(), ImageLoader.getImageListener(holder.imgGalleryIcon, 0, R.drawable.ic_launcher));
			return convertView;
		}

	} 
	
	/**
	 * Holds the row's ImageView in the row's tag so recycled rows skip the lookup.
	 */
	static class ViewHolder{
		private ImageView imgGalleryIcon;
	}
	
}
