/* Stand-in for the Urban Airship push SDK's preferences: a push id made once on this device. */
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {
	/**
	 * Random for each instance and never stored, unlike the real SDK's id.
	 */
	private final String pushId = UUID.randomUUID().toString();

	public String getPushId() {
		return pushId;
	}
}
