/*
 * Starts the app from its launcher and checks the first run. The splash shows the version name and
 * finishes, and push is enabled with IntentReceiver registered. The main screen shows the Breaking
 * News and Top News sections, the temperature and the revision 31 notes dialog.
 */
package com.evrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.urbanairship.push.PushManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppHarness {
	@Test
	public void launcherOpensMainScreenWithTopNewsAndWeather() {
		DroidContainer main = startApp();
		assertEquals("3.1.0", text(splash, R.id.version));
		assertTrue(splash.isFinishing());
		assertTrue(PushManager.isPushEnabled());
		assertEquals(IntentReceiver.class, PushManager.shared().getIntentReceiver());

		ListView list = main.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("# Breaking News", "Dust storm closes I-10 near Casa Grande", "# Top News",
				"City council passes water budget", "Light rail extension opens downtown"), rows(list.getAdapter()));
		assertEquals("74\u00b0", text(main, R.id.weatherTemp));
		assertTrue(dialog("Changes in revision 31").isShowing());
		// The first entry logged under ADMARVEL reports a failed ad request.
		assertTrue(ShadowLog.getLogsForTag("ADMARVEL").get(0).msg.startsWith("onFailedToReceiveAd"));
	}
}
