/*
 * Shows current conditions and a four-day forecast for a ZIP code taken from the launching intent.
 * Each fetch goes through LongRunningActionDispatcher, which shows progress text, and the views
 * are filled in the callback. getArticles records whether the request is a refresh and starts a
 * Callable that stores its result in the shared weatherData field. onLongRunningActionFinished
 * then reads that field and the refresh flag to render the screen and choose which Tracker event
 * to send. The refresh button, the refresh menu item and the change-location dialog all go through
 * getArticles.
 */
package com.evrolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

public class Weather extends Activity implements LongRunningActionCallback<Void> {
	private WeatherService weatherService = new WeatherService();
	/**
	 * The Callable writes this field and the finish callback reads it. A failed fetch leaves the
	 * previous value in place.
	 */
	private WeatherData weatherData;
	private static final String omnitureSectionString = "evrolin: Android App Section: ";
	/**
	 * Base request URL; the ZIP is appended as-is, with no encoding.
	 */
	private static final String url = "http://www.google.com/ig/api?weather=";
	private TextView weatherError;	
	private ImageButton weatherRefresh;
	private TextView changeLoaction;
	/**
	 * The ZIP that refresh requests reuse; the change dialog overwrites it before fetching.
	 */
	private String _zip;
	private Intent getIntent;
	private LongRunningActionDispatcher<Void> dispatcher;
	private Tracker tracker;
	/**
	 * Each getArticles call sets this, and the finish callback reads it to send refresh tracking
	 * instead of a page view.
	 */
	private boolean isRefreshed = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather);

		getIntent = getIntent();
		// Throws if the intent has no extras. A missing zipcode extra leaves _zip null, which
		// string concatenation appends to the URL as the text "null".
		_zip = getIntent.getExtras().getString("zipcode");
		tracker = new Tracker(this);

		weatherError = (TextView) findViewById(R.id.weatherError);
		weatherRefresh = (ImageButton) findViewById(R.id.WeatherRefresh);
		weatherRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				getArticles(url + _zip, true);
			}
		});
		
		changeLoaction = (TextView) findViewById(R.id.UpdateText);
		changeLoaction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				AlertDialog.Builder subnav_bld = new AlertDialog.Builder(Weather.this);
				subnav_bld.setIcon(R.drawable.icon);
				subnav_bld.setTitle("Change Zipcode");
				FrameLayout fl = new FrameLayout(Weather.this);
				// Input is limited to digits and at most five characters, through the number input
				// type and a length filter.
				final EditText input = new EditText(Weather.this);
				input.setGravity(Gravity.CENTER);
				input.setHint("Enter New Zip");
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				int maxLength = 5;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				input.setFilters(FilterArray);
				fl.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				subnav_bld.setView(fl);
				subnav_bld.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				    @Override
				    public void onClick(DialogInterface d, int which)
				    {
				        d.dismiss();
				        // The new ZIP is stored first so later refreshes use it. This fetch passes
				        // false, so it is tracked as a page view, not a refresh.
				        _zip = input.getText().toString();
				        getArticles(url + input.getText().toString(), false);
				    }
		        });
				subnav_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				   @Override
				   public void onClick(DialogInterface d, int which){
				        d.dismiss();
				   }
				});
				
				AlertDialog alert = subnav_bld.create();
				alert.show();
			}
		});
		
		// Without a connection no fetch starts and only the error dialog appears, so nothing is
		// tracked.
		if (haveInternet()) {
			getArticles(url + _zip, false);
		} else {
			showNoConnection();
		}
	}
	
	private void getArticles(final String urlin, boolean refresh) {
		isRefreshed = refresh;
		// A new dispatcher is made for each request, and this activity, which implements the
		// callback interface, is passed to it.
		dispatcher = new LongRunningActionDispatcher<Void>(this, this);
		dispatcher.startLongRunningAction(
			new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Exceptions are logged and passed on, so the callback sees the error.
					try {
						// Each fetch builds a fresh WeatherService and requests the base URL with
						// the ZIP appended.
						weatherService = new WeatherService();
						weatherData = weatherService.getCurrentConditions(urlin);
					} catch (Exception e) {
						Log.e("WEATHER: getArticles", e.getMessage());
						throw e;
					}
					return null;
				}
			},
			"Please wait...",
			"Connecting to server...");
	}

	/* (non-Javadoc)
	 * @see com.evrolin.android.LongRunningActionCallback#onLongRunningActionFinished(java.lang.Object, java.lang.Exception)
	 */
	@Override
	public void onLongRunningActionFinished(Void result, Exception error) {
		// On error the user gets a toast and no tracking call is made. A null result without an
		// error also shows the toast but is still tracked.
		if (error != null) {
			Log.d("WEATHER ERROR", "ERROR:" + error.getMessage());
			Toast.makeText(this, "Weather service unavailable", Toast.LENGTH_LONG).show();
		} else {
			if (weatherData != null) {
				buildCurrWeather();
			} else {
				Toast.makeText(this, "Weather service unavailable", Toast.LENGTH_LONG).show();
			}
			
			// Refreshes call trackRefresh("Weather"), which sets prop6 and pageName without
			// clearing earlier props. First loads and ZIP changes go through trackWithPageName
			// with section "weather", which also copies the page name into prop5.
			if (isRefreshed) {
				tracker.trackRefresh("Weather");
			} else {
				tracker.trackWithPageName(omnitureSectionString + "Weather", "weather");
			}
		}
	}
	
	private void buildCurrWeather() {
		// Any exception while filling the views stops partway through and shows the maintenance
		// message instead.
		try {
			TextView cityState = (TextView) findViewById(R.id.CityState);
			cityState.setText(weatherData.getCity() + ", " + weatherData.getState());

			TextView currentTemp = (TextView) findViewById(R.id.Condition);
			// fromHtml("&deg;") yields the degree sign, e.g. "Sunny 75°".
			currentTemp.setText(weatherData.getCurrentCondition(0) + " " + weatherData.getTemp(0) + Html.fromHtml("&deg;").toString());

			TextView humidity = (TextView) findViewById(R.id.Humidity);
			humidity.setText(weatherData.getHumidity());

			TextView wind = (TextView) findViewById(R.id.Wind);
			wind.setText(weatherData.getWind());

			ImageView currImage = (ImageView) findViewById(R.id.LgWeatherIcon);
			// Icons are looked up by name: the condition text is lowercased, spaces become
			// underscores, and "256" is added for the large icon, so "Partly Cloudy" becomes
			// partly_cloudy256. getIdentifier returns 0 when no drawable has that name.
			int imgResID = getResources().getIdentifier(
				weatherData.getCurrentCondition(0).toLowerCase().replace(' ', '_') + "256",
				"drawable",
				"com.evrolin.android");
			currImage.setImageResource(imgResID);

			// The first forecast slot shows index 0, the same entry as the current conditions.
			// Slots two to four use indexes 1 to 3, and their small icons are named without the
			// suffix.
			ImageView i1 = (ImageView) findViewById(R.id.ForeIcon1);
			int fImgResID1 = getResources().getIdentifier(
				weatherData.getCurrentCondition(0).toLowerCase().replace(' ', '_'),
				"drawable",
				"com.evrolin.android");
			i1.setImageResource(fImgResID1);

			TextView day1 = (TextView) findViewById(R.id.ForeDay1);
			day1.setText(weatherData.getDayOfWeek(0));

			TextView high1 = (TextView) findViewById(R.id.TempHigh1);
			high1.setText(weatherData.getHigh(0));

			TextView low1 = (TextView) findViewById(R.id.TempLow1);
			low1.setText(weatherData.getLow(0));

			TextView condition1 = (TextView) findViewById(R.id.ForeText1);
			condition1.setText(weatherData.getCurrentCondition(0));

			ImageView i2 = (ImageView) findViewById(R.id.ForeIcon2);
			int fImgResID2 = getResources().getIdentifier(
				weatherData.getCurrentCondition(1).toLowerCase().replace(' ', '_'),
				"drawable",
				"com.evrolin.android");
			i2.setImageResource(fImgResID2);

			TextView day2 = (TextView) findViewById(R.id.ForeDay2);
			day2.setText(weatherData.getDayOfWeek(1));

			TextView high2 = (TextView) findViewById(R.id.TempHigh2);
			high2.setText(weatherData.getHigh(1));

			TextView low2 = (TextView) findViewById(R.id.TempLow2);
			low2.setText(weatherData.getLow(1));

			TextView condition2 = (TextView) findViewById(R.id.ForeText2);
			condition2.setText(weatherData.getCurrentCondition(1));

			ImageView i3 = (ImageView) findViewById(R.id.ForeIcon3);
			int fImgResID3 = getResources().getIdentifier(
				weatherData.getCurrentCondition(2).toLowerCase().replace(' ', '_'),
				"drawable",
				"com.evrolin.android");
			i3.setImageResource(fImgResID3);

			TextView day3 = (TextView) findViewById(R.id.ForeDay3);
			day3.setText(weatherData.getDayOfWeek(2));

			TextView high3 = (TextView) findViewById(R.id.TempHigh3);
			high3.setText(weatherData.getHigh(2));

			TextView low3 = (TextView) findViewById(R.id.TempLow3);
			low3.setText(weatherData.getLow(2));

			TextView condition3 = (TextView) findViewById(R.id.ForeText3);
			condition3.setText(weatherData.getCurrentCondition(2));

			ImageView i4 = (ImageView) findViewById(R.id.ForeIcon4);
			int fImgResID4 = getResources().getIdentifier(
				weatherData.getCurrentCondition(3).toLowerCase().replace(' ', '_'),
				"drawable",
				"com.evrolin.android");
			i4.setImageResource(fImgResID4);

			TextView day4 = (TextView) findViewById(R.id.ForeDay4);
			day4.setText(weatherData.getDayOfWeek(3));

			TextView high4 = (TextView) findViewById(R.id.TempHigh4);
			high4.setText(weatherData.getHigh(3));

			TextView low4 = (TextView) findViewById(R.id.TempLow4);
			low4.setText(weatherData.getLow(3));

			TextView condition4 = (TextView) findViewById(R.id.ForeText4);
			condition4.setText(weatherData.getCurrentCondition(3));
		} catch (Exception e) {
			Log.e("WEATHER", "BUILD WEATHER ERRORs: " + e.toString());
			weatherError.setText("The weather service is currently undergoing maintenance. Please try again later.");
			weatherError.setVisibility(View.VISIBLE);
		}	
	}
	
	private boolean haveInternet() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// No active network, or one that is not connected, counts as offline. Roaming and
		// non-roaming connections both count as online.
		if (info == null || !info.isConnected()) {
			result = false;
		} else {
			if (info.isRoaming()) {
				// roaming is treated the same as a normal connection
				result = true;
			} else {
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
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
                // This only closes the dialog. The refresh button and menu item call getArticles
                // directly, without a connection check.
                dialog.cancel();
            }
        });
		
		AlertDialog ad = adb.create();
		ad.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.weather, menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Same as the refresh button: the current ZIP is reused and the fetch is tracked as a
			// refresh.
			getArticles(url + _zip, true);
			return true;
		case R.id.settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
