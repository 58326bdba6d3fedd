/* Stand-in for the Urban Airship push SDK's service: it runs but receives nothing. */
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
