/*
 * Parses an XML weather feed into a new WeatherData, with WeatherContentHandler filling it as SAX
 * events arrive from the reader. Returns the filled object, or null after logging any parser
 * setup, SAX or I/O failure.
 */
package com.evrolin.android;

import android.util.Log;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WeatherService {
	public WeatherData getCurrentConditions(String location) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		XMLReader xr;
		WeatherContentHandler contentHandler;
		WeatherData weatherData = new WeatherData();
		String DEBUG_TAG = "PARSER";
		
		try {
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// Do not resolve external entities from the remote feed
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The handler gets both the reader and the same WeatherData that this method returns.
			contentHandler = new WeatherContentHandler(xr, weatherData);
			xr.setContentHandler(contentHandler);
			// Treats location as a system identifier URI and blocks until the whole document is
			// read.
			xr.parse(location);
		} catch (ParserConfigurationException pce) {
			Log.d(DEBUG_TAG, "ParserConfigurationException" + pce.getMessage());
			weatherData = null;
		} catch (SAXException se) {
			Log.d(DEBUG_TAG, "SAXException" + se.getMessage());
			weatherData = null;
		} catch (IOException ioe) {
			Log.d(DEBUG_TAG, "IO EXCEPTION" + ioe.getMessage());
			weatherData = null;
		}
		
		return weatherData;
	}
}
