/*
 * Checks search results and member login on the main screen and on the comments page. login fills
 * the latest dialog, an AlertDialog whose custom view holds the username field at child 0 and the
 * password field at child 1, then presses its positive button; it must run after a login dialog
 * opens. Login state is read back from the "Preferences" file, the member button's selection and
 * the CookieManager.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class SearchLoginTest extends AppHarness {
	@Test
	public void searchListsResultsThatOpenTheArticle() {
		DroidContainer main = startApp();
		// Both the search button and the Search menu item start Search.
		click(main, R.id.searchButton);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("com.evrolin.android.Search", search.getComponent().getClassName());
		menu(main, R.id.search, "Search");
		assertEquals("com.evrolin.android.Search", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Opens the recorded Intent as ACTION_SEARCH with a query. Results come under one header,
		// so row 1 is the first story.
		Search results = (Search) open(search.setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "light rail"));
		ListView list = results.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("# Search Results", "Light rail extension opens downtown"), rows(list.getAdapter()));
		clickRow(list, 1);
		Article article = (Article) next(results);
		assertEquals("Light rail extension opens downtown", text(article, R.id.articleTitle));
		assertEquals("SEARCH", text(article, R.id.section));
		assertEquals("December 15, 2026", text(article, R.id.updated));
		// onNewIntent reuses the activity and its ListView, so the same list holds the new
		// results; settle lets the reload finish before row 1 is read.
		results.onNewIntent(new Intent().putExtra("query", "shade"));
		settle();
		clickRow(list, 1);
		assertEquals("December 14, 2026", text(next(results), R.id.updated));

		// The query word is not in the headline that is found, so matching is not limited to
		// headline words.
		results.onNewIntent(new Intent().putExtra("query", "freeway"));
		settle();
		assertEquals(Arrays.asList("# Search Results", "Dust storm closes I-10 near Casa Grande"), rows(list.getAdapter()));
	}

	private static void login(String username, String password) {
		AlertDialog login = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ViewGroup fields = (ViewGroup) shadowOf(login).getView();
		((EditText) fields.getChildAt(0)).setText(username);
		((EditText) fields.getChildAt(1)).setText(password);
		press(login, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void memberLoginAndLogoutOnTheMainScreen() {
		DroidContainer main = startApp();
		click(main, R.id.member);
		// A rejected login shows a toast and leaves the member button unselected.
		login("reader", "wrong");
		assertEquals("Authentication failed, please try again", toast());
		assertFalse(main.findViewById(R.id.member).isSelected());

		menu(main, R.id.login, "Login");
		login("reader", "desert-sun");
		assertEquals("Successful Authentication", toast());
		assertTrue(main.findViewById(R.id.member).isSelected());
		// A successful login stores "1" under isLoggedIn and sets an azcmbr cookie for the site.
		assertEquals("1", main.getSharedPreferences("Preferences", 0).getString("isLoggedIn", null));
		assertTrue(CookieManager.getInstance().getCookie("www.news.example").startsWith("azcmbr="));
		// A second click on the member button only shows a toast.
		click(main, R.id.member);
		assertEquals("User already logged in", toast());

		RoboMenu options = new RoboMenu(main);
		// onPrepareOptionsMenu retitles item 0 to Logout while the user is logged in.
		main.onPrepareOptionsMenu(options);
		assertEquals("Logout", options.getItem(0).getTitle().toString());
		menu(main, R.id.login, "Logout");
		// Logout stores "0", removes the cookie and deselects the member button.
		assertEquals("0", main.getSharedPreferences("Preferences", 0).getString("isLoggedIn", null));
		assertNull(CookieManager.getInstance().getCookie("www.news.example"));
		assertFalse(main.findViewById(R.id.member).isSelected());
	}

	@Test
	public void commentsLoginLoadsTheFullPageAndLogoutGoesBackToReadOnly() {
		Intent intent = new Intent().setClassName("com.evrolin.android", "com.evrolin.android.ArticleComments")
				.putExtra("filename", "http://www.news.example/news/articles/storm-closes-i10.html");
		ArticleComments comments = (ArticleComments) open(intent);
		WebView web = comments.findViewById(R.id.webview);
		String page = "https://www.newsapp.example/iphoneapp/comments-android.php?slug=http://www.news.example/news/articles/storm-closes-i10.html";
		menu(comments, R.id.login, "Login");
		login("reader", "desert-sun");
		// After login, the page loads without the readonly flag.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(page).startsWith("azcmbr="));
		// The cookie is visible for the https page but not for the http root.
		assertNull(CookieManager.getInstance().getCookie("http://www.newsapp.example/"));
		RoboMenu options = new RoboMenu(comments);
		comments.onPrepareOptionsMenu(options);
		assertEquals("Logout", options.getItem(0).getTitle().toString());
		menu(comments, R.id.login, "Logout");
		// Logout reloads the page with "&readonly" appended and clears the cookie.
		assertEquals(page + "&readonly", shadowOf(web).getLastLoadedUrl());
		assertNull(CookieManager.getInstance().getCookie(page));
	}
}
