/*
 * Binds a JSON array of calendar listings to calendar_results_row rows, one listing per row, with
 * the listing's JSONObject as the item. getView sets the title itself and passes each optional
 * field to setRow, which writes the text and hides that field's layout when the text is empty.
 * searchType decides whether cuisine and showtimes are read at all; for other types they are
 * passed as "" and so stay hidden.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one calendar listing in full. Search types: 1 dining, 2 nightlife, 3 movies, 4 events.
 * A row whose field the listing lacks is hidden.
 */
public class CalendarResultListAdapter extends BaseAdapter {
	private Activity activity;
	private JSONArray data;
	private int searchType;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	public CalendarResultListAdapter(Activity a, JSONArray d, int type) {
		activity = a;
		data = d;
		searchType = type;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null array gives an empty list rather than an exception.
		return (data == null) ? 0 : data.length();
	}

	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts and visibilities, but every field below is set again,
		// so nothing from the previous listing shows through.
		View vi = (convertView == null) ? inflater.inflate(R.layout.calendar_results_row, null) : convertView;
		JSONObject result = data.optJSONObject(position);

		TextView title = (TextView) vi.findViewById(R.id.resultTitle);
		// A present official_title key wins even when its value is empty; only without that key is
		// Name used.
		title.setText(result.has("official_title") ? result.optString("official_title") : result.optString("Name"));

		setRow(vi, R.id.ratingLayout, R.id.rating, result.optString("Rating"));
		setRow(vi, R.id.priceLayout, R.id.price, result.optString("Price"));
		// Cuisine is read only for type 1, and showtimes only for types 3 and 4; any other type
		// passes "", which hides the row.
		setRow(vi, R.id.cuisineLayout, R.id.cuisine, searchType == 1 ? result.optString("Cuisine") : "");
		setRow(vi, R.id.descriptionLayout, R.id.description, result.optString("Description"));
		setRow(vi, R.id.phoneLayout, R.id.phone, result.optString("VenuePhone"));
		setRow(vi, R.id.showtimesLayout, R.id.showtimes,
				(searchType == 3 || searchType == 4) ? result.optString("display_showtimes") : "");
		// The address starts with theater_name when that key exists, else VenueName, and
		// VenueAddress is added on its own line; with an empty name, "" + "\n1 Main St" trims to
		// "1 Main St", and when both are empty the map-point row is hidden.
		String address = result.has("theater_name") ? result.optString("theater_name") : result.optString("VenueName");
		if (!result.optString("VenueAddress").equals(""))
			address = address + "\n" + result.optString("VenueAddress");
		setRow(vi, R.id.mappointLayout, R.id.address, address.trim());
		TextView cityZip = (TextView) vi.findViewById(R.id.cityZip);
		// Trimming keeps a missing part from leaving a stray space, e.g. "" + " " + "85004" gives
		// "85004"; unlike the setRow fields, this line is never hidden.
		cityZip.setText((result.optString("VenueCity") + " " + result.optString("VenueZip")).trim());
		TextView distance = (TextView) vi.findViewById(R.id.distance);
		distance.setText(result.optString("distance"));
		return vi;
	}

	/**
	 * optString returns "" for a missing key, so an absent field and an empty one both hide the
	 * row.
	 */
	private void setRow(View vi, int layoutId, int textId, String value) {
		((TextView) vi.findViewById(textId)).setText(value);
		vi.findViewById(layoutId).setVisibility(value.equals("") ? View.GONE : View.VISIBLE);
	}
}
