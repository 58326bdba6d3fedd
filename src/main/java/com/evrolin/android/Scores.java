/*
 * Shows game scores for one sport as a list with a section for each game date. onCreate fetches
 * the NFL week and season into dataObj and loads that NFL feed. The "more" button opens a
 * single-choice dialog, and a pick there sets url and currentTitle and starts a new load. Each
 * load hands parser.parseJSON to a LongRunningActionDispatcher with a progress message, and the
 * result is stored in scoresArray. onLongRunningActionFinished then reads that field and builds a
 * SeparatedListAdapter with one ScoresAdapter per date, so it has to run after the Callable has
 * finished.
 */
package com.evrolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scores extends Activity implements LongRunningActionCallback<Void> {
	private ListView list;
	private JSONArray scoresArray;
	/**
	 * dataObj starts as an empty object, so the dialog's NFL case can call getString even if the
	 * startup lookup never ran; getString then throws and the catch uses the URL without week and
	 * season.
	 */
	private JSONObject scoresObj, dataObj = new JSONObject();
	/**
	 * One parser is shared by the NFL week lookup and every feed load.
	 */
	private ParseJSON parser = new ParseJSON();
	private LongRunningActionDispatcher<Void> dispatcher;
	private Intent getIntent;
	private final static String omnitureSectionString = "metronews: Android App Section: ";
	private Tracker tracker;
	private ArrayAdapter<?> subnav_adapter;
	/**
	 * Starts at 2, the NFL entry in the dialog's switch, which matches the feed loaded at startup.
	 */
	private int subNavPosition = 2;
	private TextView title;
	/**
	 * url holds the last feed loaded, for the refresh item. currentTitle is set only by a dialog
	 * pick, and onCreate shows the intent's title instead.
	 */
	private String url = "", currentTitle = "";
	private ImageButton moreButton;
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scores);
        
        tracker = new Tracker(this);
        title = (TextView)findViewById(R.id.title);
        list = (ListView)findViewById(R.id.scoreslist); 
        moreButton = (ImageButton)findViewById(R.id.moreButton);
        
        moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder subnav_bld = new AlertDialog.Builder(Scores.this);
				subnav_bld.setIcon(R.drawable.icon);
				subnav_bld.setTitle("Select Sport");
			
				subnav_adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.scores_array, 
						android.R.layout.select_dialog_singlechoice);
				// Passing subNavPosition checks the last pick when the dialog reopens.
				subnav_bld.setSingleChoiceItems(subnav_adapter, subNavPosition, new DialogInterface.OnClickListener() {
					 
			        public void onClick(DialogInterface dialog, int item) {
			        	// Saved before the switch so the next dialog opens on this item, even if
			        	// there is no network.
			        	subNavPosition = item;
			            dialog.dismiss();
			            // Each case sets both the feed URL and the header text. Only NFL and NCAA
			            // FB depend on a week lookup.
			            switch(item) {
				            case 0: // MLB
				            	url = "http://www.sports-feed.example/private/sports/?sport=baseball&league=mlb&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / MLB";
				            	break;
				            case 1: // NBA
				            	url = "http://www.sports-feed.example/private/sports/?sport=basketball&league=nba&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / NBA";
				            	break;
				            case 2: // NFL
				            	// The NFL feed needs week and season from the lookup done in
				            	// onCreate. If they are missing, the NFL feed is asked for without them.
				            	try {
				            		// If the startup lookup left dataObj null, the
				            		// NullPointerException goes to the same catch and gives the
				            		// same fallback URL.
				            		url = "http://www.sports-feed.example/private/sports/?authkey=YOUR_AUTH_KEY&sport=football&league=nfl&week=" 
			            			+ dataObj.getString("week") + "&season=" + dataObj.getString("season");
				            	}catch(Exception je) {
				            		Log.e("NFL WEEK", "GET ERROR: " + je.getMessage());
				            		url = "http://www.sports-feed.example/private/sports/?authkey=YOUR_AUTH_KEY&sport=football&league=nfl";
				            	}
				            	currentTitle = "Scores / NFL";
				            	break;
				            case 3: // NHL
				            	url = "http://www.sports-feed.example/private/sports/?sport=hockey&league=nhl&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / NHL";
				            	break;
				            case 4: // WNBA
				            	url = "http://www.sports-feed.example/private/sports/?sport=basketball&league=wnba&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / WNBA";
				            	break;
				            case 5: // NCAA BB
				            	url = "http://www.sports-feed.example/private/sports/?sport=basketball&league=ncaa_bb&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / NCAA BB";
				            	break;
				            case 6: // NCAA FB
				            	// The NCAA week is fetched again on every pick, here in the click
				            	// handler and not through the dispatcher. A null result also ends
				            	// in the catch below.
				            	JSONObject ncaaObj = getNCAAWeekData();
						        try {
				            		url = "http://www.sports-feed.example/private/sports/?sport=football&league=ncaa_fb&authkey=YOUR_AUTH_KEY&week=" + ncaaObj.getString("week");
			            		} catch(Exception je) {
						    		Log.e("NCAA WEEK", "ERROR:" + je.getMessage());
						    		url = "http://www.sports-feed.example/private/sports/?sport=football&league=ncaa_fb&authkey=YOUR_AUTH_KEY";
						    	}
						        currentTitle = "Scores / NCAA FB";
						        break;
				            case 7: // HS Baseball
				            	url = "http://www.sports-feed.example/private/sports/?sport=baseball&league=hs&authkey=YOUR_AUTH_KEY&class=Android";
				            	currentTitle = "Scores / HS Baseball";
				            	break;
				            case 8: // HS Basketball
				            	url = "http://www.sports-feed.example/private/sports/?sport=basketball&league=hs&authkey=YOUR_AUTH_KEY&class=Android";
				            	currentTitle = "Scores / HS Basketball";
				            	break;
				            case 9: // HS Football
				            	url = "http://www.sports-feed.example/private/sports/?sport=football&league=hs&authkey=YOUR_AUTH_KEY&class=Android";
				            	currentTitle = "Scores / HS Football";
				            	break;
				            case 10: // HS Girls Basketball
				            	url = "http://dev.sports-feed.example/private/sports/?sport=girlsbasketball&league=hs&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / HS Girls Basketball";
				            	break;
				            case 11: // HS Softball
				            	url = "http://www.sports-feed.example/private/sports/?sport=softball&league=hs&authkey=YOUR_AUTH_KEY&class=Android";
				            	currentTitle = "Scores / HS Softball";
				            	break;
				            default:
				            	url = "http://www.sports-feed.example/private/sports/?sport=baseball&league=mlb&authkey=YOUR_AUTH_KEY";
				            	currentTitle = "Scores / NFL";
				            	break;
			            }
			            
				        // With no network only the error dialog appears, but url already holds the
				        // new pick, so a later refresh loads it.
				        if(haveInternet()) { // check for internet
				        	title.setText(currentTitle.toUpperCase());
				        	// keep the auth key out of the log
				        	Log.d("CURRENT", "URL: " + url.replaceAll("authkey=[^&]*", "authkey=***"));
				            getArticles(url); // display articles
					        // A new ad is requested after each load that starts.
					        displayAd();
				        } else { // return error
				        	showNoConnection();
				        }
				    }
			    });
				AlertDialog alert = subnav_bld.create();
				alert.show(); 
			}
        });
        
		getIntent = getIntent();
		// The launching intent must carry a "title" extra. Without extras, getExtras() returns
		// null and this line throws.
		title.setText(getIntent.getExtras().getString("title").toUpperCase());
		
		// Everything at startup is in one try. If the week lookup returns null or lacks week or
		// season, the exception skips getArticles and displayAd, so no list and no ad are shown.
		try {
			if(haveInternet()) { // check for internet
				// The NFL week lookup runs directly here, not through the dispatcher, so it
				// finishes before the URL is built.
				dataObj = getNflWeekData();
				url = "http://www.sports-feed.example/private/sports/?authkey=YOUR_AUTH_KEY&sport=football&league=nfl&week="
		        	+ dataObj.getString("week") + "&season=" + dataObj.getString("season");
		        getArticles(url); // display articles
		        displayAd();
		    } else { // return error
		        showNoConnection();
		    }
		} catch(Exception je) {
			Log.e("NFL WEEK", "GET ERROR: " + je.getMessage());
		}
	}
	
	private void getArticles(final String url) {
		// A new dispatcher is made for each load, and this activity is the callback it reports to.
		dispatcher = new LongRunningActionDispatcher<Void>(this, this);

		dispatcher.startLongRunningAction(new Callable<Void>() {
			public Void call() throws Exception{
				try {
					// The result is stored in a field, not returned from the Callable, because
					// onLongRunningActionFinished reads scoresArray. parseJSON catches its own
					// exceptions and returns null when it finds nothing.
					scoresArray = parser.parseJSON(url);
				} catch(Exception e) {
					Log.e("SPORTS: getArticles", e.getMessage());
				}
				return null;
			}
		}, "Please wait...", "Connecting to server...");
	}

	@Override
	public void onLongRunningActionFinished(Void result, Exception errorResult) {
		// When an error comes back it is only logged, and the list keeps its previous adapter.
		if(errorResult != null) {
			Log.d("SPORTS ERROR", "ERROR:" + errorResult.getMessage());
		} else {
			SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        
			// Games must arrive in order of GameDate, because a section closes whenever the
			// formatted date changes. For example, dates A, A, B, A give three sections: A with
			// two games, B, then A again.
			ArrayList<JSONObject> scores = new ArrayList<JSONObject>();
			String display = "";
				
			try {
				if(scoresArray != null) {
					// group games into one section per game date
					for(int i = 0; i < scoresArray.length(); i++) {
						scoresObj = scoresArray.getJSONObject(i);
						// display is "" only before the first game, so the first date seeds it and
						// no empty section is added ahead of it.
						if(display == "") {
							display = formatDate(scoresObj.getString("GameDate"));
						}
						if(!formatDate(scoresObj.getString("GameDate")).equals(display)) {
							adapter.addSection(display, new ScoresAdapter(this, scores));
							scores = new ArrayList<JSONObject>();
						}
						scores.add(scoresObj);
						display = formatDate(scoresObj.getString("GameDate"));
					}
					// Closes the last group. An empty array reaches this line with display still
					// "" and adds one section headed "" with no rows.
					adapter.addSection(display, new ScoresAdapter(this, scores));
			
					list.setAdapter(adapter);
					// Page tracking fires only when data arrived, not in the "No Events Scheduled"
					// case.
					tracker.trackWithPageName(omnitureSectionString + "Scores","scores");
				} else {
					// A null scoresArray, from a failed parse or no known key, shows a single
					// header over an empty ScoresAdapter.
					adapter.addSection("No Events Scheduled", new ScoresAdapter(this,scores));
					list.setAdapter(adapter);
				}
			} catch(JSONException e) {
				// A JSONException, such as a missing GameDate, stops the grouping before
				// setAdapter, so the list keeps what it showed before.
				Log.d("SCORES", "SORT ERROR: " + e.getMessage());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scores, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case(R.id.refresh): {
					// Reloads whatever url the last pick or startup stored, without checking the
					// connection first.
					getArticles(url); // display articles
					title.setText(currentTitle.toUpperCase());
					tracker.trackRefresh("Sport Scores");
					return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Uses the shared parser. Because parseJSONObj keeps its last stored object when a parse
	 * fails, this returns null on a first failure and an earlier result on a later one.
	 */
	private JSONObject getNflWeekData() {
		JSONObject data = new JSONObject();
		final String url = "http://www.sports-feed.example/private/sports/?sport=football&league=nflweek&authkey=YOUR_AUTH_KEY";
		
		try {
			data = parser.parseJSONObj(url);
		} catch(Exception e) {
			Log.e("NFL WEEK", "ERROR: " + e.getMessage());
		}
		return data;
	}
	
	/**
	 * Uses a new ParseJSON, so a failed fetch gives null here and never an earlier week object.
	 */
	private JSONObject getNCAAWeekData() {
		JSONObject data = new JSONObject();
		final String url = "http://www.sports-feed.example/private/sports/?sport=football&league=ncaaweek&authkey=YOUR_AUTH_KEY";
		
		try {
			data = new ParseJSON().parseJSONObj(url);
		} catch(Exception e) {
			Log.e("NFL WEEK", "ERROR: " + e.getMessage());
		}
		return data;
	}
	
	/**
	 * Turns a yyyy-MM-dd string into the weekday, full month name and day in the default locale.
	 * Parsing stops after the pattern, so trailing text is allowed. Input that cannot be parsed
	 * gives "", and every game with such a date then falls into the same section.
	 */
	private String formatDate(String inDate) {
		String outDate = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outdf = new SimpleDateFormat("EEEE, MMMM d");
		try {
	    		Date date = df.parse(inDate);
	    		outDate = outdf.format(date);
	    	} catch (ParseException e) {
	    		e.printStackTrace();
	    	}
	    	return outDate;
	}
	
	private void displayAd() {
		// Targeting keys sent with every ad request. The partner and site ids come from string
		// resources.
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "sports");
		targetParams.put("APP_VERSION", "3.1.0");
		AdMarvelView adMarvelView= (AdMarvelView)findViewById(R.id.articleAd);
		adMarvelView.setDisableAnimation(true);
		adMarvelView.requestNewAd(targetParams, getString(R.string.partner_id), getString(R.string.site_id));
	}
	
	/**
	 * Returns true whenever an active network is connected, whether or not it is roaming.
	 */
	private boolean haveInternet() { // check for internet
	    NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	    if (info == null || !info.isConnected()) {
	        return false;
	    }
	    if (info.isRoaming()) {
	        return true;
	    }
	    return true;
	}
	
	/**
	 * The dialog only informs: OK cancels it and nothing is retried.
	 */
	private void showNoConnection() { // create AlertDialog to inform user
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Connection Error");
		adb.setIcon(R.drawable.icon);
		adb.setMessage("metronews cannot retrieve data because it is not connected to the Internet.");
		adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}
}
