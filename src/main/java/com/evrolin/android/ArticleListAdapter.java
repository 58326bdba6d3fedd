/*
 * Binds a JSONArray of article entries to list rows inflated from R.layout.row, reusing recycled
 * rows through a ViewHolder kept in each row's tag. Each getView call reads the entry at its
 * position, then fills the top text, bottom text and thumbnail. Entries that have both "filename"
 * and "title" show only the title; all others show "shortheadline", "abstract" and a "mobilethumb"
 * image loaded through ImageLoader. getItem and getItemId both return the position, so callers
 * index into the data themselves.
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

public class ArticleListAdapter extends BaseAdapter { 
           
    private Activity activity;
    private JSONArray data;
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    /**
     * headline and holder are fields but are reassigned on every getView call, so they only hold
     * meaning within that call.
     */
    private JSONObject headline;
    private ViewHolder holder;
        
    public ArticleListAdapter(Activity a, JSONArray d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null array gives zero rows instead of throwing.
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
        
        try {
        	// getJSONObject throws when the position is out of range or the entry is not an
        	// object; the error is only logged.
        	headline = data.getJSONObject(position);
        } catch (JSONException e) {
        	Log.d("GETVIEW", "HEADLINE ERROR: " + e.getMessage());
        }
        
        // A new row inflates the layout, looks up its three views once and stores them in the tag;
        // a recycled row takes them back from the tag.
        if(convertView==null) {
        	vi = inflater.inflate(R.layout.row, null);
        	holder=new ViewHolder();
    		holder.tt=(TextView)vi.findViewById(R.id.toptext);
    		holder.bt=(TextView)vi.findViewById(R.id.bottomtext);
    		holder.image=(ImageView)vi.findViewById(R.id.icon);
    		vi.setTag(holder);
        }
        else {
        	holder = (ViewHolder)vi.getTag();
        	// Resets a recycled row's image so the previous row's thumbnail does not linger.
        	holder.image.setImageResource(R.drawable.blank);
        }
        
        try {
	        // Entries with filename and title show only the title; others show headline, abstract and thumbnail
	        if(headline.has("filename") && headline.has("title")) {
	        	// In this branch only the top text is written.
	        	holder.tt.setText(headline.getString("title"));
	        } else {
	        	holder.tt.setText(headline.getString("shortheadline"));
	        	holder.bt.setText(headline.getString("abstract"));
	        	// If article lacks an image, show the blank placeholder image
	        	// and give the image a tag that is unique per row
	        	if(holder.image != null && !headline.getString("mobilethumb").equals("") && !headline.getString("mobilethumb").equals(null)) {
	        		holder.image.setTag(headline.getString("mobilethumb"));
	        		imageLoader.DisplayImage(headline.getString("mobilethumb"), activity, holder.image);
	        	} else {
	        		// The tag is the thumbnail string plus the position, so an empty thumbnail at
	        		// position 3 gives the tag "3", distinct for each row.
	        		holder.image.setTag(headline.getString("mobilethumb")+position);
	        		holder.image.setImageResource(R.drawable.blank);
	        	}
	        }
        } catch (JSONException e) {
        	Log.d("GETVIEW", "HOLDER ERROR: " + e.getMessage());
        }
        
        
        return vi;
    }
    
    public static class ViewHolder{
        public TextView tt;
        public TextView bt;
        public ImageView image;
    }

}
