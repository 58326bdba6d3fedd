/*
 * Exercises single classes directly, with bare activities as contexts: SeparatedListAdapter's
 * position mapping, ImageLoader's tag checks and cache, the JSON records in Favorites, and
 * WeatherService's parsing. None of these tests goes through the main screen.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules that the jobs rest on: list positions and types, favorite records, the weather feed. */
public class RulesTest extends AppHarness {
	@Test
	public void separatedListPositionsTypesAndItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SeparatedListAdapter adapter = new SeparatedListAdapter(activity);
		// An empty adapter returns -1 for any position.
		assertEquals(-1, adapter.getItemViewType(0));
		adapter.addSection("One", new ArrayAdapter<String>(activity, R.layout.list_header, Arrays.asList("a", "b")));
		adapter.addSection("Two", new ArrayAdapter<String>(activity, R.layout.list_header, Arrays.asList("c")));
		// Two headers plus three items give five rows.
		assertEquals(5, adapter.getCount());
		// Headers share type 0, and each section's items get their own type: 1 for One and 2 for
		// Two. Position 5 is past the end and gives -1.
		assertEquals(Arrays.asList(0, 1, 1, 0, 2, -1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
				adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4), adapter.getItemViewType(5)));
		// One header type plus one type per section gives 1 + 2 = 3.
		assertEquals(3, adapter.getViewTypeCount());
		assertEquals(Arrays.asList("One", "a", "b", "Two", "c"), Arrays.asList(adapter.getItem(0), adapter.getItem(1),
				adapter.getItem(2), adapter.getItem(3), adapter.getItem(4)));
		// Headers return their title as the item and are disabled; past the end, the item is null.
		assertNull(adapter.getItem(5));
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
	}

	@Test
	public void imageLoaderSetsOnlyRowsThatStillWantThePictureAndCaches() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader loader = new ImageLoader(activity);
		String url = "http://i.news.example/img/red.png";
		ImageView wants = new ImageView(activity);
		ImageView recycled = new ImageView(activity);
		recycled.setTag(url);
		// DisplayImage shows the blank drawable at once while the picture loads.
		loader.DisplayImage(url, activity, recycled);
		assertEquals(R.drawable.blank, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		// Retagging imitates a recycled row that now wants another picture. When the load
		// finishes, only views whose tag still equals the url get the bitmap.
		recycled.setTag("http://i.news.example/img/blue.png");
		wants.setTag(url);
		loader.DisplayImage(url, activity, wants);
		waitFor(() -> shadowOf(wants.getDrawable()).getCreatedFromResId() != R.drawable.blank);
		// settle lets any work queued for the recycled view run before the check that it stayed
		// blank.
		settle();
		assertEquals(R.drawable.blank, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		ImageView cached = new ImageView(activity);
		// This view has no tag, yet the cached picture is set synchronously as a BitmapDrawable.
		loader.DisplayImage(url, activity, cached);
		assertTrue(cached.getDrawable() instanceof BitmapDrawable);
		loader.clearCache();
		// clearCache empties the images folder under the cache directory.
		assertEquals(0, new File(activity.getCacheDir(), "images").list().length);
	}

	@Test
	public void favoriteRecordsKeepTheirFieldsTypeAndOrder() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Favorites favorites = new Favorites(activity);
		// An empty store reads as an object holding an empty favorites array.
		assertEquals("{\"favorites\":[]}", favorites.readFavorites());
		favorites.saveFavorite("search", new JSONObject().put("headline", "Caf\u00e9 opens").put("filename", "a.json")
				.put("snippet", "dropped").put("blog", "1"));
		favorites.saveFavorite("video", new JSONObject().put("headline", "Clip").put("filename", "v.mp4"));
		favorites.saveFavorite("favorite", new JSONObject().put("headline", "Second").put("filename", "b.json"));
		JSONArray all = new JSONObject(favorites.readFavorites()).getJSONArray("favorites");
		// Type "search" is stored as "article" and snippet is dropped. The other fields keep their
		// order, with type appended last.
		assertEquals("{\"headline\":\"Caf\u00e9 opens\",\"filename\":\"a.json\",\"blog\":\"1\",\"type\":\"article\"}",
				all.getJSONObject(0).toString());
		assertEquals("video", all.getJSONObject(1).getString("type"));
		// "favorite" also counts as an article. Articles come back in save order, and the video is
		// skipped.
		JSONArray articles = favorites.getArticleFavorites();
		assertEquals(Arrays.asList("a.json", "b.json"), Arrays.asList(articles.getJSONObject(0).getString("filename"),
				articles.getJSONObject(1).getString("filename")));
		// Removal matched the video's filename even though the type passed was "article".
		favorites.removeFavorite("article", "v.mp4");
		assertFalse(favorites.isFavorite("v.mp4"));
		assertTrue(favorites.isFavorite("b.json"));
		favorites.deleteAllFavorites();
		assertEquals(0, favorites.getArticleFavorites().length());
	}

	@Test
	public void weatherFeedFillsPositionsForTheScreens() {
		// The zip in the feed URL picks the response. getCurrentCondition, getDayOfWeek, getHigh
		// and getLow each take a position from 0 to 3.
		WeatherData data = new WeatherService().getCurrentConditions("http://www.google.com/ig/api?weather=85004");
		assertEquals("Phoenix", data.getCity());
		assertEquals("85004", data.getZip());
		assertEquals("Wind: N at 6 mph", data.getWind());
		assertEquals(Arrays.asList("Partly Cloudy", "Partly Cloudy", "Scattered Showers", "Cloudy"), Arrays.asList(
				data.getCurrentCondition(0), data.getCurrentCondition(1), data.getCurrentCondition(2), data.getCurrentCondition(3)));
		assertEquals(Arrays.asList("Tue", "74", "52"), Arrays.asList(data.getDayOfWeek(0), data.getHigh(0), data.getLow(0)));
		assertEquals(Arrays.asList("Fri", "68", "48"), Arrays.asList(data.getDayOfWeek(3), data.getHigh(3), data.getLow(3)));
		// An unknown zip gives null rather than empty data.
		assertNull(new WeatherService().getCurrentConditions("http://www.google.com/ig/api?weather=99999"));
	}
}
