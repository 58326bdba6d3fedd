/*
 * Persists settings as single-key JSON objects in a private app file, stored as a comma-terminated
 * run of objects rather than one JSON document. readSettings wraps that text into a
 * {"Settings":[...]} object, which getValue and updateSetting parse. Updates rewrite the file by
 * truncating it with deleteAllSettings and appending every object again through saveSetting. The
 * constructor creates the file with a default zip entry when it is missing, and getValue writes
 * that same default back whenever zip is requested and empty.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
	private Activity	activity;
	/**
	 * Name of the file in the app's private storage, shared by every method here.
	 */
	final String 		FILENAME = "settings.txt";
	
	public Settings(Activity a){
		// set the current activity
		activity = a;
		
		// Make sure settings file exists
		try {
			// Opening the file only probes whether it exists: FileNotFoundException means it is
			// absent and triggers its creation with defaults.
			FileInputStream fIn = activity.openFileInput(FILENAME);
			fIn.close();
		} catch (FileNotFoundException e) {
			createSettingsFile();
		} catch (IOException e) {
			Log.d("SETTING SETUP","IO ERROR:" + e.getMessage());
		}
	}
	
	// Read settings and return them as a JSON string
		public String readSettings(){
			String output = "";
			
			try {
				FileInputStream fIn = activity.openFileInput(FILENAME);
				// The file holds entries like {"zip":"85004"}, each ending in a comma, so this
				// prefix plus a trimmed tail turns them into valid JSON.
				StringBuffer buf = new StringBuffer("{\"Settings\":[");
				int ch;
				
				while( (ch = fIn.read()) > -1) buf.append((char) ch);
				fIn.close();
				
				int size = buf.length();
				// The prefix alone is 13 characters, so a length over 16 means file content was
				// appended, whose last character is the trailing comma that gets dropped. For
				// example, the content {"zip":"85004"}, becomes {"Settings":[{"zip":"85004"}]},
				// while an empty file gives {"Settings":[]}.
				if(size > 16){
					buf.delete(size - 1, size);
				}
				buf.append("]}");
				
				output = buf.toString();
			} catch (FileNotFoundException e) {
				Log.e("READ FAVORITE", "NO FILE ERROR: " + e.getMessage());
			} catch (IOException e) {
				Log.e("READ FAVORITE", "IO ERROR: " + e.getMessage());
			}
						
			// On a read failure this returns an empty string, which makes the JSONObject
			// constructors in the callers throw and log.
			return output;
		}
		
		public void updateSetting(String key, String value){
			try {
			    // Get all settings from file, then delete them and save each one again
			    String currSettings = readSettings();
				
				// Create a new JSON Object for all setting
				JSONObject settingsObj = new JSONObject(currSettings);
				JSONArray settingsArray = settingsObj.getJSONArray("Settings"); 
			    // Since the file is emptied here, every entry, changed or not, must be written
			    // back by the loop below.
			    deleteAllSettings();
			    boolean found = false;
			    
		        for (int i = 0; i < settingsArray.length(); i++) {
		            JSONObject textObj = settingsArray.getJSONObject(i);
		            JSONArray keys = textObj.names();
		            // Only the first name of each object is compared, which is enough because
		            // saveSetting writes one key per object; if several entries match the key, all
		            // of them are updated.
		            if(keys.get(0).equals(key)){
		            	textObj.put(key, value);
		            	found = true;
		            }
		            saveSetting(textObj);
		        }
		        if(!found){
		        	// A key that is not yet stored is appended as a new entry after the existing
		        	// ones.
		        	saveSetting(new JSONObject().put(key, value));
		        }
			} catch (JSONException je) {
				Log.e("SETTINGS", "UPDATE VALUE ERROR: " + je.getMessage());
			}
		}
		
		// Get setting that matches the supplied key
		public String getValue(String key){
			String value = "";
			try {
				
			    String currSettings = readSettings();

				// Create a new JSON Object for all setting
				JSONObject settingsObj = new JSONObject(currSettings);
				JSONArray settingsArray = settingsObj.getJSONArray("Settings"); 
			    
		        for (int i = 0; i < settingsArray.length(); i++) {
		            JSONObject textObj = settingsArray.getJSONObject(i);
		            JSONArray keys = textObj.names();
		            // A later entry with the same key overwrites an earlier match, so the last one
		            // in the file wins.
		            if(keys.get(0).equals(key)){
		           		value = textObj.getString(key);
		            }
		        }
			} catch (JSONException je) {
				Log.e("SETTINGS", "GET VALUE ERROR: " + je.getMessage());
			}
			// A missing or empty zip counts as unset: the default is stored through updateSetting
			// and returned, so later reads find it in the file.
			if(value.equals("") && key.equals("zip")){
				updateSetting("zip","85004");
				value = "85004";
			}
			return value;
		}
		
		public void saveSetting(JSONObject setting){
			try {				
				JSONArray keys = setting.names();				
				
				for (int i = 0; i < keys.length(); i++) {
					// Each key of the object becomes its own single-key entry followed by a comma,
					// the format readSettings expects; values are read with getString, so
					// non-string values are stored as text.
					String newSetting = "{\"" + keys.getString(i) + "\":\"" +  setting.getString(keys.getString(i)) + "\"},";
					// MODE_APPEND keeps the existing entries; the file is opened and closed once
					// per key.
					FileOutputStream fOut = activity.openFileOutput(FILENAME, Context.MODE_APPEND);
				    OutputStreamWriter osw = new OutputStreamWriter(fOut);
	
				    osw.write(newSetting);
				    osw.flush();
				    osw.close();
				}
			} catch (JSONException je) {
				Log.e("SAVE FAVORITE", "JSON ERROR: " + je.getMessage());
			} catch (FileNotFoundException e) {
				Log.e("SAVE FAVORITE", "NO FILE ERROR: " + e.getMessage());
			} catch (IOException ioe) {
				Log.e("SAVE FAVORITE", "IO ERROR: " + ioe.getMessage());
			}
		}	
		
		public void deleteAllSettings(){
			try {
			    // MODE_PRIVATE replaces the file's contents, so writing nothing leaves it empty.
			    FileOutputStream fOut = activity.openFileOutput(FILENAME, Context.MODE_PRIVATE); 

			    OutputStreamWriter osw = new OutputStreamWriter(fOut);

			    osw.write("");
			    osw.flush();
			    osw.close();
			} catch (FileNotFoundException e) {
				Log.e("SAVE SETTINGS", "NO FILE ERROR: " + e.getMessage());
			} catch (IOException ioe) {
				Log.e("SAVE SETTINGS", "IO ERROR: " + ioe.getMessage());
			}
		}
		
		public void createSettingsFile(){
			try {
				// delete file
			    FileOutputStream fOut = activity.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			    
			    // create empty file
			    OutputStreamWriter osw = new OutputStreamWriter(fOut);
			    osw.write("");		// create new file
			    osw.flush();		// sort out the contents
			    osw.close();		// close file object
			    
			    // create default zip setting
			    JSONObject defaultSetting = new JSONObject();
			    // The default entry is appended to the just-emptied file, so a newly created file
			    // holds only this setting.
			    defaultSetting.put("zip", "85004");
			    saveSetting(defaultSetting);
			} catch (FileNotFoundException e) {
				Log.e("SAVE SETTINGS", "NO FILE ERROR: " + e.getMessage());
			} catch (IOException ioe) {
				Log.e("SAVE SETTINGS", "IO ERROR: " + ioe.getMessage());
			} catch (JSONException je) {
				Log.e("SAVE SETTINGS", "JSON ERROR: " + je.getMessage());
			}
		}
}
