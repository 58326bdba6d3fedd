package com.evrolin.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the last parsed results in fields. parseJSON clears its result first, so a call that
 * fails or finds nothing returns null; parseJSONObj keeps what an earlier call stored.
 */
public class ParseJSON {
	JSONArray headlines;
	JSONObject headline;
	
	/*
	 * This is the setup function. A String containing a URL is passed in:
	 * getFeed() is called to handle the download and return the data. If there is data:
	 * check to see if the JSON String has, in fact, an array of JSON Objects, or it
	 * just contains an object; return the headlines object. 
	 * 
	 */
	public JSONArray parseJSON(String URL) {
		headlines = null;
		try {
			String jsonString = getFeed(URL);
			char testChar = '[',lineBreak = '\n'; 
			
			// getFeed returns "" on any download failure. Failures and bodies of three characters
			// or fewer therefore end here with null.
			if(jsonString.length() > 3) { 
				if(jsonString.charAt(0) == lineBreak) { // fix "\n[" or "\n\n\n" et al.
					jsonString = jsonString.substring(1, jsonString.length());
				}
				// The first character after the step above picks the branch: '[' parses an array,
				// and anything else must parse as an object.
				if(jsonString.charAt(0) == testChar) { // array of JSON objects
					JSONArray array = new JSONArray(jsonString);
					// Only the first element is examined. The keys are tried in this order and the
					// first match wins.
					JSONObject jsonObj = array.getJSONObject(0);
					if(jsonObj.has("headlines")) {
						headlines = (JSONArray) jsonObj.get("headlines");
					} else if(jsonObj.has("Images")) {
						headlines = (JSONArray) jsonObj.get("Images");
					} else if(jsonObj.has("dining")) {
						headlines = (JSONArray) jsonObj.get("dining");
					} else if(jsonObj.has("bars")) {
						headlines = (JSONArray) jsonObj.get("bars");
					} else if(jsonObj.has("shows")) {
						headlines = (JSONArray) jsonObj.get("shows");
					} else if(jsonObj.has("events")) {
						headlines = (JSONArray) jsonObj.get("events");
					} else {
						// When no known key is found, the whole top-level array is returned as is.
						return array;
					}
				} else { //jsonString contains singular array of key / value pairs
					JSONObject jsonObj = new JSONObject(jsonString);
					if(jsonObj.has("headlines")) {
						headlines = (JSONArray) jsonObj.get("headlines");
					} else if(jsonObj.has("Images")) {
						headlines = (JSONArray) jsonObj.get("Images");
					} else if(jsonObj.has("item")) {
						// If nothing matches in this branch, headlines stays null.
						headlines = (JSONArray) jsonObj.get("item");
					}
				}
			} else {
				Log.d("PARSE JSON","JSON STRING WAS EMPTY");
				return null;
			}
		} catch(Exception e) {
			Log.e("PARSER", e.getMessage());
		}
		return (headlines);
	}
	
	/*
	 * This function parses a single JSON Object from the feed at the given URL
	 */
	public JSONObject parseJSONObj(String URL) {
		try {
			String jsonString = getFeed(URL);
			// On a JSONException, including an empty feed, the previous headline is returned, or
			// null if none was ever parsed.
			headline = new JSONObject(jsonString);
		} catch(JSONException je) {
			Log.e("PARSER", "SEARCH HEADLINE ERROR: " + je);
		}
		return (headline);
	}

	
	/*
	 *  This function actually downloads (or gets) the feed. The URL is passed by parseJSON()
	 */
	public String getFeed(String url) {
		// Never returns null. Any failure, even partway through reading, yields "" because the
		// result is assigned only at the end.
		String jsonString = "";
		try {
			URL docUrl = new URL(url);
			URLConnection docConn = docUrl.openConnection();
			
			// Wrap an input buffer around it
			BufferedReader rd = new BufferedReader(new InputStreamReader(docConn.getInputStream()), 16384);
			
			// Read the stream and save it into a String
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = rd.readLine()) != null) {
				sb.append(line).append("\n");
			}
			rd.close();
			jsonString = sb.toString();
		} catch(MalformedURLException mue) {
			Log.e("PARSER", "GETFEED: MALFORMED URL " + mue.getMessage());
		} catch(IOException ioe) {
			Log.e("PARSER", "GETFEED: IO EXCEPTION " + ioe.getMessage());
			ioe.printStackTrace();
		} catch(Exception e) {
			Log.e("PARSER", "OTHER EXCEPTION" + e.getMessage());
		}
		return jsonString;
	}
}
