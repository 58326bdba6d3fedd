/*
 * Application subclass that starts Urban Airship at launch, then reads a stored notify setting and
 * either enables push with a custom intent receiver or stops and disables the push services.
 */
package com.evrolin.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;
import com.urbanairship.push.PushService;

public class EvroLin extends Application{
	
	// Preferences
	private static String NOTIFY = "NOTIFY";
	public static final String PREFS_NAME = "Preferences";
	private SharedPreferences shared_settings;
	private String shouldNotify = null;
	
	// Context
	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Start-up runs before the PushManager calls below, so they act on an initialized library.
		UAirship.takeOff(this);
		
		context = getApplicationContext();	
		
		shared_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// A missing key yields on, so push is enabled on first launch; any other stored value
		// takes the disabling branch.
		shouldNotify = shared_settings.getString(NOTIFY, "on");		
				
		if (shouldNotify.equals("on")){

			// Toggle Push
			PushManager.enablePush();				
			
			// Custom Intent Receiver
			PushManager.shared().setIntentReceiver(IntentReceiver.class);
			
			// What is the push ID for this android device?
			PushPreferences prefs = PushManager.shared().getPreferences();
			Log.i("My Application onCreate - App APID: ",
					"" + prefs.getPushId());
		}
		else{
			// Kill Push services including ongoing tasks
			PushManager.stopService();
			PushManager.disablePush();
			
			// Stop the service as well
			getApplicationContext().stopService(new Intent(context, PushService.class));
		}
	}
}
