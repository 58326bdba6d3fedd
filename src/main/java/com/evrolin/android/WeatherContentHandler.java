/*
 * A SAX handler that copies "data" attribute values into WeatherData as each element starts. A
 * current_conditions element sets inCurrent, and the condition, temp_f, humidity and
 * wind_condition that follow go to the current setters. Each forecast_conditions element clears
 * inCurrent and raises forecastDays, so day_of_week, low and high go to the forecast setters. city
 * and postal_code are read wherever they appear.
 */
package com.evrolin.android;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the weather service's XML, whose values stand in "data" attributes, into WeatherData.
 * The current condition is position 0 of the conditions and also stands for the first forecast
 * day, so the first day's own condition is skipped and forecast day n reads position n - 1
 * in every list.
 */
public class WeatherContentHandler extends DefaultHandler {
	private XMLReader xmlReader;
	private WeatherData weatherData;
	private boolean inCurrent = false;
	/**
	 * The number of forecast blocks started so far; 0 means forecast values are not yet being
	 * read.
	 */
	private int forecastDays = 0;

	public WeatherContentHandler(XMLReader xr, WeatherData wd) {
		xmlReader = xr;
		weatherData = wd;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// localName is empty when the reader is not namespace-aware, so qName is used instead.
		String name = localName.length() > 0 ? localName : qName;
		String data = atts.getValue("data");
		if (name.equals("current_conditions")) {
			inCurrent = true;
		} else if (name.equals("forecast_conditions")) {
			inCurrent = false;
			forecastDays++;
		} else if (data == null) {
			return;
		} else if (name.equals("city")) {
			weatherData.setCity(data);
		} else if (name.equals("postal_code")) {
			weatherData.setZip(data);
		} else if (inCurrent) {
			if (name.equals("condition"))
				weatherData.setCurrentCondition(data);
			else if (name.equals("temp_f"))
				weatherData.setTemp(data);
			else if (name.equals("humidity"))
				weatherData.setHumidity(data);
			else if (name.equals("wind_condition"))
				weatherData.setWind(data);
		} else if (forecastDays > 0) {
			if (name.equals("day_of_week"))
				weatherData.setDayOfWeek(data);
			else if (name.equals("low"))
				weatherData.setLow(data);
			else if (name.equals("high"))
				weatherData.setHigh(data);
			else if (name.equals("condition") && forecastDays > 1)
				weatherData.setCurrentCondition(data);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		// Clearing inCurrent at the block's end keeps elements that come before the first forecast
		// block out of the current setters.
		if (name.equals("current_conditions"))
			inCurrent = false;
	}
}
