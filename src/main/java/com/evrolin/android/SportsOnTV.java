/*
 * Records a page view for this section, then shows a fixed web page in a WebView with JavaScript
 * enabled; all visible content comes from that page.
 */
package com.evrolin.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SportsOnTV extends Activity { 
	private static final String omnitureSectionString = "evrolin: Android App Section: ";
    private WebView webView;
    private Tracker tracker;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sports_on_tv);
        tracker = new Tracker(this);
        tracker.trackWithPageName(omnitureSectionString + "Sports On TV", "sports");
        webView = (WebView) findViewById(R.id.sports_on_tv_view);
        WebSettings webSettings = webView.getSettings();
        // WebView disables scripting by default, so any script on the loaded page runs only
        // because of this setting.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://www.evrolin.com/sports/heatindex/articles/ontv.html");
    }
}
