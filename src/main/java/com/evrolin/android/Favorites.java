/*
 * Keeps saved articles and videos in the app's private file, as JSON object texts each followed by
 * a comma. readFavorites wraps that text into a {"favorites":[...]} document, and getFavorites
 * parses it for the lookups. saveFavorite appends a single record, while removeFavorite and
 * deleteAllFavorites rewrite the whole file. Records are matched by their filename field.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved articles and videos, one JSON record each, kept in a file of the app's own the way
 * Settings keeps its settings: each record is written followed by a comma.
 */
public class Favorites {
	private Activity activity;
	final String FILENAME = "favorites.txt";
	/**
	 * Only these keys are copied from a saved item; any other key it carries is dropped.
	 */
	private static final String[] FIELDS = {"headline", "abstract", "mobilethumb", "smallURL", "filename", "blog"};

	public Favorites(Activity a) {
		activity = a;
	}

	// Read favorites and return them as a JSON string
	public String readFavorites() {
		StringBuffer buf = new StringBuffer("{\"favorites\":[");
		try {
			InputStreamReader in = new InputStreamReader(activity.openFileInput(FILENAME), "UTF-8");
			StringBuffer records = new StringBuffer();
			int ch;
			while ((ch = in.read()) > -1) records.append((char) ch);
			in.close();
			// Drops the trailing comma so the records form a valid array body, e.g.
			// {"a":1},{"b":2}, becomes {"a":1},{"b":2}; an empty file yields {"favorites":[]}.
			if (records.length() > 0)
				buf.append(records.substring(0, records.length() - 1));
		} catch (FileNotFoundException e) {
			// A missing file is the normal state before the first save and gives the empty list.
			Log.d("READ FAVORITE", "NO FILE YET");
		} catch (IOException e) {
			Log.e("READ FAVORITE", "IO ERROR: " + e.getMessage());
		}
		return buf.append("]}").toString();
	}

	private JSONArray getFavorites() {
		try {
			// A file that fails to parse gives an empty array, so callers see no favorites rather
			// than an exception.
			return new JSONObject(readFavorites()).getJSONArray("favorites");
		} catch (JSONException je) {
			Log.e("FAVORITES", "READ ERROR: " + je.getMessage());
			return new JSONArray();
		}
	}

	public void saveFavorite(String type, JSONObject item) {
		try {
			JSONObject record = new JSONObject();
			for (String field : FIELDS) {
				if (item.has(field))
					record.put(field, item.getString(field));
			}
			// Any type other than "video" is stored as "article".
			record.put("type", type.equals("video") ? "video" : "article");
			// MODE_APPEND adds to the end of the file, and the trailing comma keeps the layout
			// readFavorites expects.
			writeRecords(record.toString() + ",", Context.MODE_APPEND);
		} catch (JSONException je) {
			Log.e("SAVE FAVORITE", "JSON ERROR: " + je.getMessage());
		}
	}

	public void removeFavorite(String type, String filename) {
		JSONArray favorites = getFavorites();
		StringBuffer kept = new StringBuffer();
		for (int i = 0; i < favorites.length(); i++) {
			JSONObject record = favorites.optJSONObject(i);
			// Every record with the given filename is dropped, duplicates included; the rest are
			// written back, each with its comma, and MODE_PRIVATE replaces the old file.
			if (!filename.equals(record.optString("filename")))
				kept.append(record.toString()).append(",");
		}
		writeRecords(kept.toString(), Context.MODE_PRIVATE);
	}

	public boolean isFavorite(String filename) {
		JSONArray favorites = getFavorites();
		for (int i = 0; i < favorites.length(); i++) {
			if (filename.equals(favorites.optJSONObject(i).optString("filename")))
				return true;
		}
		return false;
	}

	public JSONArray getArticleFavorites() {
		JSONArray favorites = getFavorites();
		JSONArray articles = new JSONArray();
		for (int i = 0; i < favorites.length(); i++) {
			// Video records are skipped, as is any record whose type is not "article".
			if (favorites.optJSONObject(i).optString("type").equals("article"))
				articles.put(favorites.optJSONObject(i));
		}
		return articles;
	}

	public void deleteAllFavorites() {
		// Writing "" in MODE_PRIVATE truncates the file, so readFavorites then returns an empty
		// list.
		writeRecords("", Context.MODE_PRIVATE);
	}

	/**
	 * mode selects append or replace; an IO failure is only logged, so the caller is never told
	 * that a write failed.
	 */
	private void writeRecords(String records, int mode) {
		try {
			FileOutputStream fOut = activity.openFileOutput(FILENAME, mode);
			OutputStreamWriter osw = new OutputStreamWriter(fOut, "UTF-8");
			osw.write(records);
			osw.flush();
			osw.close();
		} catch (IOException ioe) {
			Log.e("SAVE FAVORITE", "IO ERROR: " + ioe.getMessage());
		}
	}
}
