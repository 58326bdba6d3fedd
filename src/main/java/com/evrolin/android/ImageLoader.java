/*
 * Loads pictures by url on one shared background thread. Decoded bitmaps are kept in a
 * synchronized map in memory, and downloaded bytes are kept in files named by the url's hash code
 * under cacheDir. DisplayImage shows a memory hit at once; otherwise it shows blank and queues
 * getBitmap, which downloads to the file when the file is absent, decodes it and posts the bitmap
 * to the UI thread. clearCache empties both levels.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list and article pictures off the UI thread. Pictures are kept in memory and in files under
 * the app's cache folder; a row shows R.drawable.blank until its picture arrives, and a picture is
 * only set while the ImageView's tag still names its url, as rows are recycled.
 */
public class ImageLoader {
	/**
	 * Static and single-threaded: all loaders share it, and downloads run one at a time in the
	 * order they were queued.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Synchronized because the worker thread writes it while the UI thread reads it.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The view shows blank until the background load posts back.
		imageView.setImageResource(R.drawable.blank);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A recycled view now tagged with another url keeps its newer picture; a
						// view whose tag was never set to this url never receives the bitmap.
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file name is the url's hashCode in decimal, which can be negative, e.g. "-1234".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// An existing file is decoded without touching the network.
			if (!file.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) != -1)
					os.write(buffer, 0, count);
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.e("IMAGELOADER", "ERROR: " + e.getMessage());
			// Removes any partly written file so that the next request downloads it again.
			file.delete();
			return null;
		}
	}

	public void clearCache() {
		cache.clear();
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder does not exist or cannot be listed.
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}
}
