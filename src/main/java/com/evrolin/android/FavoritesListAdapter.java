/*
 * Shows saved favorite records as rows with headline, abstract and thumbnail. A ViewHolder kept in
 * each row's tag lets recycled rows skip the view lookups, and ImageLoader fetches the thumbnails.
 * Each thumbnail ImageView is tagged with the url it should show, and ImageLoader checks that tag
 * before it sets a downloaded picture.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavoritesListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<JSONObject> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * This is a field, not a local, and it is overwritten on every getView call, so it only ever
	 * refers to the most recent row's holder.
	 */
	private ViewHolder holder;

	public FavoritesListAdapter(Activity a, ArrayList<JSONObject> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	// Returns the saved record, which the favorites list reads back
	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		JSONObject favorite = data.get(position);
		if (convertView == null) {
			vi = inflater.inflate(R.layout.row, null);
			holder = new ViewHolder();
			holder.tt = (TextView) vi.findViewById(R.id.toptext);
			holder.bt = (TextView) vi.findViewById(R.id.bottomtext);
			holder.image = (ImageView) vi.findViewById(R.id.icon);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
			// A recycled row is reset to blank so the previous favorite's picture is not shown
			// while the new one loads.
			holder.image.setImageResource(R.drawable.blank);
		}
		holder.tt.setText(favorite.optString("headline"));
		holder.bt.setText(favorite.optString("abstract"));
		String thumb = favorite.optString("mobilethumb");
		if (!thumb.equals("")) {
			// The tag has to be set before DisplayImage, because the loader sets the bitmap only
			// when the tag still equals this url.
			holder.image.setTag(thumb);
			imageLoader.DisplayImage(thumb, activity, holder.image);
		} else {
			// A row without a thumbnail gets a tag like "3" (empty string plus position), which no
			// url equals, so a late download for the row's former favorite is not set on it.
			holder.image.setTag(thumb + position);
			holder.image.setImageResource(R.drawable.blank);
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView tt;
		public TextView bt;
		public ImageView image;
	}
}
