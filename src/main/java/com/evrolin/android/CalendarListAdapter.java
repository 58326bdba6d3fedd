/*
 * Binds a JSONArray of calendar listings to two-line text rows inflated from R.layout.row, with no
 * image. An entry that has "official_title" is shown with its title and "display_showtimes"; any
 * other entry is shown with "Name" and "distance". getItem and getItemId return the position.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarListAdapter extends BaseAdapter {
	private Activity activity;
    private JSONArray data;
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    private JSONObject headline;
    private ViewHolder holder;

    public CalendarListAdapter(Activity a, JSONArray results) {
    	activity = a;
    	data = results;
    	
    	// Create LayoutInflater to handle list items
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
	@Override
	public int getCount() {
		return (data == null) ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    // Creates and returns the view to be used as the row in the list
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        // JSON Object holding the listing for this row
        try {
        	// The cast assumes every array element is a JSON object.
        	headline = (JSONObject) data.get(position);
        } catch (JSONException e) {
        	Log.d("CALENDARLISTADAPTER", "GETVIEW: " + e.getMessage());
        }
        
        // A new holder is only created for new rows and is never stored in the row's tag.
        if(convertView==null) {
        	vi = inflater.inflate(R.layout.row, null);
        	holder = new ViewHolder();
            }
        
        // The text views are looked up from vi on every call, so writes always land in the row
        // being returned, whichever holder instance is current.
        holder.tt=(TextView)vi.findViewById(R.id.toptext);
    	holder.bt=(TextView)vi.findViewById(R.id.bottomtext);
    	
        try {
        	// Events have an official title and showtimes
        	if(headline.has("official_title")) {
        		holder.tt.setText(headline.getString("official_title"));
        		holder.bt.setText(headline.getString("display_showtimes"));
        	} else {
        		// Places have a name and distance
        		holder.tt.setText(headline.getString("Name"));
        		holder.bt.setText(headline.getString("distance"));
        	}
        } catch (JSONException e) {
            Log.d("GETVIEW-CALENDAR", "HOLDER ERROR: " + e.getMessage());
        }
	            
        return vi;
    }
	
	public static class ViewHolder {
        public TextView tt;
        public TextView bt;
    }
}
