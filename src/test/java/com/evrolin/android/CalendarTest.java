/*
 * Tests the calendar part of the main screen. Category buttons reload calendarList for the zip
 * held in Settings, and movies appear grouped under theater header rows. A zip outside Arizona is
 * refused, whether it comes from Settings or from Refine Search. A listing opens CalendarResult
 * with prev/next and sharing. Main-screen rows are read through AppHarness.rows; detail rows come
 * straight from the CalendarResultListAdapter getView.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class CalendarTest extends AppHarness {
	private static ListView calendar(DroidContainer main) {
		return main.findViewById(R.id.calendarList);
	}

	@Test
	public void calendarListsEventsDiningAndNightlifeForTheZip() {
		DroidContainer main = startApp();
		click(main, R.id.CalendarBtn);
		// Opening the calendar shows events by default.
		assertEquals(Arrays.asList("Holiday Market", "Jazz Night"), rows(calendar(main).getAdapter()));
		click(main, R.id.CalDinning);
		assertEquals("DINING", text(main, R.id.subNavTitle));
		assertEquals(Arrays.asList("Pizzeria Bianco"), rows(calendar(main).getAdapter()));
		click(main, R.id.CalNightlife);
		assertEquals(Arrays.asList("Valley Bar"), rows(calendar(main).getAdapter()));
		click(main, R.id.CalEvents);
		// Going back to events lists the same 2 listings again.
		assertEquals(2, calendar(main).getAdapter().getCount());
	}

	@Test
	public void moviesAreGroupedByTheater() {
		DroidContainer main = startApp();
		click(main, R.id.CalendarBtn);
		click(main, R.id.CalMovies);
		// Entries starting "# " are theater headers; the same film can be listed under more than
		// one theater.
		assertEquals(Arrays.asList("# Harkins Camelview", "Desert Light", "The Long Monsoon", "# Film Bar", "Night Train",
				"Desert Light", "Short Films"), rows(calendar(main).getAdapter()));
	}

	@Test
	public void zipOutsideArizonaIsRefused() {
		DroidContainer main = startApp();
		// The zip is changed in Settings before the calendar is opened.
		new Settings(main).updateSetting("zip", "90210");
		click(main, R.id.CalendarBtn);
		// The toast text must match the app's message character for character.
		assertEquals("Cannot search outsite Arizona, please change your zip setting", toast());
		// The list is left with just one header row.
		assertEquals(Arrays.asList("# No results returned"), rows(calendar(main).getAdapter()));
	}

	@Test
	public void refineSearchByZipAndKeyword() {
		DroidContainer main = startApp();
		click(main, R.id.CalendarBtn);
		click(main, R.id.subnavButton);
		AlertDialog refine = dialog("Refine Search");
		// The dialog's view is a ViewGroup with the zip field as child 0 and the keyword field as
		// child 1.
		ViewGroup fields = (ViewGroup) shadowOf(refine).getView();
		((EditText) fields.getChildAt(0)).setText("90210");
		press(refine, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cannot search for zip codes outsite Arizona", toast());
		// After the refusal, the dialog is opened again for a valid search.
		click(main, R.id.subnavButton);
		refine = dialog("Refine Search");
		fields = (ViewGroup) shadowOf(refine).getView();
		((EditText) fields.getChildAt(0)).setText("85004");
		((EditText) fields.getChildAt(1)).setText("jazz night");
		press(refine, DialogInterface.BUTTON_POSITIVE);
		// The keyword narrows the events to a single listing.
		assertEquals(Arrays.asList("Jazz Night"), rows(calendar(main).getAdapter()));
	}

	@Test
	public void listingOpensItsDetailWithPrevNextAndShare() {
		DroidContainer main = startApp();
		click(main, R.id.CalendarBtn);
		// Row 1 of the events list is its second listing, Jazz Night.
		clickRow(calendar(main), 1);
		CalendarResult result = (CalendarResult) next(main);
		assertEquals("EVENTS", text(result, R.id.category));
		View row = ((ListView) result.findViewById(R.id.calendarResultList)).getAdapter().getView(0, null, null);
		assertEquals("Jazz Night", text(row, R.id.resultTitle));
		assertEquals("602-555-0102", text(row, R.id.phone));
		// Events are search type 4, so cuisine is not read and its row is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.cuisineLayout).getVisibility());
		assertEquals("2", text(result, R.id.leftNum));
		click(result, R.id.rightButton);
		// Going right from the last listing wraps round to the first.
		assertEquals("1", text(result, R.id.leftNum));
		row = ((ListView) result.findViewById(R.id.calendarResultList)).getAdapter().getView(0, null, null);
		assertEquals("Holiday Market", text(row, R.id.resultTitle));
		RoboMenu options = new RoboMenu(result);
		result.onCreateOptionsMenu(options);
		result.onPrepareOptionsMenu(options);
		// The first menu item, sharing, is enabled for an event listing.
		assertTrue(options.getItem(0).isEnabled());
		menu(result, R.id.share, "Share");
		Intent send = shared(result);
		assertEquals("Holiday Market", send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Heritage Square", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share carries the title, the venue as subject, and the listing's link as text.
		assertEquals("http://heritage.example", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void diningDetailShowsCuisineAndSharingIsOffForNonEvents() {
		DroidContainer main = startApp();
		click(main, R.id.CalendarBtn);
		click(main, R.id.CalDinning);
		clickRow(calendar(main), 0);
		CalendarResult result = (CalendarResult) next(main);
		View row = ((ListView) result.findViewById(R.id.calendarResultList)).getAdapter().getView(0, null, null);
		// Dining is search type 1, so the cuisine row is shown.
		assertEquals("Pizza", text(row, R.id.cuisine));
		// Showtimes are read only for types 3 and 4, so their row is hidden here.
		assertEquals(View.GONE, row.findViewById(R.id.showtimesLayout).getVisibility());
		RoboMenu options = new RoboMenu(result);
		result.onCreateOptionsMenu(options);
		result.onPrepareOptionsMenu(options);
		// Sharing is disabled for a dining listing.
		assertFalse(options.getItem(0).isEnabled());
	}
}
