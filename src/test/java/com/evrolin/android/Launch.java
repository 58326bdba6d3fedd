/*
 * Starts the app as a launcher would and gives the thumbnail loads time to arrive. It then renders
 * the main window into a bitmap and writes it as a PNG under target, printing the splash version,
 * the weather and the list rows. NATIVE graphics mode is set so that drawing onto the Canvas
 * produces real pixels.
 */
package com.evrolin.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app started from its launcher, as a device would, against the
 * stand-in server; the main screen is written to target/main-screen.png and its headlines printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHarness {
	@Test
	public void start() throws Exception {
		DroidContainer main = startApp();
		System.out.println("Splash: evrolin " + text(splash, R.id.version));
		View root = main.getWindow().getDecorView();
		root.requestLayout();
		// Each settle gives queued loads another turn; twenty rounds put a bound on the wait.
		for (int i = 0; i < 20; i++) {
			settle(); // lets the thumbnails that the rows asked for arrive
		}
		// Measures and lays out again at the window's current size, so rows changed by arriving
		// thumbnails are placed before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Weather: " + text(main, R.id.weatherTemp));
		for (String row : rows(((ListView) main.findViewById(android.R.id.list)).getAdapter()))
			System.out.println(row);
		System.out.println("Screen: target/main-screen.png");
	}
}
