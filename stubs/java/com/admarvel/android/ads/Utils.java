/* Stand-in for the AdMarvel ad SDK's Utils: only the reason a request failed. */
package com.admarvel.android.ads;

public class Utils {
	public enum ErrorReason { NO_AD_FOUND }
}
