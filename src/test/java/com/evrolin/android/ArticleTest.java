/*
 * Tests the Article screen reached from the main screen's list: story text, prev/next wrapping, a
 * font size that steps to a cap and carries over to the next article, favorite toggling, sharing,
 * and comments. Each test starts the app through startApp and checks the articles that StubServer
 * serves.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ArticleTest extends AppHarness {
	/**
	 * Clicks a row of the main list, then opens the activity that the click started.
	 */
	private static Article openTopNews(DroidContainer main, int position) {
		clickRow((ListView) main.findViewById(android.R.id.list), position);
		return (Article) next(main);
	}

	@Test
	public void articleShowsItsStoryAndPrevNextWrap() {
		Article article = openTopNews(startApp(), 1);
		assertEquals("1", text(article, R.id.leftNum));
		// leftNum and rightNum show this story as 1 of 3.
		assertEquals("3", text(article, R.id.rightNum));
		assertTrue(text(article, R.id.updated).endsWith("ago"));
		assertEquals("A dust storm swept across the desert on Monday afternoon and closed the freeway in both directions.",
				text(article, R.id.articleBody));
		assertEquals("5", text(article, R.id.comments));
		// Going left from the first story wraps round to the third, and going right from there
		// wraps back to the first.
		click(article, R.id.leftButton);
		assertEquals("3", text(article, R.id.leftNum));
		assertEquals("Light rail extension opens downtown", text(article, R.id.articleTitle));
		click(article, R.id.rightButton);
		assertEquals("1", text(article, R.id.leftNum));
		assertEquals("Dust storm closes I-10 near Casa Grande", text(article, R.id.articleTitle));
	}

	@Test
	public void fontSizeSteps() {
		DroidContainer main = startApp();
		Article article = openTopNews(main, 1);
		TextView body = article.findViewById(R.id.articleBody);
		float regular = body.getTextSize();
		click(article, R.id.fontup);
		float max = body.getTextSize();
		// One step up already reaches the largest size; the second step leaves it unchanged, so
		// the size is capped.
		assertTrue(max > regular);
		click(article, R.id.fontup);
		assertEquals(max, body.getTextSize(), 0.01);
		// A new Article opened from the same main screen starts at the largest size, so the size
		// carries over between articles.
		Article again = openTopNews(main, 4);
		assertEquals(max, ((TextView) again.findViewById(R.id.articleBody)).getTextSize(), 0.01);
		click(again, R.id.fontdown);
		click(again, R.id.fontdown);
		click(again, R.id.fontdown);
		// Three steps down end below the regular size.
		assertTrue(((TextView) again.findViewById(R.id.articleBody)).getTextSize() < regular);
	}

	@Test
	public void favoriteButtonSavesAndRemoves() {
		Article article = openTopNews(startApp(), 3);
		// A separate Favorites reads the same file the button writes.
		Favorites favorites = new Favorites(article);
		// The key that isFavorite compares with the record's filename field.
		String file = "http://www.news.example/news/articles/council-budget.json";
		click(article, R.id.favoriteButton);
		assertTrue(article.findViewById(R.id.favoriteButton).isSelected());
		assertTrue(favorites.isFavorite(file));
		// Choosing Favorite from the menu toggles the saved state off again.
		menu(article, R.id.favorite, "Favorite");
		assertFalse(article.findViewById(R.id.favoriteButton).isSelected());
		assertFalse(favorites.isFavorite(file));
	}

	@Test
	public void shareSendsHeadlineAndLink() {
		Article article = openTopNews(startApp(), 1);
		menu(article, R.id.share, "Share");
		Intent send = shared(article);
		assertEquals("Dust storm closes I-10 near Casa Grande", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.news.example/s/storm-closes-i10", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentsOpenReadOnlyOrToastWhenThereAreNone() {
		Article article = openTopNews(startApp(), 1);
		click(article, R.id.commentLayout);
		Intent comments = shadowOf(article).getNextStartedActivity();
		// The comments intent passes the article's html url as "filename".
		assertEquals("http://www.news.example/news/articles/storm-closes-i10.html", comments.getStringExtra("filename"));
		ArticleComments page = (ArticleComments) open(comments);
		WebView web = page.findViewById(R.id.webview);
		// The WebView loads the comments page with that url as slug, plus &readonly.
		assertEquals("https://www.newsapp.example/iphoneapp/comments-android.php?slug="
				+ "http://www.news.example/news/articles/storm-closes-i10.html&readonly", shadowOf(web).getLastLoadedUrl());
		// Refresh only has to complete without error.
		menu(page, R.id.refresh, "Refresh");

		// The next story has no comments, so choosing Comments gives a toast instead of a page.
		click(article, R.id.rightButton);
		menu(article, R.id.comments, "Comments");
		assertEquals("No Comments for this article", toast());
	}
}
