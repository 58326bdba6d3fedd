/*
 * Stand-in for Omniture's AppMeasurement analytics (no analytics server is rebuilt here): track()
 * records the hit it would send, as query text, and sends nothing.
 */
package com.omniture;

import java.util.ArrayList;
import java.util.List;

public class AppMeasurement {
	public static final List<String> sentHits = new ArrayList<String>();

	public String account, currencyCode, trackingServer, pageURL, pageName;
	public boolean ssl, debugTracking;
	public String prop1, prop3, prop4, prop5, prop6, prop7, prop8, prop9, prop16, prop21, prop22,
			prop25, prop43, prop45;

	public void track() {
		StringBuilder hit = new StringBuilder((ssl ? "https://" : "http://") + trackingServer + "/b/ss/" + account + "?");
		hit.append("pageName=").append(pageName).append("&pageURL=").append(pageURL).append("&cc=").append(currencyCode);
		String[] names = {"c1", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c16", "c21", "c22", "c25", "c43", "c45"};
		String[] values = {prop1, prop3, prop4, prop5, prop6, prop7, prop8, prop9, prop16, prop21, prop22, prop25, prop43, prop45};
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null && !values[i].equals(""))
				hit.append("&").append(names[i]).append("=").append(values[i]);
		}
		synchronized (sentHits) {
			sentHits.add(hit.toString());
		}
	}
}
