/* Stand-in for the Urban Airship push SDK's entry point (no push service is rebuilt here). */
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static Application application;

	/**
	 * Only keeps the application; unlike the real SDK, nothing is configured here.
	 */
	public static void takeOff(Application app) {
		application = app;
	}
}
