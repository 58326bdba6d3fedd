/*
 * Holds the adapter's version string as a package-visible static value.
 */
package com.admarvel.android.admarveladmobadapter;

class Version {
	static String ADAPTER_VERSION = "2.1.6";
}
