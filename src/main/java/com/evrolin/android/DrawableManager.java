/*
 * Downloads the picture at a url into a Drawable on the calling thread and keeps each successful
 * result in a map keyed by url until clearCache empties it. A failed fetch or a picture that will
 * not decode is never stored, so the next call for that url goes to the network again.
 */
package com.evrolin.android;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a picture by url on the calling thread and keeps it until the cache is cleared.
 */
public class DrawableManager {
	private Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	public Drawable fetchDrawable(String url) {
		// Only non-null drawables are put in the map, so a hit always returns a picture.
		if (drawableMap.containsKey(url))
			return drawableMap.get(url);
		try {
			InputStream is = new URL(url).openStream();
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();
			if (drawable != null)
				drawableMap.put(url, drawable);
			return drawable;
		} catch (Exception e) {
			Log.e("DRAWABLEMANAGER", "FETCH ERROR: " + e.getMessage());
			return null;
		}
	}

	public void clearCache() {
		drawableMap.clear();
	}
}
