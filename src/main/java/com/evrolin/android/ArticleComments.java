/*
 * Shows the comments page for one article in a WebView. It loads either the full page or a
 * "&readonly" page, depending on a login flag stored in shared preferences under "isLoggedIn".
 * onCreate reads the article's "filename" extra, appends it to the comments URL and loads one of
 * the two variants. The options menu is rebuilt every time it opens, so its first item reads
 * "Login" or "Logout" from the in-memory isLoggedIn field. Logging in posts Base64-encoded
 * credentials and, on a JSON "OK" of "1", stores a session cookie, sets the flag in both the field
 * and preferences, and loads the full page. Logging out clears both and reloads read-only; the
 * field and preference must change together because onCreate reads one and the menu reads the
 * other.
 */
package com.evrolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments view for a single article
 *
 */
public class ArticleComments extends Activity {

	/**
	 * Name of the shared-preferences file whose "isLoggedIn" key carries the login state across
	 * activity instances.
	 */
	public static final String PREFS_NAME = "Preferences";
	
	/**
	 * Page name sent to the tracker each time the comments page is loaded, reloaded or reached
	 * after login.
	 */
	private static final String omnitureString = "newsapp: Android App Article: Comments";
	
	private WebView webview;
	private ProgressBar progressBar;
	private SharedPreferences settings;
	
	/**
	 * The article filename is appended directly after "slug=", and "&readonly" is appended after
	 * that for the logged-out view; for example, filename "abc" gives "...slug=abc&readonly".
	 */
	private String commentsURL = "https://www.newsapp.example/iphoneapp/comments-android.php?slug=";
	
	/**
	 * Set from the intent's "filename" extra in onCreate; empty until then.
	 */
	private String articleFileName = "";

	private Intent getIntent;

