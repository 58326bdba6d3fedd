/*
 * Turns a JSONArray of objects into list rows, each showing a title and a thumbnail that
 * ImageLoader fetches by URL. getView reads the object at the row's position and inflates
 * photo_row only when no recycled view is passed in. It keeps the row's two child views in a
 * ViewHolder stored as the view's tag, so a recycled row skips the findViewById lookups. A
 * recycled row has its image set to blank before the new thumb is requested.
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

public class PhotoListAdapter extends BaseAdapter {    
    private Activity activity;
    private JSONArray data;
    /**
     * Static, so it is shared by every instance, and each constructor call replaces it with the
     * inflater from its own activity.
     */
    private static LayoutInflater inflater  = null;
    public ImageLoader imageLoader; 
    /**
     * headline and holder are reused by each getView call and only hold the values for the row
     * being built.
     */
    private JSONObject headline;
    private ViewHolder holder;
    
    public PhotoListAdapter(Activity act, JSONArray jsonData) {
        activity = act;
        data = jsonData;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * A null array, such as when parseJSON found nothing, gives an empty list instead of a
     * failure.
     */
    public int getCount() {
        if(data == null) {
        	return 0;
        } else {
        	return data.length();
        }
    }

    /**
     * Returns the position itself, not the JSON object, so callers that need the row's data must
     * read it from the array.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    
	    try {
			// If this lookup fails, headline keeps the object from the previous call and the row
			// shows that earlier item.
			headline = data.getJSONObject(position);
		} catch(JSONException e) {
			Log.d("GETVIEW", "HEADLINE ERROR: " + e.getMessage());
		}
	    
	    if(convertView == null)  {
	        vi = inflater.inflate(R.layout.photo_row, null);
	    
		    holder = new ViewHolder(); 
			holder.tt = (TextView)vi.findViewById(R.id.toptext);
			holder.image = (ImageView)vi.findViewById(R.id.icon);
			
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    	holder.image.setImageResource(R.drawable.blank);
	    }
	    
		try {
			holder.tt.setText(headline.getString("title"));
			// A missing "thumb" key makes getString throw, which the catch below logs, leaving the
			// title set and the image blank.
			if(holder.image != null && !"".equals(headline.getString("thumb")) && headline.getString("thumb") != null) {
				holder.image.setTag(headline.getString("thumb"));
                imageLoader.DisplayImage(headline.getString("thumb"), activity, holder.image);
			} else {
				// An empty thumb gives a tag of "" plus the position, for example "3" for row 3,
				// so rows without a thumb still get different tags.
				holder.image.setTag(headline.getString("thumb") + "" + position);
				holder.image.setImageResource(R.drawable.blank);
			}
		} catch (JSONException e) {
			Log.d("GETVIEW", "HOLDER ERROR: " +  e.getMessage());
		}
        return vi;
    }
    
    public static class ViewHolder {
        public TextView tt;
        public ImageView image;
    }

}
