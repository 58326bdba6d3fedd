/*
 * Runs a keyword search and lists the results. A search intent, or a query passed back in through
 * onNewIntent, is URL-encoded into a request URL. The JSON array that request returns is fetched
 * and parsed through LongRunningActionDispatcher, and onLongRunningActionFinished shows it in a
 * sectioned list and then requests an ad. The parsed array lives in the headlines field: the
 * callable writes it, and both the finish callback and the row click handler read it, so a click
 * only has data once a load has completed. Tapping a row hands the whole array and the tapped
 * position to the Article screen.
 */
package com.evrolin.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class Search extends ListActivity implements
		LongRunningActionCallback<Void> {
	private LongRunningActionDispatcher<Void> dispatcher;
	private ParseJSON parser = new ParseJSON();
	/**
	 * Last parsed result array; it is replaced on every successful load and stays null until the
	 * first one.
	 */
	private JSONArray headlines;
	private ImageLoader imageLoader;
	private ImageButton searchButton;
	private static final String omnitureSectionString = "evrolin: Android App Section: ";
	private Tracker tracker;
	private ListView list;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		// Opens the system search UI as soon as the screen is built, so the user can type a query
		// without pressing the button.
		onSearchRequested();
		imageLoader = new ImageLoader(this);
		tracker = new Tracker(this);
		list = (ListView) findViewById(android.R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent();
				myIntent.setClassName("com.evrolin.android",
						"com.evrolin.android.Article");
				myIntent.putExtra("section", "Search");
				// leftNum is the ListView position the adapter reports for the tapped row, and
				// rightNum is the number of parsed results. The full array travels as a JSON
				// string so Article receives every result, not just the tapped one.
				myIntent.putExtra("leftNum", position);
				myIntent.putExtra("rightNum", headlines.length());
				myIntent.putExtra("headlines", headlines.toString());
				myIntent.putExtra("intentType", "search");
				startActivity(myIntent);
			}
		});
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onSearchRequested();
			}
		});

		Intent intent = getIntent();
		// Only an ACTION_SEARCH launch carries a query; any other launch leaves the list empty
		// until a search runs.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			tracker.trackWithPageName(omnitureSectionString + "Search", "search");
			doSearchWithQuery(query);
		}
	}

	private void doSearchWithQuery(String query) {
		String url = "http://www.evrolin.com/articleresultsjson.php?q=" + encodeQuery(query);
		// Without a connection no request is made, and a dialog explains why instead.
		if (haveInternet())
			getArticles(url);
		else
			showNoConnection();
		Log.d("doSearchWithQuery", "QUERY: " + query);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Unlike onCreate, this reads the extra under the key "query" and skips the connectivity
		// check, calling getArticles directly.
		String queryString = intent.getStringExtra("query");
		String url = "http://www.evrolin.com/articleresultsjson.php?q="
				+ encodeQuery(queryString);
		getArticles(url);
	}

	private static String encodeQuery(String value) {
		try {
			// String.valueOf turns a null query into the text "null" before encoding. UTF-8 is a
			// charset every Java platform must support, so the checked exception is only rewrapped
			// as unchecked.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void getArticles(final String url) {
		// A fresh dispatcher is made per request; the callable's outcome comes back through
		// onLongRunningActionFinished on this activity, which is passed as the callback.
		dispatcher = new LongRunningActionDispatcher<Void>(this, this);
		dispatcher.startLongRunningAction(new Callable<Void>() {
			public Void call() throws Exception {
				try {
					headlines = parser.parseJSON(url);
					tracker.trackWithPageName(omnitureSectionString + "Search", "search");
				} catch (Exception e) {
					Log.e("NEWS: getArticles", e.getMessage());
					// Rethrown after logging so the dispatcher reports it as the error argument,
					// which makes the finish callback show the toast.
					throw e;
				}
				return null;
			}
		}, "Please wait...", "Connecting to server...");
	}

	@Override
	public void onLongRunningActionFinished(Void result, Exception error) {
		// Both checks matter: a failed reload leaves the previous headlines array in place, so
		// only error reveals the failure, and a run that produced null still ends in the toast.
		if (error == null && headlines != null) {
			SeparatedListAdapter adapter = new SeparatedListAdapter(this);
			// The results adapter is wrapped as the single section of a SeparatedListAdapter under
			// the heading Search Results.
			adapter.addSection("Search Results",
					new SearchListAdapter(this, headlines));
			list.setAdapter(adapter);
			adapter.imageLoader.clearCache();
			adapter.notifyDataSetChanged();
			imageLoader.clearCache();
			displayAd(1, "news");
		} else {
			Toast.makeText(this, "Network issue, please try again", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean haveInternet() {
		boolean result = false;

		// Returns true whenever an active network reports connected; roaming does not change the
		// answer, since both branches below set true.
		ConnectivityManager connection_manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connection_manager.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			result = false;
		} else {
			if (!netInfo.isRoaming()) {
				// Connected to internet
				result = true;
			} else {
				// Connected to internet
				result = true;
			}
		}

		return result;
	}

	private void showNoConnection() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Connection Error");
		adb.setIcon(R.drawable.icon);
		adb.setMessage("evrolin cannot retrieve data because it is not connected to the Internet.");
		adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}

	private void displayAd(int type, String cat) {
		AdMarvelView adMarvelView = null;
		// Only type 1 is handled, by looking up the ad view from the layout. The map sends the
		// category as keywords plus an app version string as targeting data.
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", cat);
		targetParams.put("APP_VERSION", "3.1.0");
	    
		switch (type) {
	        case 1: 
	        	try{
	        		adMarvelView = (AdMarvelView) findViewById(R.id.ad);
	        		adMarvelView.setDisableAnimation(true);
	        	}catch(Exception e){
	        		
	        	}
	            break;
	    }
	    adMarvelView.requestNewAd(targetParams, getString(R.string.partner_id), getString(R.string.site_id));	
	}
}
