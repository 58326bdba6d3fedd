/*
 * Robolectric tests that drive the weather, scores and sports-on-TV screens through the app's own
 * UI and check the text, icon resource ids, dialogs and loaded page they end up showing. Each test
 * starts from the main screen or from an explicit intent, then works through the clicks, dialog
 * choices and menu items that AppHarness offers. The expected strings and icons follow from the
 * fixed data behind each zip code and sport, so changing that data means changing these asserts.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class WeatherScoresTest extends AppHarness {
	/**
	 * Builds an explicit intent that names Weather by class and carries the zip as the "zipcode"
	 * extra, so a test can open the weather screen for a chosen zip without going through the main
	 * screen.
	 */
	private static Weather openWeather(String zip) {
		return (Weather) open(new Intent().setClassName("com.evrolin.android", "com.evrolin.android.Weather").putExtra("zipcode", zip));
	}

	/**
	 * Returns the drawable resource id that Robolectric's shadow recorded when the drawable was
	 * created, so icons are compared with R.drawable constants rather than pixels; the view must
	 * be an ImageView whose drawable came from a resource.
	 */
	private static int icon(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void weatherBoxOpensCurrentConditionsAndForecast() {
		DroidContainer main = startApp();
		assertEquals(R.drawable.partly_cloudy, icon(main.findViewById(R.id.weatherIcon)));
		// Tapping the weather box starts Weather, and next(main) picks up that started activity.
		click(main, R.id.weatherLayout);
		Weather weather = (Weather) next(main);
		// The two spaces between the comma and the state are part of the expected text.
		assertEquals("Phoenix,  AZ", text(weather, R.id.CityState));
		assertEquals("Partly Cloudy 74\u00b0", text(weather, R.id.Condition));
		assertEquals("Humidity: 18%", text(weather, R.id.Humidity));
		assertEquals(R.drawable.partly_cloudy256, icon(weather.findViewById(R.id.LgWeatherIcon)));
		assertEquals(Arrays.asList("Tue", "74", "52", "Partly Cloudy"), Arrays.asList(text(weather, R.id.ForeDay1),
				text(weather, R.id.TempHigh1), text(weather, R.id.TempLow1), text(weather, R.id.ForeText1)));
		// For days two to four only the day and the forecast text are checked, not the
		// temperatures.
		assertEquals(Arrays.asList("Wed", "Partly Cloudy", "Thu", "Scattered Showers", "Fri", "Cloudy"), Arrays.asList(
				text(weather, R.id.ForeDay2), text(weather, R.id.ForeText2), text(weather, R.id.ForeDay3),
				text(weather, R.id.ForeText3), text(weather, R.id.ForeDay4), text(weather, R.id.ForeText4)));
		assertEquals(R.drawable.scattered_showers, icon(weather.findViewById(R.id.ForeIcon3)));
		assertEquals(R.drawable.cloudy, icon(weather.findViewById(R.id.ForeIcon4)));
	}

	@Test
	public void changeZipcodeAndRefresh() {
		Weather weather = openWeather("85004");
		click(weather, R.id.UpdateText);
		AlertDialog change = dialog("Change Zipcode");
		((EditText) ((ViewGroup) shadowOf(change).getView()).getChildAt(0)).setText("85251");
		press(change, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sunny 71\u00b0", text(weather, R.id.Condition));
		((android.widget.TextView) weather.findViewById(R.id.Condition)).setText("");
		click(weather, R.id.WeatherRefresh);
		// Refresh keeps the zip chosen in the dialog, 85251, so the city becomes Scottsdale rather
		// than going back to the zip in the intent.
		assertEquals("Scottsdale,  AZ", text(weather, R.id.CityState));
		assertEquals("Sunny 71\u00b0", text(weather, R.id.Condition));
	}

	@Test
	public void missingOrShortWeatherFeedsShowTheirMessages() {
		// Zip 99999 has no feed at all and only raises a toast, while 86001 has a short feed and
		// shows the inline error view instead.
		openWeather("99999");
		assertEquals("Weather service unavailable", toast());
		Weather shortFeed = openWeather("86001");
		assertEquals(View.VISIBLE, shortFeed.findViewById(R.id.weatherError).getVisibility());
		assertEquals("The weather service is currently undergoing maintenance. Please try again later.",
				text(shortFeed, R.id.weatherError));
	}

	/**
	 * Goes Sports, subnav, then item 1 of "Select Subsection", and returns the intent that the
	 * main screen started without opening it, so a caller can change conditions, such as the
	 * network, before the screen opens.
	 */
	private static Intent scoresIntent() {
		DroidContainer main = startApp();
		click(main, R.id.Sports);
		click(main, R.id.subnavButton);
		shadowOf(dialog("Select Subsection")).clickOnItem(1);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void scoresShowNflWeekGroupedByDateThenOtherSports() {
		Scores scores = (Scores) open(scoresIntent());
		assertEquals("SPORTS SCORES", text(scores, R.id.title));
		ListView list = scores.findViewById(R.id.scoreslist);
		// In the rows that rows() reports, date headers carry a leading "# ", so this reads as one
		// Sunday game, one more row and one Monday game.
		assertEquals(Arrays.asList("# Sunday, December 13", "Seahawks", "Rams", "# Monday, December 14", "Bears"), rows(list.getAdapter()));
		View game = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.nfl_seahawks, icon(game.findViewById(R.id.awayImage)));
		assertEquals("Seahawks 17 Cardinals 24 Final", String.join(" ", texts(game)));
		// The Bears game has not started, so both score views are empty and joining with spaces
		// gives double spaces, and the status holds the kickoff time.
		assertEquals("Bears  Packers  5:20 PM", String.join(" ", texts(list.getAdapter().getView(4, null, list))));

		click(scores, R.id.moreButton);
		AlertDialog sports = dialog("Select Sport");
		// The sport dialog has 12 entries; the titles asserted below show that index 1 is NBA,
		// index 0 is MLB and, in the next test, index 2 is NFL.
		assertEquals(12, sports.getListView().getAdapter().getCount());
		shadowOf(sports).clickOnItem(1);
		settle();
		assertEquals("SCORES / NBA", text(scores, R.id.title));
		assertEquals(2, list.getAdapter().getCount());
		menu(scores, R.id.refresh, "Refresh");
		// After Refresh, row 1 of the NBA list reads as an overtime final.
		assertEquals("Lakers 115 Suns 118 Final OT", String.join(" ", texts(list.getAdapter().getView(1, null, list))));
		click(scores, R.id.moreButton);
		shadowOf(dialog("Select Sport")).clickOnItem(0);
		settle();
		assertEquals("SCORES / MLB", text(scores, R.id.title));
		// A sport with no games shows a single placeholder header instead of an empty list.
		assertEquals(Arrays.asList("# No Events Scheduled"), rows(list.getAdapter()));
	}

	@Test
	public void nflChosenWithoutItsWeekShowsNoOtherSport() {
		Intent intent = scoresIntent();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is off only while Scores opens, so the NFL week is never loaded at start; it
		// is turned back on so that the later sport switches can load.
		shadowOf(cm).setActiveNetworkInfo(null);
		Scores scores = (Scores) open(intent);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Switching to NBA and then back to NFL must leave NFL with no events, not the NBA games
		// that were just shown.
		for (int sport : new int[] {1, 2}) {
			click(scores, R.id.moreButton);
			shadowOf(dialog("Select Sport")).clickOnItem(sport);
			settle();
		}
		assertEquals("SCORES / NFL", text(scores, R.id.title));
		assertEquals(Arrays.asList("# No Events Scheduled"), rows(((ListView) scores.findViewById(R.id.scoreslist)).getAdapter()));
	}

	/**
	 * Reads a game row's five texts in the order away, away score, home, home score and status;
	 * joined with spaces, they give the strings compared above.
	 */
	private static java.util.List<String> texts(View row) {
		return Arrays.asList(text(row, R.id.away),
				text(row, R.id.awayscore),
				text(row, R.id.home),
				text(row, R.id.homescore),
				text(row, R.id.status));
	}

	@Test
	public void sportsOnTvLoadsItsPage() {
		DroidContainer main = startApp();
		click(main, R.id.Sports);
		click(main, R.id.subnavButton);
		shadowOf(dialog("Select Subsection")).clickOnItem(2);
		// Item 2 of the subsection dialog opens SportsOnTV, and the check is on the last URL its
		// WebView loaded.
		SportsOnTV tv = (SportsOnTV) next(main);
		assertEquals("http://www.evrolin.com/sports/heatindex/articles/ontv.html",
				shadowOf((WebView) tv.findViewById(R.id.sports_on_tv_view)).getLastLoadedUrl());
	}
}
