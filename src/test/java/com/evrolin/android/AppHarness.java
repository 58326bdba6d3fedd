/*
 * A base class for the Robolectric app tests. It drives the launcher flow and the user's actions,
 * then waits for the background loads they start. Each action helper (open, click, menu, clickRow,
 * press) ends in settle, which polls the main looper until no ProgressDialog is showing and then
 * runs a few more rounds so results posted late still land. The query helpers read rows, dialogs,
 * toasts, texts and shared intents from what the screen then shows.
 */
package com.evrolin.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts screens the way the app does and waits for their loads, for the tests and the start command. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, which trusts the stand-in server's key
public abstract class AppHarness {

	/** The splash screen of the last start. */
	protected static SplashScreen splash;

	/** The launcher start: SplashScreen, its 2 s, then the main screen with Top News loaded. */
	protected static DroidContainer startApp() {
		// The same main launcher intent the system sends, naming SplashScreen by package and
		// class.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.evrolin.android", "com.evrolin.android.SplashScreen");
		splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// Moves the paused main looper's clock forward 2 seconds, so the splash's delayed start
		// runs without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The activity the splash started is opened and cast, so the test fails if that activity
		// is not a DroidContainer.
		return (DroidContainer) open(shadowOf(splash).getNextStartedActivity());
	}

	/** Starts the activity an intent names, as the system would, and waits for what it loads. */
	protected static Activity open(Intent intent) {
		// A null intent means no activity was started, and the test fails with this message.
		assertNotNull("no activity was started", intent);
		try {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume with this intent, as a
			// real launch would.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that the given one started last, opened. */
	protected static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Runs the main looper until no progress dialog is showing and background work has posted back. */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			}
			return true;
		});
		// Five more rounds of idling and 20 ms sleeps (about 100 ms) let threads that finish after
		// the dialog closes post their results.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s of real time, because background threads run in real time while the
		// looper is idled by hand; on timeout, fail throws AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("timed out waiting");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** Clicks a view and waits for what the click loads. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** The text of each row a list adapter shows: header text, or the row's first TextView. */
	protected static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		// A null adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes each call build a fresh row, so rows do not share state.
			View row = adapter.getView(i, null, null);
			// A row that is itself a TextView is marked as a header, e.g. "# Film Bar"; other rows
			// give their first TextView's text.
			rows.add(row instanceof TextView ? "# " + ((TextView) row).getText() : firstText(row));
		}
		return rows;
	}

	/**
	 * A depth-first search that returns the first TextView's text, or null when the tree has none.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = firstText(group.getChildAt(i));
				if (text != null)
					return text;
			}
		}
		return null;
	}

	/** The last shown alert dialog whose title or message starts with the given text. */
	protected static android.app.AlertDialog dialog(String start) {
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		// Searched newest first, so the dialog shown last wins.
		java.util.Collections.reverse(shown);
		for (Dialog d : shown) {
			// ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
			if (d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog)) {
				org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) d);
				// String.valueOf turns a missing title or message into "null" instead of throwing.
				if (String.valueOf(shadow.getTitle()).startsWith(start) || String.valueOf(shadow.getMessage()).startsWith(start))
					return (android.app.AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog: " + start);
	}

	/** Chooses a menu item as the user would. */
	protected static void menu(Activity activity, int id, String title) {
		// Calls the handler directly with a menu item that carries the id and title the activity
		// checks.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id).setTitle(title));
		settle();
	}

	/** Clicks list row position, as a tap on it would. */
	protected static void clickRow(android.widget.ListView list, int position) {
		// The row view comes from the adapter with the list as parent, and the row's position is
		// used as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Clicks a button of a shown alert dialog and waits for what it loads. */
	protected static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle();
	}

	/** The intent a share chooser that the activity started offers. */
	protected static Intent shared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// A chooser carries the intent it offers in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	protected static String toast() {
		// null when no toast has been shown.
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
