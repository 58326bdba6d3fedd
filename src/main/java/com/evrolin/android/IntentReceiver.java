/*
 * Handles broadcasts from the push library. When the user opens a notification, it starts
 * SplashScreen with a main launcher intent; every other action is only logged.
 */
package com.evrolin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.push.PushManager;

/**
 * Gets the push service's intents. An opened notification starts the app at its launcher
 * activity in a new task; other push intents are only logged.
 */
public class IntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("PUSH", "Received intent: " + action);
		// Putting the constant first means a null action compares false instead of throwing.
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent launch = new Intent(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
			launch.setClass(context, SplashScreen.class);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
