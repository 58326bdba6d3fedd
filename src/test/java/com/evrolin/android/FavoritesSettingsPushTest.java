/*
 * Drives the app through the helpers inherited from AppHarness to check the Favorites tab, the
 * Settings dialog and the push notification switch. saveFavorites is the shared setup: it marks
 * one article and one video, so the favorites tests start from exactly those two records. Each
 * test starts its own app and reads results back through the view tree, shared preferences,
 * Favorites, Settings and the Intents that Robolectric records as started. The push tests set the
 * running-service list on the shadow ActivityManager before opening Settings, because reopening
 * the dialog is what changes the checkbox state.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavoritesSettingsPushTest extends AppHarness {
	private static ListView favoritesList(DroidContainer main) {
		return main.findViewById(R.id.favoritesList);
	}

	/** Saves the first Top News story from its article screen and the first video from the player. */
	private static void saveFavorites(DroidContainer main) {
		// Row 1 is the first story row, since row 0 is a section header; next returns the Article
		// activity that the click started.
		clickRow((ListView) main.findViewById(android.R.id.list), 1);
		Article article = (Article) next(main);
		click(article, R.id.favoriteButton);
		click(main, R.id.VideoBtn);
		clickRow((ListView) main.findViewById(R.id.videoList), 0);
		VideoPlayer player = (VideoPlayer) next(main);
		click(player, R.id.favoriteButton);
		// Hands the main screen a result from VideoPlayer with code 0 and no data, as when the
		// player closes, so main's result handling runs before settle.
		shadowOf(main).receiveResult(new Intent().setClassName(main, "com.evrolin.android.VideoPlayer"), 0, null);
		settle();
	}

	@Test
	public void favoritesTabListsSavedArticlesAndVideosAndOpensThem() {
		DroidContainer main = startApp();
		click(main, R.id.FavoritesBtn);
		// With nothing saved the list holds one header-style row; in these expected lists, headers
		// carry a leading "# ".
		assertEquals(Arrays.asList("# No Favorites Selected"), rows(favoritesList(main).getAdapter()));
		saveFavorites(main);
		click(main, R.id.FavoritesBtn);
		// Articles come before videos, each under its own header, so rows 1 and 3 are the two
		// saved entries.
		assertEquals(Arrays.asList("# Favorite Articles", "Dust storm closes I-10 near Casa Grande", "# Favorite Videos",
				"Dust storm time-lapse"), rows(favoritesList(main).getAdapter()));
		clickRow(favoritesList(main), 1);
		Article article = (Article) next(main);
		assertEquals("December 15, 2026", text(article, R.id.updated));
		assertEquals("Dust storm closes I-10 near Casa Grande", text(article, R.id.articleTitle));
		// An article opened from Favorites shows its favorite button as selected, because its
		// record is already stored.
		assertTrue(article.findViewById(R.id.favoriteButton).isSelected());
		clickRow(favoritesList(main), 3);
		// A video row does not open a screen here; the test reads the started Intent and checks
		// the stream in its "url" extra.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals("http://video.news.example/azc-mobile/duststorm.mp4", video.getStringExtra("url"));
	}

	@Test
	public void longPressRemovesAFavorite() {
		DroidContainer main = startApp();
		saveFavorites(main);
		click(main, R.id.FavoritesBtn);
		ListView list = favoritesList(main);
		// Calls the long-press listener directly on position 3, the saved video, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		press(dialog("Remove Favorite?"), DialogInterface.BUTTON_POSITIVE);
		// Removing the only video also drops its header, which leaves just the article section.
		assertEquals(Arrays.asList("# Favorite Articles", "Dust storm closes I-10 near Casa Grande"),
				rows(favoritesList(main).getAdapter()));
	}

	private static Dialog openSettings(DroidContainer main) {
		menu(main, R.id.settings, "Settings");
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsChangeZipRemoveFavoritesAndSendFeedback() {
		DroidContainer main = startApp();
		Dialog settings = openSettings(main);
		settings.findViewById(R.id.saveButton).performClick();
		// Saving unchanged settings reloads the weather for the stored zip.
		assertEquals("74\u00b0", text(main, R.id.weatherTemp));
		// Writes the units setting straight into Settings, so the next save keeps "F".
		new Settings(main).updateSetting("units", "F");
		settings = openSettings(main);
		((EditText) settings.findViewById(R.id.editZip)).setText("85251");
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals("85251", new Settings(main).getValue("zip"));
		assertEquals("F", new Settings(main).getValue("units"));
		// The new zip changes both the temperature and the icon.
		assertEquals("71\u00b0", text(main, R.id.weatherTemp));
		assertEquals(R.drawable.sunny, shadowOf(((android.widget.ImageView) main.findViewById(R.id.weatherIcon)).getDrawable()).getCreatedFromResId());

		saveFavorites(main);
		settings = openSettings(main);
		settings.findViewById(R.id.removeFavsButton).performClick();
		assertEquals("Favorites removed", toast());
		// After removal, the stored JSON is the empty favorites list.
		assertEquals("{\"favorites\":[]}", new Favorites(main).readFavorites());

		settings.findViewById(R.id.sendFeedbackButton).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// Feedback goes through a chooser, and the mail Intent is wrapped in EXTRA_INTENT; its
		// body ends with the version name and code.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@news.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("3.1.0 (31)"));
	}

	@Test
	public void notificationsBoxTurnsPushOffAndOn() {
		DroidContainer main = startApp();
		// The checkbox reflects whether PushService is among the running services, so listing it
		// makes the box start checked.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(main, PushService.class);
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		CheckBox box = openSettings(main).findViewById(R.id.notifyCheckBox);
		assertTrue(box.isChecked());
		// Unchecking turns push off and stores "off" under NOTIFY in the "Preferences" file.
		box.performClick();
		assertFalse(PushManager.isPushEnabled());
		assertEquals("off", main.getSharedPreferences("Preferences", 0).getString("NOTIFY", null));

		// With no services listed, the reopened box starts unchecked; checking it turns push on
		// and stores "on".
		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		box = openSettings(main).findViewById(R.id.notifyCheckBox);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(PushManager.isPushEnabled());
		assertEquals("on", main.getSharedPreferences("Preferences", 0).getString("NOTIFY", null));
	}

	@Test
	public void applicationTurnsPushOffWhenNotifyIsOff() {
		EvroLin app = (EvroLin) app();
		// commit writes synchronously, so onCreate reads "off". Clearing the receiver first means
		// the null check proves that onCreate registered none.
		app.getSharedPreferences("Preferences", 0).edit().putString("NOTIFY", "off").commit();
		PushManager.shared().setIntentReceiver(null);
		app.onCreate();
		assertFalse(PushManager.isPushEnabled());
		assertNull(PushManager.shared().getIntentReceiver());
	}

	@Test
	public void openedNotificationStartsTheAppAtItsLauncher() {
		// A received push alone starts nothing; only an opened notification starts SplashScreen.
		new IntentReceiver().onReceive(app(), new Intent("com.urbanairship.push.PUSH_RECEIVED"));
		assertNull(shadowOf(app()).getNextStartedActivity());
		new IntentReceiver().onReceive(app(), new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		Intent start = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.evrolin.android.SplashScreen", start.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
		// not from an activity.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
