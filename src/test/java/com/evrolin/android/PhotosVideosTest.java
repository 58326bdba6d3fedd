/*
 * Checks the photo galleries, the slide show and the video player. openGallery opens the first
 * gallery on the Photos tab and returns its SlideShow. swipe feeds a synthesized drag straight to
 * a view, so the slide show's gesture handling runs as it would on a device. Position text,
 * caption and toasts are read after each swipe.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;

public class PhotosVideosTest extends AppHarness {
	private static SlideShow openGallery() {
		DroidContainer main = startApp();
		click(main, R.id.PhotosBtn);
		ListView photos = main.findViewById(R.id.photoList);
		assertEquals(Arrays.asList("Holiday lights", "Monsoon season"), rows(photos.getAdapter()));
		clickRow(photos, 0);
		return (SlideShow) next(main);
	}

	/**
	 * Sends a down event, one move at the midpoint and an up event, 10 ms apart at a fixed y of
	 * 200, then settles. For example, 300 to 50 moves through 175.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
		settle();
	}

	@Test
	public void photoTabListsGalleriesAndSubButtonsLoadTheirs() {
		DroidContainer main = startApp();
		click(main, R.id.PhotosBtn);
		// The News sub-button selects itself and loads its one gallery.
		click(main, R.id.News);
		assertTrue(main.findViewById(R.id.News).isSelected());
		assertEquals(Arrays.asList("Rail opening day"), rows(((ListView) main.findViewById(R.id.photoList)).getAdapter()));
		clickRow((ListView) main.findViewById(R.id.photoList), 0);
		Intent slides = shadowOf(main).getNextStartedActivity();
		// A gallery row starts SlideShow with collectionID and title extras; opening it with this
		// ID gives the network toast.
		assertEquals("103", slides.getStringExtra("collectionID"));
		assertEquals("Rail opening day", slides.getStringExtra("title"));
		open(slides);
		assertEquals("Network issue, please try again", toast());
	}

	@Test
	public void slideShowSwipesWithCaptionAndShare() {
		SlideShow show = openGallery();
		ImageView slide = show.findViewById(R.id.slideView);
		assertEquals("1 of 3", text(show, R.id.position));
		assertEquals("Luminarias line the path", text(show, R.id.caption));
		assertNotNull(slide.getDrawable());
		// A left-to-right swipe goes back, so on the first slide it only shows a toast;
		// right-to-left advances. From slide 2, two more swipes reach "3 of 3" and then try to
		// pass the end, which shows a toast.
		swipe(slide, 50, 300);
		assertEquals("This is the first slide", toast());
		swipe(slide, 300, 50);
		assertEquals("2 of 3", text(show, R.id.position));
		assertEquals("A cactus in lights", text(show, R.id.caption));
		swipe(slide, 300, 50);
		swipe(slide, 300, 50);
		assertEquals("3 of 3", text(show, R.id.position));
		assertEquals("This is the last slide", toast());
		// commentonoff hides the caption, and the Caption menu item shows it again.
		click(show, R.id.commentonoff);
		assertEquals(View.INVISIBLE, show.findViewById(R.id.caption).getVisibility());
		menu(show, R.id.caption, "Caption");
		assertEquals(View.VISIBLE, show.findViewById(R.id.caption).getVisibility());
		menu(show, R.id.share, "Share");
		Intent send = shared(show);
		assertEquals("Crowds at the gate", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.evrolin.com/photo/101", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void videoTabListsMobileVideosAndPlayerPlaysSavesAndShares() {
		DroidContainer main = startApp();
		click(main, R.id.VideoBtn);
		ListView videos = main.findViewById(R.id.videoList);
		assertEquals(Arrays.asList("Dust storm time-lapse", "Light rail ride"), rows(videos.getAdapter()));
		clickRow(videos, 0);
		VideoPlayer player = (VideoPlayer) next(main);
		String stream = "http://video.news.example/azc-mobile/duststorm.mp4";
		// The VideoView gets the mobile stream URL, and the same URL keys the favorite record.
		assertEquals(stream, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
		click(player, R.id.favoriteButton);
		assertTrue(new Favorites(player).isFavorite(stream));
		// A second click on the favorite button removes the record that the first click added.
		click(player, R.id.favoriteButton);
		assertFalse(new Favorites(player).isFavorite(stream));
		menu(player, R.id.share, "Share");
		// Sharing sends a page link, not the stream.
		assertEquals("http://www.evrolin.com/videos/duststorm", shared(player).getStringExtra(Intent.EXTRA_TEXT));
	}
}
