/*
 * Shows one calendar result at a time from a JSON array passed as the string extra "result". Left
 * and right buttons step through the results and wrap around at each end, and leftNum shows the
 * current one-based position. setChoice wraps the chosen object in a one-element JSONArray and
 * hands it, with the searchType, to a new CalendarResultListAdapter. currPosition is shared by
 * both buttons and by the share menu item, so it must always match the result on screen.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarResult extends Activity {

	private JSONArray headlines;
	private ListView calendarResultList;
	
	private JSONArray calArray;
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	private String resultStr;
	/**
	 * Passed through to the adapter; it also decides whether the first menu item stays enabled,
	 * which happens only for 4.
	 */
	private int searchType = 0;
	
	private TextView categoryText;
	private TextView leftNum;
	private TextView rightNum;
	
	private String category;
	
	private Intent getIntent;
	
	private CalendarResultListAdapter cr_adapter;
	
	private Tracker tracker;
	/**
	 * The string "Calendar Detail View" is appended to this to name the page tracked on each
	 * button press.
	 */
	private static final String omnitureSectionString = "newsapp: Android App Section: ";
	
	/**
	 * Zero-based index into headlines; leftNum always displays currPosition + 1.
	 */
	private int currPosition = 0;
	private String display;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Set content view to layout for a single calendar result
        setContentView(R.layout.calendar_result);
	        
        tracker = new Tracker(this);
        
        calendarResultList = (ListView) findViewById(R.id.calendarResultList);
        
        categoryText = (TextView) findViewById(R.id.category);
        
        rightNum = (TextView) findViewById(R.id.rightNum);
        rightButton = (ImageButton) findViewById(R.id.rightButton);
        
        leftNum = (TextView) findViewById(R.id.leftNum);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        
        // Retrieve variables that were passed with intent
        getIntent = getIntent();
        resultStr = getIntent.getExtras().getString("result");
        searchType = getIntent.getExtras().getInt("searchType");
        // The "leftNum" extra is one-based, as its use at the end of onCreate shows.
        leftNum.setText(getIntent.getExtras().getInt("leftNum")+"");
        rightNum.setText(getIntent.getExtras().getInt("rightNum")+"");
        
        try {
		    headlines = new JSONArray(resultStr);
		} catch (JSONException e) {
		    Log.d("CALENDAR RESULT", "SETUP ERROR: " + e.getMessage());
		}
        
        category = getIntent.getExtras().getString("category");
		// Precondition: a "category" string extra must be present, since toUpperCase is called on
		// it directly.
		categoryText.setText(category.toUpperCase());
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// track user action clicking leftButton
				tracker.trackWithPageName(omnitureSectionString + "Calendar Detail View", "calendar");
				
				// With 5 results at index 0, left moves to index 4 and shows "5"; from index 3 it
				// moves to 2 and shows "3".
				if(currPosition == 0) { // reached beginning of list, wrap to end
					currPosition = headlines.length() - 1;
					display = headlines.length() + "";
					leftNum.setText(display);
	        		setChoice(currPosition);
				} else {
					currPosition--;
					display = (currPosition + 1) + "";
					leftNum.setText(display);
	        		setChoice(currPosition);
				}
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// track user action clicking rightButton
				tracker.trackWithPageName(omnitureSectionString + "Calendar Detail View", "calendar");
				
				// With 5 results at index 4, right wraps to index 0 and shows "1"; both buttons
				// update leftNum, never rightNum.
				if(currPosition == headlines.length() - 1) { // reached end of list, wrap to beginning
					currPosition = 0;
					display = "1";
					leftNum.setText(display);
	        		setChoice(currPosition);
				} else {
					currPosition++;
					display = (currPosition + 1) + "";
					leftNum.setText("" + display);
	        		setChoice(currPosition);
				}
			}
		});
        
        // A one-based "leftNum" of 3 selects index 2; currPosition is set to the same index so the
        // buttons and share start from the result shown.
        setChoice(getIntent.getExtras().getInt("leftNum") - 1);
        currPosition = getIntent.getExtras().getInt("leftNum") - 1;
	}
	
	/**
	 * Builds a new adapter on every call instead of changing data in place. An out-of-range pos
	 * makes getJSONObject throw, which is logged, and the list keeps its previous adapter.
	 */
	public void setChoice(int pos) {
		try {
			JSONObject resultObj = headlines.getJSONObject(pos);
			calArray = new JSONArray();
	        calArray.put(0, resultObj);
	        
	        cr_adapter = new CalendarResultListAdapter(this, calArray, searchType);
	        calendarResultList.setAdapter(cr_adapter);
	        cr_adapter.notifyDataSetChanged();
		} catch(JSONException je) {
			Log.d("SETUP CALENDAR RESULTS", "ERROR: " + je.getMessage());
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Enables or disables the item by position, so this assumes the calendar menu has at least
		// one item; returning true lets the menu show.
		if(searchType != 4) { // first menu item is only enabled for search type 4
			MenuItem item = menu.getItem(0);
			item.setEnabled(false);
		}
		return true;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.calendar, menu);
        return true;
    }
	
	// Sharing intent will provide: 
	// Name => title
	// VenueName => subject
	// VenueURL1 => body
	// VenuePhone => phone number
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.share:
				try {
					// Shares the result at currPosition. If any of the four keys is missing,
					// getString throws before startActivity, so nothing is shared and the error is
					// only logged.
					JSONObject shareEvent = headlines.getJSONObject(currPosition);
					
				    Intent shareIntent = new Intent(Intent.ACTION_SEND);
			        shareIntent.setType("text/plain");
			        shareIntent.putExtra(Intent.EXTRA_TITLE, shareEvent.getString("Name"));
			        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareEvent.getString("VenueName"));
			        shareIntent.putExtra(Intent.EXTRA_TEXT, shareEvent.getString("VenueURL1"));
			        shareIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, shareEvent.getString("VenuePhone"));
					startActivity(Intent.createChooser(shareIntent, "Share Event"));
				} catch (JSONException e) {
					Log.d("SHARE BUTTON", "ERROR: " + e.getMessage());
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);	
		}
	}
}