	/**
	 * Kept as the string "1" or "0" and compared with equals, mirroring the stored preference;
	 * every value other than "1" counts as logged out.
	 */
	private String isLoggedIn = "0";
	
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.articlecomments);
		
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		tracker = new Tracker(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		getIntent = getIntent();
		// Precondition: the launching intent must carry extras with a "filename" string, because
		// getExtras() returns null when no extras were sent.
		articleFileName = getIntent.getExtras().getString("filename");
		
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Hides the progress bar whenever any load in this WebView finishes, including reloads and
		// the loads done after login or logout.
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		
		// Show progress bar while webview is loading
		DisplayDialog dialog = new DisplayDialog();
        // run() is called directly rather than start(), so it executes on the UI thread and only
        // posts a Runnable; the bar becomes visible on a later turn of the main message loop.
        dialog.run(); 
        
        // createInstance has to precede any getInstance call, which would otherwise fail; sync
        // then flushes cookies before the first page load.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
		
		// Retrieve settings from storage
		if(settings.contains("isLoggedIn")) {
			// The "0" default is never used here because contains() has already confirmed the key
			// exists.
			isLoggedIn = settings.getString("isLoggedIn", "0");
			
			/*
			 * If user has previously logged in, then proceed to append article
			 * index to comments webview.  Otherwise, set up preferences to store
			 * key variables, set default value to "0" and go to the retrieved
			 * URL with a readonly flag to view comments from website
			 */
			if(isLoggedIn.equals("1")) {
				String articleLocation = commentsURL + articleFileName;
				webview.loadUrl(articleLocation);
				tracker.trackSubSection(omnitureString);
			} else { 
				// Not logged in
				setupPreferences(settings);
				// setupPreferences has just overwritten the stored value with "0", so a stored
				// value such as "yes" is both treated as logged out and normalised.
				isLoggedIn = "0";
				webview.loadUrl(commentsURL + articleFileName + "&readonly");
				tracker.trackSubSection(omnitureString);
			}
		} else {
			// Preferences haven't been set up yet, so view read-only
			setupPreferences(settings);
			isLoggedIn = "0";
			webview.loadUrl(commentsURL + articleFileName + "&readonly");
			tracker.trackSubSection(omnitureString);
		}		
	}	

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Whatever this inflates is discarded by onPrepareOptionsMenu, which clears the menu and
        // rebuilds it.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.comments, menu);
        return true;
    }
	
	// Handle item selection.  Options include "Login"/"Logout" and "Refresh"
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.login:
        	// The menu's title is the only thing that tells login from logout, since both titles
        	// share the id R.id.login; the string must match the one set in onPrepareOptionsMenu
        	// exactly.
        	if(item.getTitle().equals("Login")) {
        		authenticate();
        	}
        	else {
	        	// Both the field and the preference are cleared, so the menu and the next onCreate
	        	// both see the logged-out state.
	        	isLoggedIn = "0";
	        	Editor editor = settings.edit();
	        	editor.putString("isLoggedIn", "0");
	        	editor.commit();
	        	// The login cookie was set without an expiry and is therefore a session cookie,
	        	// which this call removes.
	        	CookieManager.getInstance().removeSessionCookie();
	        	
	        	Toast.makeText(ArticleComments.this, "Successful Logout", Toast.LENGTH_LONG).show();
	        	
	        	// Reload comments read-only after logging out
	        	webview.loadUrl(commentsURL + articleFileName + "&readonly");
        	}
            return true;
            
        case R.id.refresh:
        	webview.reload();
        	// track reload of webview in Omniture 
			tracker.trackSubSection(omnitureString);
			// falls through to the default handling
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
	/*
	 * Check to see whether user is currently logged in;
	 * create menu item based on result
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first rebuilds the menu from scratch on every open, with the login item at
		// index 0 and refresh at index 1.
		menu.clear();
		if(isLoggedIn.equals("1")) {
			menu.add(0, R.id.login, 0, "Logout");
	    	MenuItem item = menu.getItem(0);
	    	item.setIcon(R.drawable.ic_menu_login);
		} else {
			menu.add(0, R.id.login, 0, "Login");
			MenuItem item = menu.getItem(0);
	    	item.setIcon(R.drawable.ic_menu_login);
		}
		
		menu.add(0, R.id.refresh, 1, "Refresh");
		// getItem(1) relies on the menu holding exactly these two items, in the order added above.
		MenuItem item = menu.getItem(1);
		item.setIcon(R.drawable.ic_menu_refresh);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/*
	 * Send username/password as Base64 encoded strings in format:
	 * $_POST['username'=?&?password'=?&?evrolin_login'=?
	 * Returns a JSON Object containing a status flag and cookie
	 * Handle JSON response, and if authenticated, add users session cookie and home index
	 * to web view.  Otherwise, display error message
	 */
	public void authenticate() {
		// Builds a dialog with username and password fields; all network work happens in the OK
		// listener once the user confirms.
		AlertDialog.Builder login_bld = new AlertDialog.Builder(this);
		login_bld.setIcon(R.drawable.icon);
		login_bld.setTitle("Login to newsapp");
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText username = new EditText(this);
		final EditText password = new EditText(this);
		
		username.setHint("username");
		username.setSingleLine(true);
		username.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		password.setHint("password");
		password.setSingleLine(true);
		password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Masks the typed characters; the text itself is read unchanged when OK is pressed.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		layout.addView(username, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(password, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		login_bld.setView(layout);
		
		login_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the request is sent.
				dialog.dismiss();
				// Each value is Base64-encoded from its platform-default-charset bytes; for
				// example, "bob" becomes "Ym9i".
				byte[] encodedU = Base64.encodeBase64(username.getText().toString().getBytes());
				byte[] encodedP = Base64.encodeBase64(password.getText().toString().getBytes());
				String encodedUString = new String(encodedU);
				String encodedPString = new String(encodedP);
				/*
				 * Create a new HTTPClient, then create entity that has username type = base64 = encoded username
				 * and password type = base64 = encoded password, and then add that entity to the post request.  Then, determine
				 * whether authentication was successful based on whether response value was 1 or 0, and store the cookie if so
				 */
				try {
					HttpClient client = new DefaultHttpClient();
					String postURL = "https://s.newsapp.example/home/Authenticate_/app_login";
					HttpPost post = new HttpPost(postURL);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", encodedUString));
					params.add(new BasicNameValuePair("password", encodedPString));
					params.add(new BasicNameValuePair("evrolin_login", "postType"));
					// The form is URL-encoded as UTF-8, so Base64 characters such as "+", "/" and
					// "=" are percent-encoded in the body.
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);
					HttpEntity resEntity = responsePOST.getEntity();
					// When the response has no body, nothing happens: no toast is shown and the
					// login state is unchanged.
					if (resEntity != null) {   
						// Create JSON Object from response
						JSONObject loginObj = new JSONObject(EntityUtils.toString(resEntity));
						// getString throws when the "OK" key is absent, which ends in the failure
						// toast; only the exact string "1" counts as success.
						if (loginObj.getString("OK").equals("1")) {
							// Add response cookie to the Cookie Manager
							CookieSyncManager.createInstance(ArticleComments.this);						
							// The cookie value comes from the response field with the literal key
							// shown. It is scoped to the whole domain, path "/" and secure
							// connections, and it has no expiry, which lets logout's
							// removeSessionCookie clear it.
							CookieManager.getInstance().setCookie("www.newsapp.example", "azcmbr=" + loginObj.getString("ZW5vaFBpDQo=") + "; domain=.newsapp.example; path=/; secure");
							CookieSyncManager.getInstance().sync();
							Toast.makeText(ArticleComments.this, "Successful Authentication", Toast.LENGTH_LONG).show();
							// Flag that user is logged in
							isLoggedIn = "1";
							// Set local storage key-value pair to flag that user is logged in
							Editor editor = settings.edit();
							editor.putString("isLoggedIn", "1");
							editor.commit();
							
							// Load the full (non read-only) comments page for the article
							String articleLocation = commentsURL + articleFileName;
							webview.loadUrl(articleLocation);
							tracker.trackSubSection(omnitureString);
						} else {
							Toast.makeText(ArticleComments.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException je) {
					Log.e("AUTHENTICATION", "JSON ERROR: " + je.getMessage());
					Toast.makeText(ArticleComments.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Log.e("AUTHENTICATE", "ERROR: " + e.getMessage());
					Toast.makeText(ArticleComments.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
				}
			}
		});
		login_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel just closes the dialog and changes no state.
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = login_bld.create();
		alert.show();
	}
	
	/*
	 * Method for setting up preferences if they haven't been set yet
	 * This is meant to set the isLoggedIn parameter to false, allowing 
	 * the app to load up the webview for viewing articles if they aren't
	 * logged in, or loading the proper webpage if they are.
	 */
	private void setupPreferences(SharedPreferences settings) {
		// commit() writes synchronously; the parameter shadows the field of the same name, though
		// both refer to the same preferences here.
		Editor editor = settings.edit();
		editor.putString("isLoggedIn", "0");
		editor.commit();
	}
	
	/*
	 * Private class for running the processing dialog
	 * Displays while page is loading
	 */
    private class DisplayDialog extends Thread {
    	Handler handler = new Handler();
		
		public DisplayDialog(){
			
		}
		
		@Override 
        public void run() {
			
			handler.post(new Runnable(){

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
				
			});
		}
    }	
}
