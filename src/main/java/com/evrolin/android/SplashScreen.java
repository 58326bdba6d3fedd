/*
 * Shows a splash layout with the installed package's version name for two seconds, then opens
 * DroidContainer and finishes itself so the splash does not stay on the back stack.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

public class SplashScreen extends Activity {
	private TextView version;
	/**
	 * Delay in milliseconds before the main screen opens.
	 */
	protected int _splashTime = 2000;
	
    private String curr_version_name = "";
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		version = (TextView) findViewById(R.id.version);
		PackageInfo p_info = null;
		try {
			p_info = getPackageManager().getPackageInfo("com.evrolin.android", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {}
		if (p_info != null) {
			curr_version_name = "" + p_info.versionName ;
			version.setText(curr_version_name);
		}
			
		// Start the main activity once the splash time is over
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	// If the splash was closed during the delay, the main screen is not launched.
            	if (SplashScreen.this.isFinishing()) return;
            	Intent mainIntent = new Intent(SplashScreen.this, DroidContainer.class);
				SplashScreen.this.startActivity(mainIntent);
				SplashScreen.this.finish();
            }
        }, _splashTime);
	}
}
