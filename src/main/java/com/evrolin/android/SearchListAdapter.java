/*
 * Turns a JSONArray of search results into list rows, one per element, each filled with a
 * headline, a snippet and an optional image. Child views are looked up once per row and cached in
 * a ViewHolder on the row, so recycled rows reuse them. Each getView call reads its element into
 * the shared headline field before filling the row. Images are handed to ImageLoader together with
 * their source URL.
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

public class SearchListAdapter extends BaseAdapter {

    private Activity activity;
    private JSONArray data;
    /**
     * Static and reassigned by every constructor call, so all instances share the most recently
     * obtained inflater.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    private ViewHolder holder;			// Holds individual row items
    private JSONObject headline;
    
    public SearchListAdapter(Activity a, JSONArray d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
    	// A null array yields zero rows rather than an exception.
    	return (data == null) ? 0 : data.length();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the JSON element; callers read the data from the array.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        try {
        	// If the element can't be read, the failure is only logged, and headline keeps the
        	// previous row's object, so this row shows that content.
        	headline = data.getJSONObject(position);
		} catch (JSONException e) {
			Log.d("GETVIEW", "HEADLINE ERROR: " + e.getMessage());
		}

        // A new row inflates the layout once and stores its child views in a ViewHolder tag. A
        // recycled row reuses those views and first blanks the old image so it is not shown for
        // the new item.
        if (convertView == null) {// Build a new row view
        	vi = inflater.inflate(R.layout.row, null);
			holder = new ViewHolder();
			holder.tt = (TextView) vi.findViewById(R.id.toptext);
			holder.bt = (TextView) vi.findViewById(R.id.bottomtext);
			holder.image = (ImageView) vi.findViewById(R.id.icon);
			vi.setTag(holder);
        }else {
	       holder = (ViewHolder) vi.getTag();
	       holder.image.setImageResource(R.drawable.blank);// clear any old
        }

        try {
			holder.tt.setText(headline.getString("headline"));
			holder.bt.setText(headline.getString("snippet"));
			
			if (holder.image != null && !"".equals(headline.getString("imgsrc")) && headline.getString("imgsrc") != null) {
				// The image view's tag records the URL it now expects before the load starts.
				holder.image.setTag(headline.getString("imgsrc"));
	            imageLoader.DisplayImage(headline.getString("imgsrc"), activity, holder.image);

			} else {
				// Without an image source, the tag becomes the imgsrc text with the position
				// appended, e.g. "" and 4 give "4", so it no longer equals an earlier URL.
				holder.image.setTag(headline.getString("imgsrc") + position);
				holder.image.setImageResource(R.drawable.blank);
			}
			
		} catch (JSONException e) {
			Log.d("GETVIEW", "HOLDER ERROR: " + e.getMessage());
		}
		return vi;
	}
    
    public static class ViewHolder {
		public ImageView image;
		public TextView tt;
		public TextView bt;
	}
}
