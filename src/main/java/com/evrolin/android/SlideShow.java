/*
 * Shows a photo collection one slide at a time. onCreate reads collectionID and title from the
 * launching intent, the collection's JSON is fetched into slides through
 * LongRunningActionDispatcher, and the finish callback displays slide 0. Horizontal flings on the
 * image or the activity move currPosition forward or back and call setSlide. setSlide hides the
 * image, shows the progress bar, and posts the image load and text updates through Handlers
 * created on the calling thread. Captions can be toggled from a button or the menu, the menu can
 * share the current collection, and the drawable cache in dm is cleared periodically while swiping
 * and when the activity is destroyed.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideShow extends Activity implements LongRunningActionCallback<Void> {
	private String collectionID = "";
	private String	title = "";
	private static String ssURL = "http://www.evrolin.com/php-bin/commphotos/showdata.php?which=app&collectionID=";
	private static String slideURL = "http://i.evrolin.com/commphotos/view/";
	private static final String omnitureSectionString = "evrolin: Android App Slideshow: ";
	/**
	 * Parsed collection; it stays null until the load succeeds, and each element supplies ImageID
	 * and Caption.
	 */
	private JSONArray slides;
	private TextView caption;
	private TextView position;
	private LongRunningActionDispatcher<Void> dispatcher;
	private ParseJSON parser = new ParseJSON();
	private ProgressBar progressBar;
	private DrawableManager dm = new DrawableManager();
	private ImageView slideView;
	private Intent getIntent;
	/**
	 * Tracks whether the caption is visible; it starts true to match the VISIBLE state set in
	 * onCreate.
	 */
	private boolean	isShown = true;
	/**
	 * Index of the slide being shown; only flings change it.
	 */
	private int currPosition = 0;
	private ImageButton commentonoff;
	private Tracker tracker;
	private GestureDetector gestureDetector;
	/**
	 * Counts slide changes since dm's cache was last cleared.
	 */
	private int resetPosition = 0;
	
	/**
	 * Fling thresholds: at least 120 px of horizontal travel at more than 200 px/s, with no more
	 * than 250 px of vertical drift.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    View.OnTouchListener gestureListener;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photos);
		tracker = new Tracker(this);
		
		// Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        // Routes touches on the image to the same detector, so flings there change slides just
        // like flings elsewhere on the screen.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		slideView = (ImageView)this.findViewById(R.id.slideView);
		slideView.setOnTouchListener(gestureListener);
		caption = (TextView)this.findViewById(R.id.caption);
		caption.setVisibility(View.VISIBLE);
		position = (TextView)this.findViewById(R.id.position);
		commentonoff = (ImageButton)this.findViewById(R.id.commentonoff);
		commentonoff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	    		setComments();
			}
		});
		
		getIntent = getIntent();
		// The launching intent must carry extras; without them getExtras() returns null and this
		// line throws.
		collectionID = getIntent.getExtras().getString("collectionID");
		title = getIntent.getExtras().getString("title");

		getSlides(ssURL + encodeParam(collectionID));
    }

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null ID into "null". UTF-8 support is required of every Java
			// platform, so the checked exception is only rewrapped as unchecked.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
    @Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    // Releases the drawables cached while browsing.
	    dm.clearCache();
	}
    
    private void getSlides(final String url) {
		dispatcher = new LongRunningActionDispatcher<Void>(this, this);
		dispatcher.startLongRunningAction(new Callable<Void>() {
			public Void call() throws Exception {
				try {
					slides = parser.parseJSON(url);
				} catch (Exception e) {
					Log.e("CONTAINER: getArticles", e.getMessage());
					throw e;
				}
				return null;
			}
		}, "Please wait...", "Connecting to server...");
	}

	@Override
	public void onLongRunningActionFinished(Void result, Exception error) {
		if (error == null && slides != null) {
			// A successful load starts at the first slide; currPosition is still 0 from its
			// initializer.
			setSlide(0);
		} else {
			Toast.makeText(this, "Network issue, please try again", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setSlide(int pos){
		slideView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		DisplayDialog d = new DisplayDialog();
		// run() is called directly rather than start(), so neither object starts a thread. Each
		// only posts a Runnable to its own Handler built on this thread, and those Runnables run
		// in posting order.
		d.run();
		UpdateSlide pic = new UpdateSlide(pos);
		pic.run();
	}
	
	public void setComments(){
		if(isShown){
    		caption.setVisibility(View.INVISIBLE);
    		isShown = false;
    	}else{
    		caption.setVisibility(View.VISIBLE);
    		isShown = true;
    	}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event); 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.slideshow, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.caption:
        	setComments();
            return true;
        case R.id.share:
        	try {
        			// The subject is the caption of the slide at currPosition, while the shared
        			// link points to the collection as a whole.
        			JSONObject shareSlideShow= slides.getJSONObject(currPosition); 
            	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
        			shareIntent.setType("text/plain");
        			shareIntent.putExtra(Intent.EXTRA_TITLE, "evrolin.com");
        			shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSlideShow.getString("Caption"));
        			shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.evrolin.com/photo/" + collectionID); 
        			startActivity(Intent.createChooser(shareIntent, "Share Slideshow"));
        	} catch (JSONException e) {
				Log.d("SHARE BUTTON", "ERROR: " + e.getMessage());
			}
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts more than 250 px vertically is not treated as a swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// After six slide changes, the next right-to-left fling empties the drawable
                	// cache before moving. Left-to-right moves add to the count but never clear
                	// the cache themselves.
                	if(resetPosition > 5){
                		Log.d("CLEARING IMAGE CACHE", "NOW");
                		dm.clearCache();
                		resetPosition = 0;
                	}
                	// Stops at the last index: with 10 slides, currPosition never passes 9, and a
                	// further swipe only shows a toast.
                	if(currPosition != slides.length() -1){
                		currPosition = ++currPosition;
                		setSlide(currPosition);
                		resetPosition++;
                	}				 
					else{
						Toast.makeText(SlideShow.this, 
								"This is the last slide", Toast.LENGTH_SHORT).show();
					}
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // At index 0, a left-to-right swipe only shows a toast.
                    if(currPosition != 0){
                    	currPosition = --currPosition;
                    	setSlide(currPosition);
                    	resetPosition++;
                    }else if (currPosition == 0){
						Toast.makeText(SlideShow.this, 
								"This is the first slide", Toast.LENGTH_SHORT).show();
					}
                }
			} catch (Exception e) {
			}
            // Always returns false. Any exception above, such as slides still being null before
            // loading finishes, is swallowed and the fling is ignored.
            return false;
        }

    }
	
	/**
	 * Never started as a thread: run() just posts a task that hides the image and shows the
	 * progress bar, repeating what setSlide already did directly.
	 */
	private class DisplayDialog extends Thread {
		Handler handler = new Handler();
	
		public DisplayDialog() {
			
		}
		
		public void run(){
			handler.post(new Runnable(){
				public void run(){
					slideView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	private class UpdateSlide extends Thread {
		Handler handler = new Handler();
		final int inPosition;
		
		public UpdateSlide(int pos) {
			inPosition = pos;
		}
		
		public void run(){
			handler.post(new Runnable(){
				public void run() {
					try{
						// An index equal to the slide count is skipped, which leaves the progress
						// bar visible.
						if(inPosition != slides.length()){
							JSONObject slide = slides.getJSONObject(inPosition);
							String url = slideURL + slide.getString("ImageID") + ".jpg";
							slideView.setImageDrawable(dm.fetchDrawable(url));
							// The last slide is detected with currPosition, while other slides use
							// inPosition; for example, index 4 of 10 shows "5 of 10".
							if(currPosition == slides.length()-1)
								position.setText(slides.length() + " of " + slides.length());
							else
								position.setText((inPosition+1) +" of " + slides.length());
							// Each displayed slide is reported with its 1-based number.
							tracker.trackSlideShow(omnitureSectionString + title, inPosition + 1);
							slideView.setVisibility(View.VISIBLE);
							caption.setText(slide.getString("Caption"));
							// The progress bar is hidden only after the image and caption have
							// been set.
							progressBar.setVisibility(View.INVISIBLE);
						}
					}catch(JSONException je){
						Log.d("SETSLIDE","JSON ERROR: " + je.getMessage());
					}	
				}
			});
		}
	}
}
