/*
 * Shows one traffic page full-screen in a WebView with JavaScript enabled, keeps a progress bar
 * visible until the page finishes loading, and records a single page view through Tracker when the
 * screen opens.
 */
package com.evrolin.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Traffic extends Activity {
	private ProgressBar progressBar;
	private WebView webview;
	private Tracker tracker;
	private static final String omnitureSectionString = "evrolin: Android App Section: ";
	private String url = "http://www.newsdesk.example/iphone/iphone-traffic.html";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traffic);
		
		tracker = new Tracker(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webview = (WebView) findViewById(R.id.webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.setWebViewClient(new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.INVISIBLE);
		}

        });
		// run() is called directly rather than start(), so it executes on the UI thread and only
		// posts the make-visible step to that thread's queue, which runs after onCreate returns.
		DisplayDialog d = new DisplayDialog();
		d.run();
		webview.loadUrl(url);
		
		// With section "traffic", Tracker clears its props and copies the page name into prop5 as
		// well as pageName.
		tracker.trackWithPageName(omnitureSectionString + "Traffic", "traffic");
		
	}
	
	// Shows the progress bar on the UI thread
	private class DisplayDialog extends Thread {
		Handler handler = new Handler();
		
		public DisplayDialog(){

		}
		
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
}
