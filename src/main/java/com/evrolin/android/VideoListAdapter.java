/*
 * Turns a JSON array of video records into list rows, one row per element, each with a title, an
 * optional short description and a thumbnail. Rows are recycled through a ViewHolder kept as the
 * view's tag. Thumbnails go through ImageLoader, and a blank drawable is shown while a recycled
 * row waits for its new image.
 */
package com.evrolin.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends BaseAdapter {
	private Activity activity;
	private JSONArray data;
	/**
	 * Static, so all adapter instances share it, and each constructor replaces it with its own
	 * activity's inflater.
	 */
	private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    private ViewHolder holder;
    private JSONObject videos;
  
    
	public VideoListAdapter(Activity a, JSONArray d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list instead of failing.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index boxed as an Integer, not the JSON record, so callers that need the
		// record read the array themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        
        try {
			videos = data.getJSONObject(position);
		} catch (JSONException e) {
			Log.d("GETVIEW", "ERROR" + e.getMessage());
		}
        
		if(convertView==null){
            vi = inflater.inflate(R.layout.video_row, null);
            holder = new ViewHolder();
            
            holder.tt=(TextView)vi.findViewById(R.id.toptext);
            holder.bt=(TextView)vi.findViewById(R.id.bottomtext);
            holder.image=(ImageView)vi.findViewById(R.id.icon);
            vi.setTag(holder);
        }else {
            // A recycled row gets the blank image first, so the previous row's thumbnail is not
            // left showing until the new one loads.
            holder=(ViewHolder)vi.getTag();
            holder.image.setImageResource(R.drawable.blank);
    	}
        
        
        try {
			holder.tt.setText(videos.getString("title"));
			
			// A missing or empty short_description clears the text, so a recycled row shows no
			// leftover description.
			if (videos.has("short_description") && !videos.getString("short_description").equals("")) {
				holder.bt.setText(videos.getString("short_description"));
			}
			else {
				holder.bt.setText("");
			}
			
			if ((holder.image != null) && !videos.getString("thumbnail_still_url").equals("") && (videos.getString("thumbnail_still_url") != null)) {
				holder.image.setTag(videos.getString("thumbnail_still_url"));
				imageLoader.DisplayImage(videos.getString("thumbnail_still_url"), activity, holder.image);
			} else {
				holder.image.setTag(videos.getString("thumbnail_still_url") + Integer.toString(position));
				holder.image.setImageResource(R.drawable.blank);
			}
		} catch (JSONException e) {
			Log.d("VIDEO GETVIEW", "ERROR: " + e.getMessage());
		}
        
        return vi;
    }
	
	public static class ViewHolder{
        public TextView tt;
        public TextView bt;
        public ImageView image;
    }
}
