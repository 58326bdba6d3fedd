/*
 * Holds weather values parsed from a feed: single strings for location, humidity and wind, and
 * five lists of per-position forecast values. List setters append rather than replace, so a
 * getter's pos is the zero-based order of adding. Positions match across lists only if callers add
 * to each in step.
 */
package com.evrolin.android;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WeatherData {
	private ArrayList<String> conditions;
	private ArrayList<String> temps;
	private ArrayList<String> day_of_week;
	private ArrayList<String> high;
	private ArrayList<String> low;
	private String city;
	private String state;
	private String zip;
	private String humidity;
	private String wind;

	/**
	 * Lists start empty so appending never hits null; the plain strings stay null until set.
	 */
	public WeatherData() {
		this.conditions = new ArrayList<String>();
		this.temps = new ArrayList<String>();
		this.day_of_week = new ArrayList<String>();
		this.high = new ArrayList<String>();
		this.low = new ArrayList<String>();
	}

	public void setCity(String c) {
		String city;
		String state;
		// Splits on commas: "Boston,MA" gives city "Boston" and state "MA". Spaces are kept, extra
		// tokens are ignored, and input without a comma throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(c, ",");
		city = st.nextToken();
		state = st.nextToken();
		this.setState(state);
		this.city = city;
	}

	public String getCity() {
		return this.city;
	}

	public void setState(String s) {
		this.state = s;
	}

	public String getState() {
		return this.state;
	}

	public void setZip(String z) {
		this.zip = z;
	}

	public String getZip() {
		return this.zip;
	}

	public void setCurrentCondition(String cc) {
		this.conditions.add(cc);
	}

	/**
	 * Throws IndexOutOfBoundsException when pos is not below the number of values added.
	 */
	public String getCurrentCondition(int pos) {
		return this.conditions.get(pos);
	}

	public void setTemp(String t) {
		this.temps.add(t);
	}

	public String getTemp(int pos) {
		return this.temps.get(pos);
	}
	
	public void setDayOfWeek(String dow) {
		this.day_of_week.add(dow);
	}
	
	public String getDayOfWeek(int pos) {
		return this.day_of_week.get(pos);
	}
	
	public void setHigh(String h) {
		this.high.add(h);
	}
	
	public String getHigh(int pos) {
		return this.high.get(pos);
	}
	
	public void setLow(String l) {
		this.low.add(l);
	}
	
	public String getLow(int pos) {
		return this.low.get(pos);
	}
	
	public String getHumidity() {
		return this.humidity;
	}
	
	public void setHumidity(String h) {
		this.humidity = h;
	}
	
	public void setWind(String w) {
		this.wind = w;
	}
	
	public String getWind() {
		return this.wind;
	}
}
