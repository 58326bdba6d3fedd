/*
 * Checks the news screens: section buttons and their feeds, the subsection picker, failed feeds,
 * headline rows opening Article, the refresh menu, the exit prompt and a start with no network.
 * The helper first reads the top row of the main list, which each section switch refills. In the
 * expected values, section headers carry a leading "# ".
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class NewsTest extends AppHarness {
	private static String first(DroidContainer main) {
		return rows(((ListView) main.findViewById(android.R.id.list)).getAdapter()).get(0);
	}

	@Test
	public void sectionButtonsLoadTheirFeedsAndShowAsSelected() {
		DroidContainer main = startApp();
		// Buttons and expected first rows pair by index. TopNews comes last, so the loop ends back
		// on the sectioned start list, whose row 0 is a header.
		int[] buttons = {R.id.MoreNews, R.id.Sports, R.id.Entertainment, R.id.Local, R.id.Money, R.id.Style, R.id.TopNews};
		String[] firsts = {"Desert botanical garden lights up", "Suns beat Lakers in overtime", "Winter concert season opens",
				"Phoenix adds shade to parks", "Chip plant hires 500 workers", "Desert style for the holidays", "# Breaking News"};
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(firsts[i], first(main));
			assertTrue(main.findViewById(buttons[i]).isSelected());
			// Fails only when MoreNews stays selected after another button is clicked, which
			// proves that selection moves between buttons.
			assertFalse(main.findViewById(R.id.MoreNews).isSelected() && buttons[i] != R.id.MoreNews);
		}
	}

	@Test
	public void subsectionPickerLoadsSubFeedsAndOpensOtherScreens() {
		DroidContainer main = startApp();
		click(main, R.id.MoreNews);
		click(main, R.id.subnavButton);
		AlertDialog picker = dialog("Select Subsection");
		// MoreNews offers seven subsections. Item 1 loads a sub-feed into the same list and sets
		// the title above it.
		assertEquals(7, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(1);
		settle();
		assertEquals("WORLD/NATION", text(main, R.id.subNavTitle));
		assertEquals("Summit ends with trade pact", first(main));

		click(main, R.id.subnavButton);
		// Item 6 is not a feed: it starts the Traffic activity, whose WebView loads a fixed page
		// once the Intent is opened.
		shadowOf(dialog("Select Subsection")).clickOnItem(6);
		Intent traffic = shadowOf(main).getNextStartedActivity();
		assertEquals("com.evrolin.android.Traffic", traffic.getComponent().getClassName());
		WebView page = open(traffic).findViewById(R.id.webview);
		assertEquals("http://www.newsdesk.example/iphone/iphone-traffic.html", shadowOf(page).getLastLoadedUrl());

		click(main, R.id.Sports);
		click(main, R.id.subnavButton);
		AlertDialog sports = dialog("Select Subsection");
		// The picker's items follow the current section: Sports has sixteen, and item 3 loads its
		// sub-feed.
		assertEquals(16, sports.getListView().getAdapter().getCount());
		shadowOf(sports).clickOnItem(3);
		settle();
		assertEquals("CARDINALS", text(main, R.id.subNavTitle));
		assertEquals("Cardinals name starting quarterback", first(main));
	}

	@Test
	public void failedFeedGivesItsToast() {
		DroidContainer main = startApp();
		click(main, R.id.MoreNews);
		click(main, R.id.subnavButton);
		shadowOf(dialog("Select Subsection")).clickOnItem(3);
		settle();
		// The title changes even when the feed fails; the failure shows only as a toast.
		assertEquals("REAL ESTATE", text(main, R.id.subNavTitle));
		assertEquals("Network issue, please try again", toast());
	}

	@Test
	public void headlinesOpenTheirArticleInBothSectionsAndThePlainList() {
		DroidContainer main = startApp();
		ListView list = main.findViewById(android.R.id.list);
		// In the sectioned list, rows 0 and 2 are headers, so rows 1 and 4 are stories from the
		// two sections. The same ListView stays in use after switching to MoreNews, whose plain
		// list has a story at row 0.
		clickRow(list, 1);
		assertEquals("Dust storm closes I-10 near Casa Grande", text(next(main), R.id.articleTitle));
		clickRow(list, 4);
		assertEquals("Light rail extension opens downtown", text(next(main), R.id.articleTitle));
		click(main, R.id.MoreNews);
		clickRow(list, 0);
		Article article = (Article) next(main);
		assertEquals("Desert botanical garden lights up", text(article, R.id.articleTitle));
		assertEquals("By: Dana Reyes - The Evrolin Desk", text(article, R.id.byline));
		// The article shows the byline and the section it was opened from.
		assertEquals("MORE NEWS", text(article, R.id.section));
	}

	@Test
	public void refreshReloadsTheCurrentFeed() {
		DroidContainer main = startApp();
		click(main, R.id.Money);
		ListAdapter before = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
		// Refresh builds a new adapter for the current feed, holding the same single row.
		menu(main, R.id.refresh, "Refresh");
		ListAdapter after = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
		assertNotSame(before, after);
		assertEquals(Arrays.asList("Chip plant hires 500 workers"), rows(after));
		click(main, R.id.PhotosBtn);
		ListAdapter photos = ((ListView) main.findViewById(R.id.photoList)).getAdapter();
		// On the Photos tab, refresh replaces only the photo list's adapter; the news list keeps
		// its adapter object.
		menu(main, R.id.refresh, "Refresh");
		assertNotSame(photos, ((ListView) main.findViewById(R.id.photoList)).getAdapter());
		assertSame(after, ((ListView) main.findViewById(android.R.id.list)).getAdapter());
	}

	@Test
	public void backAsksBeforeExiting() {
		DroidContainer main = startApp();
		// Back does not finish at once: the negative button keeps the activity, and the positive
		// one finishes it.
		main.onBackPressed();
		AlertDialog exit = dialog("Exit the application?");
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		press(dialog("Exit the application?"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkShowsConnectionError() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the app shows a connection error and fills no rows. The saved
		// network info is put back, so the member button's login dialog is checked with a network
		// present.
		shadowOf(cm).setActiveNetworkInfo(null);
		DroidContainer main = startApp();
		assertTrue(dialog("Connection Error").isShowing());
		assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
		shadowOf(cm).setActiveNetworkInfo(online);
		click(main, R.id.member);
		assertTrue(dialog("Login to evrolin").isShowing());
	}
}
