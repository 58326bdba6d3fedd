/*
 * Stand-in for the Urban Airship push SDK's PushManager (no push service is rebuilt here): it
 * records whether push is on and which receiver gets the push intents.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;

public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager instance = new PushManager();
	private static boolean pushEnabled = false;
	private Class<? extends BroadcastReceiver> intentReceiver;
	private PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return instance;
	}

	/**
	 * Only sets a flag shared by all callers; the real SDK also registers the device for push,
	 * which this stub never does.
	 */
	public static void enablePush() {
		pushEnabled = true;
	}

	public static void disablePush() {
		pushEnabled = false;
	}

	// The service is the app's own PushService; this stand-in has nothing to start or stop in it.
	public static void startService() {
	}

	public static void stopService() {
	}

	public static boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return intentReceiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
