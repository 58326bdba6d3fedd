/*
 * Turns a list of game JSON objects into score rows. getView inflates scores_row only when no
 * recycled view is passed in, then looks up each team logo as a drawable resource named by
 * AwayLogo and HomeLogo. It then fills in the team names, the scores and a status line. The
 * inflater is static, as in PhotoListAdapter, and each constructor replaces it.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class ScoresAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<JSONObject> items;
	private JSONObject scoresObj;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	public ScoresAdapter(Activity act,ArrayList<JSONObject> scores) {
		activity = act;
		items = scores;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(items == null) {
        	return 0;
        } else {
        	return items.size();
        }
	}

	@Override
	public Object getItem(int position) {
		// Returns the game object itself. A position outside the list throws
		// IndexOutOfBoundsException from the ArrayList.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    if(vi == null) {
	    	vi = inflater.inflate(R.layout.scores_row, null);
	    }
	    
	    // Kept in a field that each getView call overwrites, so it only holds the game for the row
	    // being built.
	    scoresObj = items.get(position);
	    
	    try {
	    	// team logos are looked up as drawables by name
	    	ImageView awayImage = (ImageView)vi.findViewById(R.id.awayImage);
	    	// getIdentifier returns 0 when no drawable has that name, and the 0 is passed to
	    	// setImageResource as is. A missing AwayLogo key throws, and the catch then skips the
	    	// home logo too.
	    	int awayID = activity.getResources().getIdentifier(scoresObj.getString("AwayLogo"), "drawable", "com.evrolin.android");
	    	awayImage.setImageResource(awayID);
	   
	    	ImageView homeImage = (ImageView)vi.findViewById(R.id.homeImage);
	    	int homeID = activity.getResources().getIdentifier(scoresObj.getString("HomeLogo"), "drawable", "com.evrolin.android");
	    	homeImage.setImageResource(homeID);	    
	    } catch(Exception e) {
	    	Log.e("GETVIEW", "SCORES: " + e.getMessage());
	    }
	    
	    TextView away = (TextView)vi.findViewById(R.id.away);
		TextView awayScore = (TextView)vi.findViewById(R.id.awayscore);
		TextView home = (TextView)vi.findViewById(R.id.home);		
		TextView homeScore = (TextView)vi.findViewById(R.id.homescore);
			
		TextView status = (TextView)vi.findViewById(R.id.status);
		
		// A missing field shows as empty text, so no field keeps the text from the recycled row.
		try {
			// Each view is null-checked, so a row layout that lacks any of these views still gets
			// the others filled.
			if(away != null) {
				away.setText(scoresObj.optString("Away"));
			}
			
			if(awayScore != null) {
				awayScore.setText(scoresObj.optString("AwayScore"));
			}
			
			if(home != null) {
				home.setText(scoresObj.optString("Home"));
			}
			
			if(homeScore != null) {
				homeScore.setText(scoresObj.optString("HomeScore"));
			}

			if(status != null) {
				// A blank or whitespace-only Status falls back to DisplayTime. For example, Status
				// "  " shows DisplayTime, while Status "Final" shows "Final".
				if(scoresObj.optString("Status").trim().equals("")) {
		            status.setText(scoresObj.optString("DisplayTime"));
				} else {
					status.setText(scoresObj.optString("Status"));
				}
			}
		} catch(Exception je) {
			Log.e("SCORES ADAPTER", "JSON ERROR: " + je.getMessage());
		}
			
	    return vi;
	}
}
