/*
 * Plays a video stream with a MediaController, taking the stream URL and display fields from the
 * launching intent. When the stream is prepared, the listener hides the spinner and reports the
 * title and duration through Tracker. A star button adds the video to Favorites or removes it,
 * keyed by the stream URL. The options menu shares a separate page link, and the slide methods
 * move the title bar out of view and back.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires the url, title, mobilethumb, short_description and evrolin_video_url extras. onCreate
 * throws if the intent has no extras at all.
 */
public class VideoPlayer extends Activity {
	private String url = "";
	private String title = "";
	private String mobilethumb = "";
	private String short_description = "";
	private String evrolin_video_url = "";
	
	private Intent getIntent;
	private Tracker tracker;
	private ProgressBar progressBar;
	private VideoView player;
	private MediaController mediaController;
	private ImageButton favoriteButton;
	private Favorites favorites;
	private RelativeLayout titleLayout;

	/**
	 * getDuration is in milliseconds, so a 90-second clip goes to trackVideo as 90000, which
	 * Tracker stores as prop22 with the title as pageName. A null or empty title makes trackVideo
	 * send the track without resetting props.
	 */
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(View.INVISIBLE);
			int playtime = player.getDuration();
			tracker.trackVideo(title, playtime);
		}
	};
	
	/**
	 * This runnable is posted once from onCreate and does not post itself again, so the bar gets
	 * the playback position a single time, one second after creation.
	 */
	private Runnable onEverySecond = new Runnable() {
	    @Override
	    public void run() {
	    	if (player != null) {
	    		progressBar.setProgress(player.getCurrentPosition());
	    	}
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
		
		favorites = new Favorites(this);
		
		getIntent = getIntent();
		url = getIntent.getExtras().getString("url");
		title = getIntent.getExtras().getString("title");
		mobilethumb = getIntent.getExtras().getString("mobilethumb");
		short_description = getIntent.getExtras().getString("short_description");
		evrolin_video_url = getIntent.getExtras().getString("evrolin_video_url");
		
		tracker = new Tracker(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		//Post runnable to get current progress on update
		progressBar.postDelayed(onEverySecond, 1000L);
		
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		
		favoriteButton = (ImageButton) findViewById(R.id.favoriteButton);

		// The button's selected state mirrors whether this URL is already saved, and the click
		// handler keeps the two in step.
		if (favorites.isFavorite(url)) {
			favoriteButton.setSelected(true);
		} else {
			favoriteButton.setSelected(false);
		}
		
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favoriteButton.isSelected()) {
					favorites.removeFavorite("video", url);
					favoriteButton.setSelected(false);
				} else {
					try {
						// Maps this video onto the record keys passed to Favorites: headline,
						// abstract, mobilethumb, filename holding the stream URL, and type
						// "video". If building the record throws, nothing is saved and the button
						// stays unselected.
						JSONObject tempObj = new JSONObject();
						tempObj.put("headline", title);
						tempObj.put("abstract", short_description);
						tempObj.put("mobilethumb", mobilethumb);
						tempObj.put("smallURL", "");
						tempObj.put("filename", url);
						tempObj.put("type", "video");
						
						favorites.saveFavorite("video", tempObj);
						
						favoriteButton.setSelected(true);
					} catch (JSONException je) {
						Log.d("JSONEXCEPTION", "FAVORITE VIDEO: " + je.getMessage());
					}
				}
			}
		});
		
		mediaController = new MediaController(this);
		
		player = (VideoView) findViewById(R.id.videoView);
		
		// Controller and view are linked in both directions, so the on-screen controls drive this
		// VideoView.
		mediaController.setMediaPlayer(player);
		player.setOnPreparedListener(mPreparedListener);
		player.setMediaController(mediaController);
		
		Log.d("VIDEO PLAYER", "CURRENT URL: " + url);
		// The prepared listener set above fires once this URI's stream is ready, which is when the
		// spinner is hidden.
		player.setVideoURI(Uri.parse(url));
		player.requestFocus();
		player.start();
	}
	
	public void slideUp() {
		// Moves the title bar up by its own height over 300 ms. fillAfter keeps it at the end
		// position; without it the view snaps back when the animation ends.
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, (0 - titleLayout.getHeight()));
		slide.setDuration(300);
		slide.setFillAfter(true);
		
		titleLayout.startAnimation(slide);
	}
	
	public void slideDown() {
		// The reverse of slideUp: it starts one bar-height above and ends at the resting position.
		TranslateAnimation slide = new TranslateAnimation(0, 0, (0 - titleLayout.getHeight()), 0);
		slide.setDuration(300);
		slide.setFillAfter(true);
		
		titleLayout.startAnimation(slide);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video, menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Shares evrolin_video_url, not the stream url.
		case R.id.share:
			// Sends plain text through the system chooser, with the video title as the subject.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent
					.putExtra(Intent.EXTRA_TITLE, "newsdesk.example");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					title);
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					evrolin_video_url);
			startActivity(Intent.createChooser(shareIntent, "Share Video"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
