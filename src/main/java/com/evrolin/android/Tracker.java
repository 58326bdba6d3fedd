package com.evrolin.android;

import android.app.Activity;
import android.os.Build;

import com.omniture.AppMeasurement;

/**
 * Wraps one AppMeasurement instance. Most track methods clear the per-hit props before setting
 * their own, so values from the previous hit are not sent again.
 */
public class Tracker {
	
	private AppMeasurement s;
	
	public Tracker(Activity activity) {
		s = new AppMeasurement();
		
		/*
		 * Turn on or off local logging and call backs
		 */
		s.debugTracking = false;

		// Your report suite Name
		s.account = "YOUR_REPORT_SUITE_ID";
		
		s.currencyCode = "USD";
		
		// The tracking server provided to you
		s.trackingServer = "metrics.example";
		
		s.ssl = true;
		
		s.pageURL = "";
		
		s.prop1 = Build.MODEL;
		s.prop7 = "evrolin News Android";
		s.prop8 = Build.VERSION.RELEASE;
		// Built from prop7 and prop1, so it must stay after both, e.g. "evrolin News Android | "
		// followed by the device model.
		s.prop9 = s.prop7 + " | " + s.prop1;
		s.prop25 = "YOUR_REPORT_SUITE_ID";
	}
		
	/**
	 * section must not be null because equals is called on it. Only the eight listed sections add
	 * a prop: the first five copy section into prop16, the last three copy pageName into prop5.
	 */
	public void trackWithPageName(String pageName, String section) {
		
		// clear out properties.
		clearProps();
		
		// set the page name.
		s.pageName = pageName;

		if (section.equals("article")) {
			s.prop16 = section;
		}
		
		if (section.equals("comments")) {
			s.prop16 = section;
		}
		
		if (section.equals("calendar")) {
			s.prop16 = section;
		}
		
		if (section.equals("map")) {
			s.prop16 = section;
		}
		
		if (section.equals("search")) {
			s.prop16 = section;
		}
		
		if (section.equals("scores")) {
			s.prop5 = pageName;
		}
		
		if (section.equals("traffic")) {
			s.prop5 = pageName;
		}
		
		if (section.equals("weather")) {
			s.prop5 = pageName; 
		}
		
		
		// Send the track.
		s.track();
	}
	
	public void trackSlideShow(String slideshow, int slidenum) {
		
		// With a null or empty name nothing is cleared, so the hit goes out with whatever props
		// and pageName the previous call left.
		if ((slideshow != null) && !(slideshow.equals(""))) {
			
			// clear out properties.
			clearProps();
			// set the channel prop16
			s.prop16 = "gallery|slideshow";
			
			//Set the current slideshow name
			s.prop43 = slideshow;
			
			//set the current slide number
			s.prop45 = Integer.toString(slidenum);

			// set the pageName
			s.pageName = slideshow;
		}
		s.track();
		
	}
	
	public void trackVideo(String video, int videotime) {
		if ((video != null) && !(video.equals(""))) {
			
			// clear out properties.
			clearProps();
			// set the channel prop16 with "Video"
			s.prop16 = "Video";
			
			//Set the video title
			s.prop21 = video;
			
			//set the video time
			s.prop22 = Integer.toString(videotime);

			// set the pageName
			s.pageName = video;
		}
		s.track();
		
	}
	
	public void trackTabs(String tab) {
		if ((tab != null) && !(tab.equals(""))) {
			clearProps();
			
			// set the properties
			s.prop16 = tab;
			s.prop3 = tab;

			// set the pageName
			s.pageName = tab;
		}
		
		// send the track
		s.track();
	}
	
	public void trackMenus(String menulevel) {
		if ((menulevel != null) && !(menulevel.equals(""))) {
			clearProps();
			s.prop4 = menulevel;
			s.pageName = menulevel;
		}
		
		// send the track
		s.track();
		
	}

	public void trackSubSection(String subsection) {
		if ((subsection != null) && !(subsection.equals(""))) {
			clearProps();

			s.prop5 = subsection;			
			// set the pageName
			s.pageName = subsection;
		}
		
		// send the track
		s.track();
	}
	
	/**
	 * There is no clearProps here, so props from the previous hit are sent again alongside prop6.
	 */
	public void trackRefresh(String class_name) {

		s.prop6 = class_name;
		
		// set the pageName
		s.pageName = class_name;
		
		
		// send the track
		s.track();
	}
	/**
	 * Only per-hit props are reset. prop1, prop7 to prop9, prop25 and pageName keep their values.
	 */
	public void clearProps() {
		s.prop3 = "";
		s.prop4 = "";
		s.prop5 = "";
		s.prop6 = "";
		s.prop16 = "";
		s.prop21 = "";
		s.prop22 = "";
		s.prop43 = "";
		s.prop45 = "";
	}
}
