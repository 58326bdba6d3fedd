/*
 * Runs the main screen of a news reader as one list activity. Tab buttons pick a content kind:
 * articles, calendar, photos, video or favorites. Sub-navigation buttons and dialogs pick a feed
 * URL, and getArticles parses that feed through a LongRunningActionDispatcher whose completion
 * callback, onLongRunningActionFinished, builds the adapter for the list being shown. The fields
 * url, section, typein and typeinUrl carry the current choice between click handlers, the refresh
 * menu and the tracker calls, and headlines is shared by article and calendar results. Weather,
 * login state, the push preference, favorites and ads are also set up in onCreate, which must bind
 * every view before its first fetch runs.
 */
package com.evrolin.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener;
import com.admarvel.android.ads.Utils.ErrorReason;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DroidContainer extends ListActivity implements LongRunningActionCallback<Void>, AdMarvelViewListener{
	/**
	 * Fling thresholds used by MyGestureDetector.onFling. A swipe counts only if its horizontal
	 * travel exceeds 220 pixels, its vertical drift stays within 250 pixels and its horizontal
	 * speed exceeds 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 220;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    /**
     * Prefix joined with section for every tracker call, so the tracked name follows whatever
     * section holds at the moment of the call.
     */
    private static final String omnitureSectionString = "evrolin News Android Section: ";
    
    /**
     * Feed for the current article section. The nav buttons and getSubNavArticles overwrite it,
     * and the subsection dialog fetches whatever it holds once getSubNavArticles has run.
     */
    private String url = "http://www.news.example/rss/feeds/mainbreakingandnews.txt.json";
    private String _zipcode;
    /**
     * Temperature text with a degree sign, filled by setupWeather and forwarded to Article screens
     * as the temp extra. It stays null if weather never loads.
     */
    private String temp;
    /**
     * Current section name. It chooses the list in the subsection dialog and which remembered row
     * gets updated, and it is appended to tracker names.
     */
    private String section = "Top News";
    private ParseJSON parser = new ParseJSON();
    /**
     * Parsed result of the last fetch that was neither video nor photos. It therefore holds
     * article headlines or calendar results, whichever was fetched last, and both the article and
     * calendar click handlers read it.
     */
    private JSONArray headlines;
    /**
     * Only the entries whose url passed the filter in getArticles, packed from index 0, so the
     * video list positions line up with it.
     */
    private JSONArray videoHeadlines;
    private JSONArray photoHeadlines;
    private GestureDetector gestureDetector;
    private SharedPreferences shared_settings;
    
    /**
     * Rebuilt on every fetch completion. The main list click handler asks it for the item view
     * type that shifts the clicked position.
     */
    private SeparatedListAdapter adapter;
    private SeparatedListAdapter seAdapter;
    private CalendarListAdapter c_adapter;
    private ArrayAdapter<?> subnav_adapter;
    private ListView list;
    private ListView videoList;
    private ListView photoList;
    private ListView favoritesList;
    private ListView calendarList;
    private Favorites favs;
    private Tracker tracker;
    private Settings settings;
    private ImageLoader imageLoader;
    /**
     * Favorites in display order, articles first and then videos, refilled by setupFavoritesList
     * each time the list is built.
     */
    private ArrayList<JSONObject> deleteFavsArray = new ArrayList<JSONObject>();
    
    private RelativeLayout menuHolder;
    private RelativeLayout navContainer;
    private RelativeLayout subNavHolder;
    private RelativeLayout weatherLayout;
    
    private TextView subNavTitle;
    private TextView weatherTemp;
    /**
     * Replaced by a new instance on every getArticles call.
     */
    private LongRunningActionDispatcher<Void> dispatcher;
    private WeatherService weatherService;
    
    private HorizontalScrollView articleScrollContainer;
    private HorizontalScrollView photoScrollContainer;
    private HorizontalScrollView calendarScrollContainer;
    
    private ImageButton subnavButton;
    private ImageButton searchButton;
    private ImageButton member;
    
    private ImageView weatherIcon;
    private ImageView rightArrow;
    private ImageView leftArrow;
    
    private Button articles;
    private Button video;
    private Button photos;
    private Button favorites;
    private Button topnews;
    private Button morenews;
    private Button sports;
    private Button entertainment;
    private Button local;
    private Button money;
    private Button style;
    private Button topphotos;
    private Button news;
    private Button photocommunity;
    private Button photopets;
    private Button phototravel;
    private Button photostyle;
    private Button photonightlife;
    private Button photosports;
    private Button calevents;
    private Button caldinning;
    private Button calnightlife;
    private Button calmovies;
    private Button calendar;
    
    /**
     * Drawable id chosen by setupWeather from the current condition and forwarded to Article
     * screens as iconInt. It is 0 until weather resolves.
     */
    private int imgResID = 0;
    /**
     * Last chosen row of each section's subsection dialog, used to preselect that row.
     * initSubNavPositions resets them whenever a top nav button is pressed.
     */
    private int morePos = 0;
    private int sportsPos = 0;
    private int entertainmentPos = 0;
    private int localPos = 0;
    private int subNavPosition = 0;
    /**
     * Stored by the subsection dialog when section is Slideshows.
     */
    private int slidePos = 0;
    /**
     * Horizontal offset past which onScroll hides the right arrow. The articles tab sets 300 and
     * the photos tab sets 350.
     */
    private int scrollMax = 300;
    
    /**
     * Count of sections added by the last setupFavoritesList run: 0, 1 or 2.
     */
    private int numSections = 0;
    
    /**
     * Kind and URL of the most recent getArticles call. The refresh menu replays them, and
     * onLongRunningActionFinished reads typein to choose which list to fill.
     */
    private String typein = "";
    private String typeinUrl = url;
    
    /**
     * Calendar category set by the calendar sub nav buttons. The refine-search dialog picks its
     * URL family by it, and CalendarResult receives it as category.
     */
    private String calSearchType = "Events";
    private String calSearchURL = "";
    private String curr_version = "";
    private String curr_version_name = "";
    
    /**
     * Preference key whose value is on or off for push notifications. Reads default to on.
     */
    private static String NOTIFY = "NOTIFY";
    protected static boolean register = false;
    private static final int ARTICLE_FAVORITE = 0;
    private static final int ARTICLE = 1;
    public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";
    
    /**
     * Number passed to CalendarResult as searchType, set by the calendar sub nav buttons: events
     * 4, dining 1, nightlife 2, movies 3.
     */
    private int calType = 4;
    /**
     * String flag, 1 when logged in and 0 otherwise, mirrored in the isLoggedIn preference.
     * onPrepareOptionsMenu labels the login item from it.
     */
    private String isLoggedIn = "0";
    
    /**
     * Read in onCreate and again when the settings dialog opens, defaulting to on.
     */
    private String shouldNotify = null;
    
    public static final String PREFS_NAME = "Preferences";
    public static final String LAST_VERSION_KEY = "last_version";
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so the title bar is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        shared_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);        
        shouldNotify = shared_settings.getString(NOTIFY, "on");
        
        // Looks up this app's own package for its version code and name. If the lookup fails, both
        // strings stay empty.
        PackageInfo p_info = null;
        try {
			p_info = getPackageManager().getPackageInfo("com.evrolin.android", PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e1) {
		}
        if(p_info != null){
            curr_version = "" + p_info.versionCode;
            curr_version_name = "" + p_info.versionName;
        }
        
        // The stored default 0 does not match a real version code, so the changelog dialog shows
        // on first launch and after each upgrade. The running code is then written back. Example:
        // stored 0 and running 12 shows the dialog and stores 12, so the next launch skips it.
        String last_version = shared_settings.getString(LAST_VERSION_KEY, "0");
        Log.i("Version", "Current version: " + curr_version + "\nLast version: " + last_version);
        if(!curr_version.equals(last_version)){
    	    AlertDialog alertDialog = new AlertDialog.Builder(DroidContainer.this).create();
    	    alertDialog.setTitle("Changes in revision " +curr_version);
    	    alertDialog.setMessage(getString(R.string.changelog));
    	    alertDialog.setIcon(R.drawable.icon);
    	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
  	  		}
    	    });
    	    alertDialog.show();
    	    SharedPreferences.Editor prefs_editor = shared_settings.edit();
    	    prefs_editor.putString(LAST_VERSION_KEY, curr_version);
    	    prefs_editor.commit();
        }
              
        // Keys typed on this screen start a local search.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        imageLoader = new ImageLoader(this);
        
        favs = new Favorites(this);
        settings = new Settings(this);
        // Initial zip used for weather and passed to the Weather screen. Calendar handlers re-read
        // the setting on each click instead.
        _zipcode = settings.getValue("zip");
        tracker = new Tracker(this);
        // The five lists share one screen area. Each tab handler shows one of them and hides the
        // others.
        list = (ListView)findViewById(android.R.id.list);
        favoritesList = (ListView)findViewById(R.id.favoritesList);
        photoList = (ListView)findViewById(R.id.photoList);
        videoList = (ListView)findViewById(R.id.videoList);
        calendarList = (ListView)findViewById(R.id.calendarList);
        
        subNavTitle = (TextView)findViewById(R.id.subNavTitle);
        // Every top nav button follows the same order: clear all nav selections, select itself,
        // set url and section, show or hide the subsection bar, reset the remembered rows, and
        // then fetch, load an ad and track only when a network is connected. Otherwise it shows
        // the connection dialog.
        topnews = (Button)findViewById(R.id.TopNews);
        topnews.setSelected(true);
        topnews.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		topnews.setSelected(true);
	        	url = "http://www.news.example/rss/feeds/mainbreakingandnews.txt.json";
	    		section = "Top News";
	    		subNavHolder.setVisibility(View.GONE);
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Starts on the our-picks feed, which is row 0 of the More News subsection list, so it
        // agrees with morePos being reset to 0.
        morenews = (Button)findViewById(R.id.MoreNews);
        morenews.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		morenews.setSelected(true);
        		url = "http://www.news.example/rss/feeds/ourpicks.txt.json";
	    		section = "More News";
	    		subNavTitle.setText("MORE NEWS");
	    		subNavHolder.setVisibility(View.VISIBLE);
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Starts on the feed that is row 0 of the Sports subsection list, matching sportsPos reset
        // to 0.
        sports = (Button)findViewById(R.id.Sports);
        sports.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		sports.setSelected(true);
        		url = "http://www.news.example/rss/feeds/azsports.txt.json";
	    		section = "Sports";
	    		subNavHolder.setVisibility(View.VISIBLE);
	    		subNavTitle.setText("SPORTS");
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Starts on the feed that is row 0 of the Entertainment list, matching entertainmentPos
        // reset to 0.
        entertainment = (Button)findViewById(R.id.Entertainment);
        entertainment.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		entertainment.setSelected(true);
        		url = "http://www.news.example/rss/feeds/mainevents.txt.json";
	    		section = "Entertainment";
	    		subNavHolder.setVisibility(View.VISIBLE);
	    		subNavTitle.setText("ENTERTAINMENT");
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Starts on the feed that getSubNavArticles gives for Local News row 6, which is why
        // initSubNavPositions sets localPos to 6.
        local = (Button)findViewById(R.id.Local);
        local.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		local.setSelected(true);
        		url = "http://www.news.example/rss/feeds/phoenix.txt.json";
	    		section = "Local News";
	    		subNavHolder.setVisibility(View.VISIBLE);
	    		subNavTitle.setText("LOCAL NEWS");
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Money and Style have no subsection list, so the subsection bar is hidden.
        money = (Button)findViewById(R.id.Money);
        money.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		money.setSelected(true);
        		url = "http://www.news.example/rss/feeds/business.txt.json";
	    		section = "Money";
	    		subNavHolder.setVisibility(View.GONE);
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        style = (Button)findViewById(R.id.Style);
        style.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		style.setSelected(true);
        		url = "http://www.news.example/rss/feeds/fashionfeatures.txt.json";
	    		section = "Style";
	    		subNavHolder.setVisibility(View.GONE);
	    		initSubNavPositions();
	    		if(haveInternet()){
	    			getArticles(url,"articles");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        
        /* PHOTOS SUB NAV ELEMENTS */
        
        topphotos = (Button)findViewById(R.id.TopPhotos);
        // Photo sub nav buttons leave section unchanged, so tracking reports the value the photos
        // tab set. They fetch as photos, so the result lands in photoHeadlines.
        topphotos.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		topphotos.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_general.json";	    		
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        news = (Button)findViewById(R.id.News);
        news.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		news.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_news.json";	    		
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        photosports = (Button)findViewById(R.id.PhotoSports);
        photosports.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		photosports.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_sports.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        photonightlife = (Button)findViewById(R.id.Nightlife);
        photonightlife.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		photonightlife.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_entertainment.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        photostyle = (Button)findViewById(R.id.PhotoStyle);
        photostyle.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		photostyle.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_style.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        photocommunity = (Button)findViewById(R.id.PhotoCommunity);
        photocommunity.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		photocommunity.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_community.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        photopets = (Button)findViewById(R.id.PhotoPets);
        photopets.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		photopets.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_pets.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1,"news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        phototravel = (Button)findViewById(R.id.PhotoTravel);
        phototravel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		phototravel.setSelected(true);
        		url = "http://i.news.example/rss/feeds/commphotos_travel.json";
	    		if(haveInternet()){
	    			getArticles(url,"photos");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        
        /* CALENDAR SUB NAV ELEMENTS */
        
        calevents = (Button)findViewById(R.id.CalEvents);
        // Calendar sub nav buttons rebuild the search URL from the saved zip on every click. They
        // record calType and the category for CalendarResult and the refine dialog, and fetch as
        // calendar so results land in headlines. Events searches with an empty keyword.
        calevents.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		calevents.setSelected(true);
        		url = "http://www.news.example/thingstodo/events/search/events_json.php?todowhat="+ 
        				"&todowhere=" + settings.getValue("zip") +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
        			    		
        		calType = 4;
        		setCalendarSearchType("Events");
	    		if(haveInternet()){
	    			subNavTitle.setText("EVENTS");
	    			getArticles(url,"calendar");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // Dining searches by zip only, with no date or keyword parameters.
        caldinning = (Button)findViewById(R.id.CalDinning);
        caldinning.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		caldinning.setSelected(true);
        		url = "http://www.news.example/thingstodo/dining/search/restaurants_json.php?todowhere=" + settings.getValue("zip");
	    		calType = 1;
        		setCalendarSearchType("Dining");
	    		if(haveInternet()){
	    			subNavTitle.setText("DINING");
	    			getArticles(url,"calendar");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        calnightlife = (Button)findViewById(R.id.CalNightlife);
        calnightlife.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		calnightlife.setSelected(true);
        		url = "http://www.news.example/thingstodo/bars/search/bars_json.php?todowhere=" + settings.getValue("zip");
        		calType = 2;
        		setCalendarSearchType("Nightlife");
	    		if(haveInternet()){
	    			subNavTitle.setText("NIGHTLIFE");
	    			getArticles(url,"calendar");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        calmovies = (Button)findViewById(R.id.CalMovies);
        calmovies.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		initNavButtons();
        		calmovies.setSelected(true);
        		url = "http://www.news.example/thingstodo/movies/search/json.php?todowhere=" + settings.getValue("zip") +
        		"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
        		calType = 3;
        		setCalendarSearchType("Movies");
	    		if(haveInternet()){
	    			subNavTitle.setText("MOVIES");
	    			getArticles(url,"calendar");
	    			displayAd(1, "news");
	    			tracker.trackMenus(omnitureSectionString + section);
	    		} else {
	    			showNoConnection();
	    			Log.d("NEWS","NO CONNECTION");
	    		}
        	}
        });
        // The member button shows the selected state while logged in. authenticate installs its
        // click listener later in onCreate.
        member = (ImageButton)findViewById(R.id.member);
        rightArrow = (ImageView)findViewById(R.id.rightArrow);
        leftArrow = (ImageView)findViewById(R.id.leftArrow);
        
        searchButton = (ImageButton)findViewById(R.id.searchButton);
        // Search opens with request code 1, so on return onActivityResult only re-tracks the
        // section and syncs the member button.
        searchButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		Intent myIntent = new Intent();
                myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Search");
                startActivityForResult(myIntent, 1);
        	}
        });
        subnavButton = (ImageButton)findViewById(R.id.subnavButton);
        subnavButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Picks the subsection list and the preselected row from section. For any section
        		// other than these four, subnav_adapter and subNavPosition keep whatever the
        		// previous dialog used.
        		AlertDialog.Builder subnav_bld = new AlertDialog.Builder(DroidContainer.this);
        		subnav_bld.setIcon(R.drawable.icon);
        		if(section.equals("More News")){
        			subNavPosition = morePos;
        			subnav_adapter = ArrayAdapter.createFromResource(
        					getApplicationContext(), R.array.more_news,android.R.layout.select_dialog_singlechoice);
        		} else if(section.equals("Sports")){
        			subNavPosition = sportsPos;
        			subnav_adapter = ArrayAdapter.createFromResource(
        					getApplicationContext(), R.array.sports, android.R.layout.select_dialog_singlechoice);
        		} else if(section.equals("Entertainment")){
        			subNavPosition = entertainmentPos;
        			subnav_adapter = ArrayAdapter.createFromResource(
        					getApplicationContext(), R.array.entertainment, android.R.layout.select_dialog_singlechoice);
        		} else if(section.equals("Local News")){
        			subNavPosition = localPos;
        			subnav_adapter = ArrayAdapter.createFromResource(
        					getApplicationContext(), R.array.local, android.R.layout.select_dialog_singlechoice);
        		}
        		// The calendar refines its search by zip and keyword instead of a subsection list
        		if(section.equals("Calendar")){
        			// The calendar dialog holds two fields side by side. OK builds a new search
        			// URL, and Cancel only closes the dialog.
        			subnav_bld.setTitle("Refine Search");
        			LinearLayout fl = new LinearLayout(DroidContainer.this);
        			final EditText zip = new EditText(DroidContainer.this);
        			final EditText keyword = new EditText(DroidContainer.this);
        			calSearchType = getCalendarSearchType();
        			zip.setHint("Enter New Zip");
        			zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        			// The zip field accepts digits only and is capped at five characters by a
        			// length filter.
        			int maxLength = 5;
        			InputFilter[] FilterArray = new InputFilter[1];
        			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        			zip.setFilters(FilterArray);        		    
        			keyword.setHint("Enter Keyword");
        			fl.addView(zip);
        			fl.addView(keyword);
        			subnav_bld.setView(fl);
        			subnav_bld.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    		            public void onClick(DialogInterface d, int which) {
    		                d.dismiss();
    		                String returnZip = zip.getText().toString();
    		                // The keyword is URI-encoded so spaces and symbols survive in the
    		                // query string, while the zip is inserted as typed.
    		                String returnKeyWord = Uri.encode(keyword.getText().toString());
    		                // Only zips beginning with 8 are searched. Any other zip gets a toast
    		                // and no fetch.
    		                if(!returnZip.startsWith("8")){
    		                	Toast.makeText(DroidContainer.this, "Cannot search for zip codes outsite Arizona",Toast.LENGTH_LONG).show();
    		                } else {
    			                // The URL family follows the category last set by a calendar sub
    			                // nav button. If no branch matches, calSearchURL keeps its
    			                // previous value.
    			                if(calSearchType.equals("Events")){
    			                	calSearchURL = "http://www.news.example/thingstodo/events/search/events_json.php?todowhat="+ 
    			    	    			returnKeyWord + "&todowhere=" + returnZip +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
    			                } else if(calSearchType.equals("Dining")){
    			                	calSearchURL = "http://www.news.example/thingstodo/dining/search/restaurants_json.php?todowhat="+ 
    			                			returnKeyWord + "&todowhere=" + returnZip +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
    			                } else if(calSearchType.equals("Nightlife")){
    			                	calSearchURL = "http://www.news.example/thingstodo/bars/search/bars_json.php?todowhat="+ 
    			                			returnKeyWord + "&todowhere=" + returnZip +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
    			                } else if(calSearchType.equals("Movies")){
    			                	calSearchURL = "http://www.news.example/thingstodo/movies/search/json.php?todowhat="+ 
    			                			returnKeyWord + "&todowhere=" + returnZip +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
    			                }
    			                getArticles(calSearchURL,"calendar");
    		                }
    		            }});
        			subnav_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
    		            public void onClick(DialogInterface d, int which) {
    		                d.dismiss();
    		            }});
        		} else {
        			subnav_bld.setTitle("Select Subsection");
        			// Choosing a row first lets getSubNavArticles rewrite url and the title, then
        			// reloads url as articles, then remembers the row for the next dialog. Rows
        			// that open another screen leave url unchanged, so the current feed is fetched
        			// again behind that screen.
        			subnav_bld.setSingleChoiceItems(subnav_adapter,subNavPosition,new DialogInterface.OnClickListener(){
        				public void onClick(DialogInterface dialog,int item){
        					dialog.dismiss();
        					getSubNavArticles(section,item);
        					getArticles(url,"articles");
        					if(section.equals("More News"))
        						morePos = item;
        					if(section.equals("Sports"))
        						sportsPos = item;
        					if(section.equals("Entertainment"))
        						entertainmentPos = item;
        					if(section.equals("Local News"))
        						localPos = item;
        					if(section.equals("Slideshows"))
        						setSlidePos(item);
        					tracker.trackSubSection(omnitureSectionString + section);
        				}
        			});
        		}
        		AlertDialog alert = subnav_bld.create();
        		alert.show();
        	}
        });
        // Tapping the weather area opens the Weather screen for the zip loaded at startup or saved
        // in settings.
        weatherLayout = (RelativeLayout)findViewById(R.id.weatherLayout);
        weatherLayout.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		Intent weatherIntent = new Intent();
        		weatherIntent.setClassName("com.evrolin.android", "com.evrolin.android.Weather");
        		weatherIntent.putExtra("zipcode",_zipcode);
        		startActivity(weatherIntent);
        	}        	
        });
        weatherIcon = (ImageView)findViewById(R.id.weatherIcon);
        weatherTemp = (TextView)findViewById(R.id.weatherTemp);
        weatherService = new WeatherService();
        // Needs weatherIcon and weatherTemp bound first, since it writes to both.
        setupWeather();
        
        menuHolder = (RelativeLayout)findViewById(R.id.menuLayout);
        navContainer = (RelativeLayout)findViewById(R.id.navContainer);
        subNavHolder = (RelativeLayout)findViewById(R.id.submenuLayout);
        
        // Starts hidden because the default Top News section has no subsections.
        subNavHolder.setVisibility(View.GONE);
       
        articles = (Button)findViewById(R.id.ArticlesBtn);
        articles.setSelected(true);
        articles.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Returns to the news tab. It resets tab and nav selection, shows the article nav
        		// strip scrolled to the start, sets the right-arrow threshold to 300, shows only
        		// the main list and reloads the top feed.
        		initButtons(view);
        		initNavButtons();
        		buildMenu("article");
        		topnews.setSelected(true);
        		setScrollXMax(300);
        		
        		menuHolder.setVisibility(View.VISIBLE);
        		navContainer.setVisibility(View.VISIBLE);
        		if(section.equals("Top News") || section.equals("World/Nation") || section.equals("Style")){
        			subNavHolder.setVisibility(View.GONE);
        		} else {
        			subnavButton.setImageResource(R.drawable.modalsubbtn);
        			subNavHolder.setVisibility(View.VISIBLE);
        		}
        		rightArrow.setVisibility(View.VISIBLE);
        		list.setVisibility(View.VISIBLE);
        		favoritesList.setVisibility(View.GONE);
        		videoList.setVisibility(View.GONE);
        		photoList.setVisibility(View.GONE);
        		calendarList.setVisibility(View.GONE);
        		subNavHolder.setVisibility(View.GONE);
        		section = "TOP NEWS";
        		String mainurl = "http://www.news.example/rss/feeds/mainbreakingandnews.txt.json";
        		getArticles(mainurl,"articles");
        		tracker.trackTabs(omnitureSectionString + "News");
        		displayAd(1,"news");
        	}
        });
        calendar = (Button)findViewById(R.id.CalendarBtn);
        calendar.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Calendar tab: a saved zip not beginning with 8 gets an empty list under a No
        		// results returned section instead of a fetch. Otherwise events for that zip load
        		// and the row click handler is installed.
        		initButtons(view);
        		menuHolder.setVisibility(View.VISIBLE);
        		navContainer.setVisibility(View.VISIBLE);
        		subnavButton.setImageResource(R.drawable.modalrefinesearchbtn);
        		subNavHolder.setVisibility(View.VISIBLE);
        		list.setVisibility(View.GONE);
        		favoritesList.setVisibility(View.GONE);
        		videoList.setVisibility(View.GONE);
        		photoList.setVisibility(View.GONE);
        		leftArrow.setVisibility(View.GONE);
        		rightArrow.setVisibility(View.GONE);
        		section = "Calendar";
        		subNavTitle.setText("EVENTS");
        		buildMenu("calendar");
        		
        		calevents.setSelected(true);
        		String currentZip = settings.getValue("zip");
        		if(!currentZip.startsWith("8")){
        			Toast.makeText(DroidContainer.this, "Cannot search outsite Arizona, please change your zip setting",Toast.LENGTH_LONG).show();
        			SeparatedListAdapter adapter = new SeparatedListAdapter(DroidContainer.this);
        			JSONArray empty = new JSONArray();
        			adapter.addSection("No results returned", new ArticleListAdapter(DroidContainer.this, empty));
        			calendarList.setAdapter(adapter);
        			adapter.notifyDataSetChanged();
        		} else {
        			final String calurl = "http://www.news.example/thingstodo/events/search/events_json.php?todowhat="+ 
        					"&todowhere=" + currentZip +"&todowhen=today&todoresultpage=1&todotheaterresultcount=&todosort=";
        			getArticles(calurl,"calendar");
        			tracker.trackTabs(omnitureSectionString + "Calendar");
        			displayAd(1, "news");
        			calendarList.setVisibility(View.VISIBLE);
        			// Sends the whole result set as JSON with a 1-based position, so tapping the
        			// first of 12 results sends leftNum 1 and rightNum 12. Any exception while
        			// launching is printed, and the activity stays open.
        			calendarList.setOnItemClickListener(new OnItemClickListener() {
        				@Override
        				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
        						long arg3) {
        					try {
        						Intent myIntent = new Intent();
        		        		myIntent.setClassName("com.evrolin.android", "com.evrolin.android.CalendarResult");
        		        		myIntent.putExtra("result", headlines.toString());
        		        		myIntent.putExtra("searchType",calType);
        		        		myIntent.putExtra("category", getCalendarSearchType());
        		        		myIntent.putExtra("leftNum",position+1);
        		        		myIntent.putExtra("rightNum",headlines.length());
        		        		myIntent.putExtra("calurl", calurl);
        		        		startActivityForResult(myIntent,1);
        		        		tracker.trackWithPageName(omnitureSectionString + "Calendar Detail View", "calendar");
        					} catch(Exception e){
        						e.printStackTrace();
        					}
        					
        				}            			
        			});        			
        		}        		
        	}
        });
        photos = (Button)findViewById(R.id.PhotosBtn);
        photos.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Photos tab: the left arrow is made invisible, which keeps its layout space, and
        		// the photo strip opens scrolled to the start with a right-arrow threshold of 350.
        		initButtons(view);
        		menuHolder.setVisibility(View.VISIBLE);
        		navContainer.setVisibility(View.VISIBLE);
        		subNavHolder.setVisibility(View.GONE);
        		rightArrow.setVisibility(View.VISIBLE);
        		leftArrow.setVisibility(View.INVISIBLE);
        		section = "Slideshows";
        		subNavTitle.setText(section);
        		topphotos.setSelected(true);
        		list.setVisibility(View.GONE);
        		favoritesList.setVisibility(View.GONE);
        		videoList.setVisibility(View.GONE);
        		calendarList.setVisibility(View.GONE);
        		setScrollXMax(350);
        		buildMenu("photos");
        		
        		final String photourl = "http://i.news.example/rss/feeds/commphotos_general.json";
        		getArticles(photourl,"photos");
        		tracker.trackTabs(omnitureSectionString + "Photos");
        		displayAd(1, "news");
        		photoList.setVisibility(View.VISIBLE);
        		// Reads the tapped entry from photoHeadlines by position and passes its
        		// collectionID and title. A missing key is logged, and nothing opens.
        		photoList.setOnItemClickListener(new OnItemClickListener(){
        			@Override
        			public void onItemClick(AdapterView<?> arg0, View arg1,
        					int position, long arg3) {
        				try {
        					JSONObject headline = photoHeadlines.getJSONObject(position);
        					Intent myIntent = new Intent();
        	        		myIntent.setClassName("com.evrolin.android", "com.evrolin.android.SlideShow");
        	        		myIntent.putExtra("collectionID", headline.getString("collectionID"));
        	        		myIntent.putExtra("title", headline.getString("title"));
        	        		startActivityForResult(myIntent,1);
        				} catch(JSONException je){
        					Log.d("VIDEO","JSON ERROR: " + je.getMessage());
        				}		
        			}
        		});
        		
        	}
        });
        video = (Button)findViewById(R.id.VideoBtn);
        video.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Video has no sub navigation, so the nav container and both arrows are hidden.
        		initButtons(view);
        		menuHolder.setVisibility(View.VISIBLE);
        		rightArrow.setVisibility(View.GONE);
        		leftArrow.setVisibility(View.GONE);
        		section = "Videos";
        		navContainer.setVisibility(View.GONE);      		
        		subNavHolder.setVisibility(View.GONE);
        		list.setVisibility(View.GONE);
        		favoritesList.setVisibility(View.GONE);
        		photoList.setVisibility(View.GONE);
        		calendarList.setVisibility(View.GONE);
        		final String videourl = "http://i.news.example/rss/feeds/brightcove_iphone_videos.json";
        		getArticles(videourl,"video");
        		tracker.trackTabs(omnitureSectionString + "Videos");
        		displayAd(1, "news");
        		videoList.setVisibility(View.VISIBLE);
        		// Indexes the filtered videoHeadlines. The optional description and video URL
        		// default to empty strings, so VideoPlayer always receives both extras. A missing
        		// url, title or thumbnail key is logged, and nothing opens.
        		videoList.setOnItemClickListener(new OnItemClickListener(){
        			@Override
        			public void onItemClick(AdapterView<?> arg0, View arg1,
        					int position, long arg3) {
        				try {
        					JSONObject tempObj = (JSONObject) videoHeadlines.get(position);
        					Intent myIntent = new Intent();
        	        		myIntent.setClassName("com.evrolin.android", "com.evrolin.android.VideoPlayer");
        	        		myIntent.putExtra("url", tempObj.getString("url"));
        	        		myIntent.putExtra("title",tempObj.getString("title"));
        	        		myIntent.putExtra("mobilethumb", tempObj.getString("thumbnail_still_url"));
        	        		if(tempObj.has("short_description")){
        	        			myIntent.putExtra("short_description", tempObj.getString("short_description"));
        	        		} else {
        	        			myIntent.putExtra("short_description", "");
        	        		}
        	        		if(tempObj.has("evrolin_video_url")){
        	        			myIntent.putExtra("evrolin_video_url", tempObj.getString("evrolin_video_url"));
        	        		} else {
        	        			myIntent.putExtra("evrolin_video_url", "");
        	        		}
        	        		startActivityForResult(myIntent,1);
        				} catch(JSONException je){
        					Log.d("VIDEO","JSON ERROR: " + je.getMessage());
        				}		
        			}
        		});        		
        	}
        });
        favorites = (Button)findViewById(R.id.FavoritesBtn);
        favorites.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view){
        		// Favorites tab: it re-reads the stored favorites each time, so edits made
        		// elsewhere show up.
        		initButtons(view);
        		section  = "favorites";
        		menuHolder.setVisibility(View.VISIBLE);
        		subNavHolder.setVisibility(View.GONE);
        		navContainer.setVisibility(View.GONE);
        		videoList.setVisibility(View.GONE);
        		photoList.setVisibility(View.GONE);
        		calendarList.setVisibility(View.GONE);
        		list.setVisibility(View.GONE);
        		String favFile = favs.readFavorites();
        		setupFavoritesList(favFile);
        		// Favorite screens open with request code 0, which makes onActivityResult rebuild
        		// the favorites list on return. Videos use the filename, headline and mobilethumb
        		// keys. Articles send the whole article favorites array with the tapped position
        		// as leftNum, unshifted.
        		favoritesList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						try {
							JSONObject tempObj = (JSONObject)favoritesList.getAdapter().getItem(position);                    					
		            		if(tempObj.getString("type").equals("video")){
		            			try {
				                    Intent myIntent = new Intent();
				                    myIntent.setClassName("com.evrolin.android", "com.evrolin.android.VideoPlayer");
				                    myIntent.putExtra("url", tempObj.getString("filename"));
				                    myIntent.putExtra("title", tempObj.getString("headline"));
				                    myIntent.putExtra("mobilethumb", tempObj.getString("mobilethumb"));
				                    startActivityForResult(myIntent,0);
		            			} catch(JSONException je){
        	    	            	Log.d("CLICKED VIDEO", "ERROR: " + je.getMessage());
							}
		            		} else {
		            			Intent myIntent = new Intent();
		            			JSONArray fArray = favs.getArticleFavorites();
		            			myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Article");
		            			myIntent.putExtra("section", "Favorites");
		            			myIntent.putExtra("leftNum",position);
		            			myIntent.putExtra("rightNum",fArray.length());
		            			myIntent.putExtra("headlines",fArray.toString());
		            			myIntent.putExtra("iconInt",imgResID);
		            			myIntent.putExtra("temp", temp);
		            			myIntent.putExtra("intentType", "favorite");
		            			startActivityForResult(myIntent,0);
	            			}
        				} catch (JSONException je) {
        					Log.d("GETTING TEST FAVORITE","ERROR: " + je.getMessage());
        				}	
        									
					}       			
        		});
        		// Asks for confirmation, then removes the entry by its filename, re-reads the file
        		// and rebuilds the list. Returning true consumes the long press, so no item click
        		// follows it.
        		favoritesList.setOnItemLongClickListener(new OnItemLongClickListener() {
        			@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
        				final int theposition = position;
        				AlertDialog.Builder alertbox = new AlertDialog.Builder(DroidContainer.this);
        				alertbox.setMessage("Remove Favorite?");
        				alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface arg0, int arg1) {
        						JSONObject tempObj = (JSONObject)favoritesList.getAdapter().getItem(theposition);
        						String removeType = "article";
        						try {
									favs.removeFavorite(removeType,tempObj.getString("filename"));
									String newFavFile = favs.readFavorites();
									setupFavoritesList(newFavFile);
								} catch (JSONException je) {
									Log.d("FAVORITES", "LONG CLICK ERROR:" + je.getMessage());
								}
        					}
        				});
        				alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface arg0, int arg1) {
	        					// IGNORE
        					}
        				});
        				alertbox.show();
        				return true;
        			}        			
        		});
        	}
        });
        articleScrollContainer = (HorizontalScrollView)findViewById(R.id.articleScrollContainer);
        photoScrollContainer = (HorizontalScrollView)findViewById(R.id.photoScrollContainer);
        calendarScrollContainer = (HorizontalScrollView)findViewById(R.id.calendarScrollContainer);
        // Only the article strip starts visible. buildMenu later switches which of the three
        // strips shows.
        photoScrollContainer.setVisibility(View.INVISIBLE);
        calendarScrollContainer.setVisibility(View.INVISIBLE);
        
        // Both scrollable strips share one listener that feeds MyGestureDetector. Its onScroll and
        // onFling return false, so the touch listener normally returns false and the scroll view
        // keeps doing its own scrolling.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector.onTouchEvent(event)){
                	 Log.d("GESTURE","EVENT: " + event.getAction());
                	 return true;
                }
                return false;
            }
        };
        articleScrollContainer.setOnTouchListener(gestureListener);
        articleScrollContainer.setSmoothScrollingEnabled(true);
        photoScrollContainer.setOnTouchListener(gestureListener);
        photoScrollContainer.setSmoothScrollingEnabled(true);
        buildMenu("article");
        // Shifts the clicked position by the view type adapter reports before opening Article. A
        // type above 1 subtracts one, type 1 keeps it, and anything lower adds one. Example:
        // position 5 with type 2 sends leftNum 4. The whole headlines array goes along as JSON.
        list.setOnItemClickListener(new OnItemClickListener(){
        	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
        		// Stays null until a non-video, non-photo fetch succeeds, so tapping before then
        		// only shows a toast.
        		if(headlines != null){
                    int i = position;
                    if(adapter.getItemViewType(position) > 1){
                    	i = position-1;
                    } else if(adapter.getItemViewType(position) == 1){
                    	i = position+0;
                    } else {
                    	i = position+1;
                    }
                    Intent myIntent = new Intent();
                    myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Article");
                    myIntent.putExtra("section", section);
                    myIntent.putExtra("leftNum", i);
                    myIntent.putExtra("rightNum", headlines.length());
                    myIntent.putExtra("headlines",headlines.toString());
                    myIntent.putExtra("iconInt",imgResID);
                    myIntent.putExtra("temp", temp);
                    myIntent.putExtra("intentType","article");
                    startActivityForResult(myIntent,1);
    			} else {
    				Toast.makeText(DroidContainer.this,"Network issue, please try a refresh",Toast.LENGTH_LONG).show();
    			}
        	}
        });
        
        // Must run before the member button is clicked, including the performClick from the Login
        // menu item, because it installs that button's listener.
        authenticate();
        // First load uses the default url. The member button is lit only when the stored login
        // flag is 1.
        if(haveInternet()){
        	getArticles(url, "articles");
        	displayAd(1,"news");
        	tracker.trackTabs(omnitureSectionString + "News");
        	if(isAuthenticated()){
        		member.setSelected(true);
        	}
        } else {
        	showNoConnection();
        	Log.d("NEWS","NO CONNECTION");
        }
    }
    
    /**
     * Expects an object with a favorites array whose entries carry type article or video; other
     * types are skipped. Articles and videos each become a section only when non-empty, so
     * numSections ends at 0, 1 or 2. An empty array yields one No Favorites Selected section over
     * an empty list. Malformed JSON is logged, and the list is left as it was.
     */
    public void setupFavoritesList(String favFile){
        try {
            JSONObject tempObj = new JSONObject(favFile);
            JSONArray tempArray = tempObj.getJSONArray("favorites");
            JSONObject currObj;
            ArrayList<JSONObject> articles;
            ArrayList<JSONObject> videos;
            numSections = 0;
            seAdapter = new SeparatedListAdapter(getApplicationContext());
            
            articles = new ArrayList<JSONObject>();
            videos = new ArrayList<JSONObject>();
            deleteFavsArray = new ArrayList<JSONObject>();
            
            if(tempArray.length() != 0){
            	for(int i = 0; i < tempArray.length(); i++){
                    currObj = tempArray.getJSONObject(i);
                    if(currObj.getString("type").equals("article"))
                        articles.add(currObj);
                    else if(currObj.getString("type").equals("video"))
                        videos.add(currObj);
                }
	            if(articles.size() > 0){
	            	seAdapter.addSection("Favorite Articles", new FavoritesListAdapter(this, articles));
	                numSections++;
	            }
	            if(videos.size() > 0){
	            	seAdapter.addSection("Favorite Videos", new FavoritesListAdapter(this, videos));
	                numSections++;
	            }
	            // Fills deleteFavsArray articles first and then videos, the same order the
	            // sections appear in.
	            for(int i = 0; i < articles.size(); i++){
	                deleteFavsArray.add(articles.get(i));
	            }	        
	            for(int i = 0; i < videos.size(); i++){
	                deleteFavsArray.add(videos.get(i));
	            }
	            // Setting the adapter also makes the list visible. onActivityResult hides it again
	            // if another tab is selected.
	            favoritesList.setAdapter(seAdapter);
	            seAdapter.imageLoader.clearCache();
	            seAdapter.notifyDataSetChanged();
	            favoritesList.setVisibility(View.VISIBLE);
            } else {
            	seAdapter.addSection("No Favorites Selected", new FavoritesListAdapter(this, articles));
            	favoritesList.setAdapter(seAdapter);
            	seAdapter.imageLoader.clearCache();
	            seAdapter.notifyDataSetChanged();
	            favoritesList.setVisibility(View.VISIBLE);
            }           
        } catch (JSONException je){
        	Log.d("SETUP", "FAVORITES ERROR:" + je.getMessage());
        }
    }
    
    /**
     * Fetches current conditions for _zipcode. A null result only shows a toast and leaves the
     * previous weather on screen. A missing temperature or condition hides just that view.
     */
    private void setupWeather(){
    	WeatherData weatherData = weatherService.getCurrentConditions("http://www.google.com/ig/api?weather=" + _zipcode);
    	if(weatherData != null){
    		try {
    			if(weatherData.getTemp(0) != null){
	    			// The degree sign comes from decoding an HTML entity. Example: 95 becomes the
	    			// text 95 followed by a degree sign.
	    			temp = weatherData.getTemp(0) + Html.fromHtml("&deg;").toString();
	    			weatherTemp.setText(temp);
	    		} else {
	    			weatherTemp.setVisibility(View.GONE);
	    		}
	    		if(weatherData.getCurrentCondition(0) != null){
	    			// The condition text, lowercased with spaces turned into underscores, is
	    			// looked up as a drawable name: Partly Cloudy becomes partly_cloudy.
	    			// getIdentifier returns 0 when no drawable has that name, and the 0 is stored
	    			// in imgResID.
	    			imgResID = getResources().getIdentifier(weatherData.getCurrentCondition(0).toLowerCase().replace(' ', '_'), "drawable", "com.evrolin.android");
	    			weatherIcon.setImageResource(imgResID);
	    		} else { 
	    			weatherIcon.setVisibility(View.GONE);
	    		}
    		} catch(IndexOutOfBoundsException e){
    			weatherTemp.setVisibility(View.GONE);
    		}
    	} else {
    		Toast.makeText(DroidContainer.this, "Could not update weather conditions", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Request code 0 comes from favorite screens, so the list is rebuilt in case the detail screen
     * changed it, but kept hidden unless the favorites tab is selected. Both codes re-track the
     * current section. The member button is then synced to the stored login state in every case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 0){
            String favFile = favs.readFavorites();
            setupFavoritesList(favFile);
            if(!favorites.isSelected()){
                favoritesList.setVisibility(View.GONE);
            }
            tracker.trackMenus(omnitureSectionString + section);
        } else if(requestCode == 1){
        	tracker.trackMenus(omnitureSectionString + section);
        }
        if(isAuthenticated()){
        	member.setSelected(true);
        } else {
        	member.setSelected(false);
        }
    }
    
    /**
     * Stores the kind and URL for refresh and for the completion callback, then hands a callable
     * to a new dispatcher along with a progress title and message. This activity, which implements
     * the callback interface, is passed in.
     */
    private void getArticles(final String urlin, final String typein){        
    	this.typein = typein;
    	typeinUrl = urlin;
    	dispatcher = new LongRunningActionDispatcher<Void>(this, this);
        dispatcher.startLongRunningAction(new Callable<Void>() {
            public Void call() throws Exception {
            	try {
            		// The callable reads the typein field rather than the parameter. Video results
            		// go to videoHeadlines, photos to photoHeadlines, and everything else,
            		// calendar included, to headlines.
            		if(DroidContainer.this.typein.equals("video")){
            			JSONArray temp_videos = parser.parseJSON(urlin);
            			JSONObject temp_video = new JSONObject();
            			videoHeadlines = new JSONArray();
            			int count = 0;
                		for(int i = 0; i < temp_videos.length(); i++){
                			temp_video = temp_videos.getJSONObject(i);
                			// Keeps only entries whose url contains the marker text, packed at the
                			// next free index. Example: five entries where only the 2nd and 4th
                			// match gives videoHeadlines of length 2.
                			if(temp_video.getString("url").contains("azc-mobile")){
                				videoHeadlines.put(count,temp_video);
                				count++;
                			}
                		}
            		} else if(DroidContainer.this.typein.equals("photos")){
            			photoHeadlines = parser.parseJSON(urlin);
            		} else {
            			headlines = parser.parseJSON(urlin);
            		}            		
            	} catch(Exception e){
            		Log.e("CONTAINER: getArticles",e.getMessage());
            		// Rethrowing lets the dispatcher deliver the failure as the error argument of
            		// onLongRunningActionFinished, which then shows a toast.
            		throw e;
            	}
            	return null;
            }
        }, "Please wait...", "Connecting to server...");
    }
    
    /**
     * Builds the adapter for the list matching typein from the fields the fetch filled. Every
     * branch runs inside the headlines null check, and an error or null headlines only shows a
     * toast.
     */
    public void onLongRunningActionFinished(Void result, Exception error) {
        adapter = new SeparatedListAdapter(this);
        ArrayList<JSONObject> topnews = new ArrayList<JSONObject>();
        ArrayList<JSONObject> breaking = new ArrayList<JSONObject>();
        List<Map<String, ?>> theater = new LinkedList<Map<String, ?>>();
        
        if (error == null){
        	if(headlines != null){
        		for(int i = 0; i < headlines.length(); i++){
	                try {
	                    JSONObject headline = headlines.getJSONObject(i);
	                    // Entries without an isbreaking field land in neither split list; only the
	                    // plain-list path below still shows them.
	                    if(headline.has("isbreaking")){
	                        if(headline.getString("isbreaking").equals("1")){
	                            breaking.add(headline);
	                        } else {
	                            topnews.add(headline);
	                        }
	                    }
	                } catch(JSONException je){
	                	Log.e("ONLONGRUNNING","ERROR: " + je.getMessage());
	                }
            	}
            	if(typein.equals("video")){
            		final VideoListAdapter vAdapter = new VideoListAdapter(this, videoHeadlines);
            		videoList.setAdapter(vAdapter);
            		vAdapter.imageLoader.clearCache();
            		vAdapter.notifyDataSetChanged();
            		imageLoader.clearCache();
            	} else if(typein.equals("photos")){
        			final PhotoListAdapter pAdapter = new PhotoListAdapter(this, photoHeadlines);
        			photoList.setAdapter(pAdapter);
        			pAdapter.imageLoader.clearCache();
        			pAdapter.notifyDataSetChanged();
        			imageLoader.clearCache();
            	} else if(typein == "calendar"){
            		String display = "";
            		try {
            			// An empty calendar result shows a single No results returned section.
            			if(headlines.length() == 0){
        					adapter.addSection("No results returned", new ArticleListAdapter(DroidContainer.this, headlines));
        					calendarList.setAdapter(adapter);
        				} else if(headlines.getJSONObject(0).has("theater_name")){
	            			for(int i = 0; i < headlines.length(); i++){
	            				JSONObject headline = headlines.getJSONObject(i);
	            				if(display == ""){
	            					display = headline.getString("theater_name");
	            				} else {
	            					if(!headline.getString("theater_name").equals(display)){
		            					adapter.addSection(display,new SimpleAdapter(this, theater, R.layout.list_complex, 
		            	                		new String[] { ITEM_TITLE, ITEM_CAPTION },new int[] { R.id.list_complex_title, R.id.list_complex_caption }
		            	            		));
		            					theater = new LinkedList<Map<String, ?>>();
		            				}
	            					display = headline.getString("theater_name");
	            				}         				
	            				// Each row shows the title and showtimes through createItem's two
	            				// keys.
	            				theater.add(createItem((headline.getString("official_title")),headline.getString("display_showtimes")));
	            			}
	            			//ADD LAST ADAPTER
	    					adapter.addSection(display,new SimpleAdapter(this, theater, R.layout.list_complex, 
	            	                new String[] { ITEM_TITLE, ITEM_CAPTION }, new int[] { R.id.list_complex_title, R.id.list_complex_caption }
	    		            	));
	    					calendarList.setAdapter(adapter);
            			} else {
            				// Other calendar kinds go to CalendarListAdapter over all results.
            				c_adapter = new CalendarListAdapter(this, headlines);
            				calendarList.setAdapter(c_adapter);
            				c_adapter.notifyDataSetChanged();
            			}           			
            		} catch (JSONException je){
            			Log.d("CALENDAR SORT","ERROR: " + je.getMessage());
            		}
            	} else {
	                // With any breaking entry, the list shows a Breaking News section followed by
	                // a Top News section. Example: isbreaking values 1, 0, 0 give one breaking row
	                // and two top rows. With none, the whole headlines array is shown as a plain
	                // list.
	                if(breaking.size() != 0){
	                    adapter.addSection("Breaking News",new BreakingNewsListAdapter(this, breaking));
	                    adapter.addSection("Top News", new BreakingNewsListAdapter(this, topnews));
	                    list.setAdapter(adapter);                    
	                    adapter.imageLoader.clearCache();
	            		adapter.notifyDataSetChanged();
	            		imageLoader.clearCache();
	                } else {
	                	final ArticleListAdapter aAdapter = new ArticleListAdapter(this, headlines);
	                    list.setAdapter(aAdapter);                   
	                    aAdapter.imageLoader.clearCache();
	            		aAdapter.notifyDataSetChanged();
	            		imageLoader.clearCache();
	                }
            	}
        	} else {
        		Toast.makeText(this,"Network issue, please try again",Toast.LENGTH_SHORT).show();
        	}       
        	
        } else {
        	Toast.makeText(this,"Network issue, please try again",Toast.LENGTH_SHORT).show();
        }
    }
    
    
	/** CREATES THE FORMAT TO DISPLAY IN THEATER AREAS*/
	public Map<String, ?> createItem(String title, String caption) {
        // The keys must match the from-array given to each SimpleAdapter in
        // onLongRunningActionFinished, or the rows render blank.
        Map<String, String> item = new HashMap<String, String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// onPrepareOptionsMenu clears and rebuilds the menu before every display, so these
    	// inflated items never stay.
    	MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()){
    	case R.id.login:
    		// The item title set by onPrepareOptionsMenu decides the action. Login reuses the
    		// member button's dialog, and Logout stores 0, drops the session cookie and unlights
    		// the button.
    		if(item.getTitle().equals("Login")){
    			member.performClick();
    		} else {
    			isLoggedIn = "0";
    			SharedPreferences.Editor editor = shared_settings.edit();
    			editor.putString("isLoggedIn",isLoggedIn);
    			editor.commit();
    			CookieManager.getInstance().removeSessionCookie();
    			Toast.makeText(DroidContainer.this, "Successful Logout" , Toast.LENGTH_LONG).show();
    			member.setSelected(false);
    		}
        	return true;
        case R.id.refresh:
        	// Replays the last getArticles call with its original kind and URL, so any tab or
        	// subsection can be refreshed.
        	getArticles(typeinUrl,typein);
			displayAd(1, "news");
			tracker.trackRefresh(section);
        	return true;
        case R.id.settings:
    		// The settings dialog combines zip entry, feedback, clearing favorites and the
    		// notification toggle. Only Save and the checkbox close it.
    		final Dialog dialog = new Dialog(this);
    		dialog.setContentView(R.layout.settings);
    		dialog.setTitle("Modify your settings");
    		dialog.setCancelable(true);
    		final EditText editZip = (EditText)dialog.findViewById(R.id.editZip);
    		editZip.setHint(_zipcode);
    		editZip.setInputType(InputType.TYPE_CLASS_NUMBER);
    		Button sendFeedbackButton = (Button)dialog.findViewById(R.id.sendFeedbackButton);
    		sendFeedbackButton.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View view){
    				Intent sendFeedbackIntent = new Intent(Intent.ACTION_SEND);
    			    sendFeedbackIntent.setType("text/plain");
    			    String[] recipients = {"feedback@news.example"};
    			    sendFeedbackIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
    			    sendFeedbackIntent.putExtra(Intent.EXTRA_TITLE, "Send feedback");
    			    sendFeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on evrolin for Android");
    			    // The feedback body ends with the version name and code read in onCreate, for
    			    // example 3.1 (12).
    			    sendFeedbackIntent.putExtra(Intent.EXTRA_TEXT, "\n\nevrolin for Android " + curr_version_name + " (" + curr_version + ")");
    			    startActivity(Intent.createChooser(sendFeedbackIntent, "Send feedback"));
    			}    			
    		});
    		Button removeFavsorites = (Button)dialog.findViewById(R.id.removeFavsButton);
    		removeFavsorites.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View view){
    				// Rebuilding right away makes the favorites list show the empty section. The
    				// list also becomes visible even when another tab is showing.
    				favs.deleteAllFavorites();
    				String favFile = favs.readFavorites();
    				setupFavoritesList(favFile);
    				Toast.makeText(DroidContainer.this, "Favorites removed", Toast.LENGTH_SHORT).show();
    			}    			
    		});
    		Button saveButton = (Button)dialog.findViewById(R.id.saveButton);
    		saveButton.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View view){
    				dialog.dismiss();
    				// An empty zip field keeps the old zip. A new one is saved, used for weather
    				// immediately and read by the calendar handlers on their next click.
    				if(!editZip.getText().toString().equals("")){
    					settings.updateSetting("zip",editZip.getText().toString());
    					_zipcode = editZip.getText().toString();
    					setupWeather();
    					Log.d("NEW ZIP CODE","VALUE: " + editZip.getText());
    				}
    			}
    		});
    		final CheckBox notifyCheckBox = (CheckBox)dialog.findViewById(R.id.notifyCheckBox);
    		
    		// The box is checked only when the preference is on and the push service is running.
    		// Example: preference on but service stopped shows it unchecked.
    		shouldNotify = shared_settings.getString(NOTIFY, "on");
    		if(!isMyNotifyRunning() && shouldNotify.equals("on")){
				notifyCheckBox.setChecked(false);
			} else if (shouldNotify.equals("on")) {
				notifyCheckBox.setChecked(true);
			} else {
				notifyCheckBox.setChecked(false);
			}
    		notifyCheckBox.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				// Unchecking while the service runs stops push and stores off. Any other click
    				// starts and enables push, registers IntentReceiver, logs the push id and
    				// stores on.
    				if(!notifyCheckBox.isChecked() && isMyNotifyRunning()){
    					PushManager.disablePush();
    					PushManager.stopService();
    					SharedPreferences.Editor editor = shared_settings.edit(); 
    	   				editor.putString(NOTIFY,"off");
    	   				editor.commit();
    				} else {
    					PushManager.startService();
    					PushManager.enablePush();
    					PushManager.shared().setIntentReceiver(IntentReceiver.class);
    					PushPreferences prefs = PushManager.shared().getPreferences(); 
    					Log.i("My Application onCreate - App APID: ", "" + prefs.getPushId());
    	   				SharedPreferences.Editor editor = shared_settings.edit(); 
    	   				editor.putString(NOTIFY,"on");
    	   				editor.commit();
    				}
    				dialog.dismiss();
    			}
    		});
    		dialog.show();
            return true;
        case R.id.search:
        		Intent myIntent = new Intent();
	            // Setting section to Search makes the tracker call on return report Search.
	            section = "Search";
	            myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Search");
	            startActivityForResult(myIntent, 1);
            return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }  
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	// Items are added in order 0 to 3, so each getItem index picks up the item just added. The
    	// login item is titled from isLoggedIn, which onOptionsItemSelected later tests.
    	menu.clear();
    	if(isLoggedIn.equals("1")){
    		menu.add(0,R.id.login,0,"Logout");
    		MenuItem item1 = menu.getItem(0);
    		item1.setIcon(R.drawable.ic_menu_login);
    	} else {
    		menu.add(0,R.id.login,0,"Login");
    		MenuItem item1 = menu.getItem(0);
    		item1.setIcon(R.drawable.ic_menu_login);
    	}
    	menu.add(0,R.id.refresh,1,"Refresh");
    	MenuItem item2 = menu.getItem(1);
		item2.setIcon(R.drawable.ic_menu_refresh);
		
		menu.add(0,R.id.settings,2,"Settings");
		MenuItem item3 = menu.getItem(2);
		item3.setIcon(R.drawable.ic_menu_preferences);
		
		menu.add(0,R.id.search,3,"Search");
		MenuItem item4= menu.getItem(3);
		item4.setIcon(R.drawable.ic_menu_search);
		
    	return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Only type 1 is handled: it binds the ad view in the layout with animation off and this
     * activity as listener. The request carries the category as keywords and a fixed app version,
     * with partner and site ids from string resources.
     */
    private void displayAd(int type, String cat){
    	Map<String, String> targetParams = new HashMap<String, String>();
    	targetParams.put("KEYWORDS",cat);
    	targetParams.put("APP_VERSION","3.1.0");
    	AdMarvelView adMarvelView = null;
    	switch(type){
    	case 1: 
    		try {
	    		adMarvelView = (AdMarvelView) this.findViewById(R.id.ad);	
	    		adMarvelView.setDisableAnimation(true);
	    		adMarvelView.setListener(this);
    		} catch(Exception e){
    			Log.d("ERROR GETTING AD", "ERROR: " + e.getMessage() );
    		}
    		break;
    	}
		adMarvelView.requestNewAd(targetParams,this.getString(R.string.partner_id),this.getString(R.string.site_id)); 
    }
    
    /**
     * Deselects all five tabs and then selects the tapped view, so exactly one tab stays lit.
     */
    private void initButtons(View v){
    	articles.setSelected(false);
		calendar.setSelected(false);
		photos.setSelected(false);
		video.setSelected(false);
		favorites.setSelected(false);
		v.setSelected(true);
    }
    
    /**
     * Clears selection across the article, photo and calendar nav groups, so the caller can then
     * light a single button.
     */
    private void initNavButtons(){
    	topnews.setSelected(false);
    	morenews.setSelected(false);
    	sports.setSelected(false);
    	entertainment.setSelected(false);
    	local.setSelected(false);
    	money.setSelected(false);
    	style.setSelected(false);
    	
    	topphotos.setSelected(false);
    	news.setSelected(false);
    	photosports.setSelected(false);
    	photonightlife.setSelected(false);
    	photocommunity.setSelected(false);
    	photostyle.setSelected(false);
    	photopets.setSelected(false);
    	phototravel.setSelected(false);
    	
    	calevents.setSelected(false);
    	caldinning.setSelected(false);
    	calnightlife.setSelected(false);
    	calmovies.setSelected(false);
    }
    
    /**
     * Every remembered row returns to 0 except Local News, whose default 6 is the same feed the
     * Local button loads.
     */
    public void initSubNavPositions(){
    	morePos = 0;
    	sportsPos = 0;
    	entertainmentPos = 0;
    	localPos = 6;
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected; roaming gives
     * the same result as not roaming.
     */
    private boolean haveInternet(){
    	boolean result = false;
    	ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo info = connManager.getActiveNetworkInfo();
    	if(info == null || !info.isConnected()){
    		result = false;
    	} else {
    		if(!info.isRoaming()){
    			result = true;
    		} else {
    			result = true;
    		}
    	}
    	return result;
    }
    
    /**
     * Shown in place of any fetch when haveInternet is false.
     */
    private void showNoConnection(){
    	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Connection Error");
        adb.setIcon(R.drawable.icon);
        adb.setMessage("evrolin cannot retrieve data because it is not connected to the Internet.");
        adb.setNeutralButton("OK",new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which){
        		dialog.cancel();
        	}
        });
        AlertDialog ad = adb.create();
        ad.show();
    }
    
    /**
     * Maps a section name and a dialog row to a feed URL and title. Unknown sections and rows
     * outside a switch change nothing. Some rows open a separate screen and leave url alone: More
     * News 5 and 6, and Sports 1 and 2. Row numbers must stay in step with the string arrays the
     * dialog lists.
     */
    public void getSubNavArticles(String type,int position){
		if(type.equals("More News")){
			switch(position){
			case 0:
				url = "http://www.news.example/rss/feeds/ourpicks.txt.json";
				subNavTitle.setText("OUR PICKS");
				break;
			case 1:
				url = "http://www.news.example/rss/feeds/worldnation.txt.json";
				subNavTitle.setText("WORLD/NATION");
				break;
			case 2:
				url = "http://www.news.example/rss/feeds/thebuzz.txt.json";
				subNavTitle.setText("OFFBEAT");
				break;
			case 3:
				url = "http://www.news.example/rss/feeds/realestate.txt.json";
				subNavTitle.setText("REAL ESTATE");
				break;
			case 4:
				url = "http://www.news.example/rss/feeds/travel.txt.json";
				subNavTitle.setText("TRAVEL");
				break;
			case 5:
				Intent weatherIntent = new Intent();
        		weatherIntent.setClassName("com.evrolin.android", "com.evrolin.android.Weather");
        		weatherIntent.putExtra("zipcode",_zipcode);
        		startActivity(weatherIntent);
				break;
			case 6:
				Intent myIntent = new Intent();
                myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Traffic");
                startActivity(myIntent);
				break;
			}
		} else if(type.equals("Sports")){
			switch(position){
			case 0: 
				url = "http://www.news.example/rss/feeds/azsports.txt.json";
				subNavTitle.setText(type.toUpperCase() + " / " + "TOP SPORTS");
				break;
			case 1:
        		Intent myIntent = new Intent();
                myIntent.setClassName("com.evrolin.android", "com.evrolin.android.Scores");
                myIntent.putExtra("title", "Sports Scores");
                startActivityForResult(myIntent,1);
				break;
			case 2:
                Intent sportsIntent = new Intent();
                sportsIntent.setClassName("com.evrolin.android", "com.evrolin.android.SportsOnTV");
                sportsIntent.putExtra("title","Sports On TV");
                startActivityForResult(sportsIntent,1);
				break;
			case 3:
				url = "http://www.news.example/rss/feeds/thecardinals.txt.json";
				subNavTitle.setText("CARDINALS");
				break;
			case 4:
				url = "http://i.news.example/rss/feeds/cardinals_blogs.json";
				subNavTitle.setText("CARDINALS BLOGGERS");
				break;
			case 5:
				url = "http://www.news.example/rss/feeds/asusports.txt.json";
				subNavTitle.setText("ASU");
				break;
			case 6:
				url = "http://i.news.example/rss/feeds/asu_blogs.json";
				subNavTitle.setText("ASU BLOGGERS");
				break;
			case 7:
				url = "http://www.news.example/rss/feeds/ua.txt.json";
				subNavTitle.setText("UA");
				break;
			case 8:
				url = "http://www.news.example/rss/feeds/thesuns.txt.json";
				subNavTitle.setText("SUNS");
				break;
			case 9:
				url = "http://i.news.example/rss/feeds/suns_blogs.json";
				subNavTitle.setText("SUNS BLOGGERS");
				break;
			case 10:
				url = "http://www.news.example/rss/feeds/diamondbacks.txt.json";
				subNavTitle.setText("DIAMONDBACKS");
				break;
			case 11:
				url = "http://i.news.example/rss/feeds/diamondbacks_blogs.json";
				subNavTitle.setText("DIAMONDBACKS BLOGGERS");
				break;
			case 12:
				url = "http://www.news.example/rss/feeds/coyotes.txt.json";
				subNavTitle.setText("COYOTES");
				break;
			case 13:
				url = "http://i.news.example/rss/feeds/coyotes_blogs.json";
				subNavTitle.setText("COYOTES BLOGGERS");
				break;
			case 14:
				url = "http://www.news.example/rss/feeds/preps.txt.json";
				subNavTitle.setText("HIGH SSCHOOLS");
				break;
			case 15:
				url = "http://i.news.example/rss/feeds/high_school_sports_blogs.json";
				subNavTitle.setText("HIGH SCHOOL BLOGGERS");
				break;
			}	
		} else if(type.equals("Entertainment")){
			switch(position){
			case 0: 
				url = "http://www.news.example/rss/feeds/mainevents.txt.json";
				subNavTitle.setText("MAIN EVENTS");
				break;
			case 1:
				url = "http://www.news.example/rss/feeds/maincelebrities.txt.json";
				subNavTitle.setText("CELEBRITIES");
				break;
			case 2:
				url = "http://www.news.example/rss/feeds/moviereviews.txt.json";
				subNavTitle.setText("MOVIE REVIEWS");
				break;
			case 3:
				url = "http://www.news.example/rss/feeds/moviefeatures.txt.json";
				subNavTitle.setText("MOVIE FEATURES");	
				break;
			case 4:
				url = "http://www.news.example/rss/feeds/diningreviews.txt.json";
				subNavTitle.setText("DINING REVIEWS");
				break;
			case 5:
				url = "http://www.news.example/rss/feeds/dininghotlists.json";
				subNavTitle.setText("DINING HOTLISTS");
				break;
			case 6:
				url = "http://www.news.example/rss/feeds/nightlifehotlists.txt.json";
				subNavTitle.setText("NIGHTLIFE HOTLISTS");
				break;
			case 7:
				url = "http://www.news.example/private/sports/bloggers.php?team=Entertainment&authkey=YOUR_AUTH_KEY";
				subNavTitle.setText("BLOGGERS");
				break;		
			}
		} else if(type.equals("Local News")){
			switch(position){
			case 0:
				url = "http://www.news.example/rss/feeds/ahwatukee.txt.json";
				subNavTitle.setText("AHWATUKEE");
				break;
			case 1:
				url = "http://www.news.example/rss/feeds/chandler.txt.json";
				subNavTitle.setText("CHANDLER");
				break;
			case 2:
				url = "http://www.news.example/rss/feeds/gilbert.txt.json";
				subNavTitle.setText("GILBERT");
				break;
			case 3:
				url = "http://www.news.example/rss/feeds/glendale.txt.json";
				subNavTitle.setText("GLENDALE");
				break;
			case 4:
				url = "http://www.news.example/rss/feeds/mesa.txt.json";
				subNavTitle.setText("MESA");
				break;
			case 5:
				url = "http://www.news.example/rss/feeds/peoria.txt.json";
				subNavTitle.setText("PEORIA");
				break;
			case 6:
				url = "http://www.news.example/rss/feeds/phoenix.txt.json";
				subNavTitle.setText("PHOENIX");
				break;
			case 7:
				url = "http://www.news.example/rss/feeds/pinal.txt.json";
				subNavTitle.setText("PINAL");
				break;
			case 8:
				url = "http://www.news.example/rss/feeds/scottsdale.txt.json";
				subNavTitle.setText("SCOTTSDALE");
				break;
			case 9:
				url = "http://www.news.example/rss/feeds/southwestvalley.txt.json";
				subNavTitle.setText("SW VALLEY");
				break;
			case 10:
				url = "http://www.news.example/rss/feeds/westvalley.txt.json";
				subNavTitle.setText("SURPRISE");
				break;
			case 11:
				url = "http://www.news.example/rss/feeds/tempe.txt.json";
				subNavTitle.setText("TEMPE");
				break;		
			}
		} else if(type.equals("Slideshows")){
			switch(position){
			case 0:
				url = "http://i.news.example/rss/feeds/commphotos_news.json";
				subNavTitle.setText("NEWS");
				break;
			case 1:
				url = "http://i.news.example/rss/feeds/commphotos_sports.json";
				subNavTitle.setText("SPORTS");
				break;
			case 2:
				url = "http://i.news.example/rss/feeds/commphotos_entertainment.json";
				subNavTitle.setText("ENTERTAINMENT");
				break;
			}
		}
	}
	
	/**
	 * Shows one nav strip and hides the other two. The article and photo strips return to offset
	 * 0, while the calendar strip keeps its offset. Unknown types change nothing.
	 */
	public void buildMenu(String menutype){
		if(menutype.equals("article")){
			photoScrollContainer.setVisibility(View.INVISIBLE);
			calendarScrollContainer.setVisibility(View.INVISIBLE);
			articleScrollContainer.setVisibility(View.VISIBLE);
			articleScrollContainer.scrollTo(0, 0);
		} else if(menutype.equals("photos")){
			articleScrollContainer.setVisibility(View.INVISIBLE);
			calendarScrollContainer.setVisibility(View.INVISIBLE);
			photoScrollContainer.setVisibility(View.VISIBLE);
			photoScrollContainer.scrollTo(0, 0);
		} else if(menutype.equals("calendar")){
			articleScrollContainer.setVisibility(View.INVISIBLE);
			photoScrollContainer.setVisibility(View.INVISIBLE);
			calendarScrollContainer.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSlidePos(int slidePos){
    	this.slidePos = slidePos;
    }
    public int getSlidePos(){
    	return slidePos;
    }
    public void setScrollXMax(int max){
    	scrollMax = max;
    }
    public int getScrollXMax(){
    	return scrollMax;
    }
    public void setCalendarSearchType(String type){
    	calSearchType = type;
    }
    
    public String getCalendarSearchType(){
    	return calSearchType;
    }
    
    /**
     * Keeps the nav arrows in step with the strip offset and lets a fast horizontal swipe jump to
     * either end.
     */
    class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	try {
        		int scrollX = 0;
	    		if(articleScrollContainer.isShown()){
	    			scrollX = articleScrollContainer.getScrollX();
	    		} else if(photoScrollContainer.isShown()) {
	    			scrollX = photoScrollContainer.getScrollX();
	    		} 
        		if(scrollX > 50){
	    			leftArrow.setVisibility(View.VISIBLE);
	    		} else {
	    			leftArrow.setVisibility(View.INVISIBLE);
	    		}
	    		if(scrollX > getScrollXMax()){
	    			rightArrow.setVisibility(View.INVISIBLE);
	    		} else {
	    			rightArrow.setVisibility(View.VISIBLE);
	    		}
        	} catch (Exception e) {
        		Log.e("GESTURE","ERROR: " + e.getMessage());
        	}
    		return false;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                            return false;
                    // right to left swipe
                    if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    	if(articleScrollContainer.isShown()){
                    		articleScrollContainer.scrollTo(articleScrollContainer.getMaxScrollAmount(), 0);
                		} else if(photoScrollContainer.isShown()) {
                			photoScrollContainer.scrollTo(photoScrollContainer.getMaxScrollAmount(), 0);
                		}
                    	leftArrow.setVisibility(View.VISIBLE);
                    	rightArrow.setVisibility(View.INVISIBLE);
	        		}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	if(articleScrollContainer.isShown()){
                    		articleScrollContainer.scrollTo(0, 0);
                		} else if(photoScrollContainer.isShown()) {
                			photoScrollContainer.scrollTo(0, 0);
                		}
	        			rightArrow.setVisibility(View.VISIBLE);
	        			leftArrow.setVisibility(View.INVISIBLE);
	        		}
            } catch (Exception e) {
                    // nothing
            }
            return false;
        }
    }
    
    @Override
    public void onBackPressed(){
		// Back asks for confirmation. Yes finishes the activity, and No leaves it open.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Exit the application?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				DroidContainer.this.finish();
			}
		});
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// IGNORE
			}
		});
		alertbox.show();
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onExpand() {
	}

	/**
	 * Ad failures are only logged, so the ad area stays as it was.
	 */
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1, ErrorReason arg2) {
		Log.e("ADMARVEL","onFailedToReceiveAd: " + arg2);
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		Log.e("ADMARVEL","onReceiveAd: " + arg0);
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
	}
	
	/**
	 * Installs the member button's click listener. When the stored flag already says logged in, a
	 * toast is shown and no dialog opens.
	 */
	public void authenticate(){
		member.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			if(isAuthenticated() == true){
    				Toast.makeText(DroidContainer.this, "User already logged in",Toast.LENGTH_SHORT).show();
    			} else {
    				AlertDialog.Builder login_bld = new AlertDialog.Builder(DroidContainer.this);
    				login_bld.setIcon(R.drawable.icon);
    				login_bld.setTitle("Login to evrolin");
    			
    				LinearLayout fl = new LinearLayout(DroidContainer.this);
    				// A vertical layout stacks the username and password fields, each one full
    				// width.
    				fl.setOrientation(LinearLayout.VERTICAL);
    				
    				final EditText username = new EditText(DroidContainer.this);
    				final EditText password = new EditText(DroidContainer.this);
    				
    				username.setHint("username");
    				username.setSingleLine(true);
    				username.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    				password.setHint("password");
    				password.setSingleLine(true);
    				password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    				// The password characters are masked on screen.
    				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    				fl.addView(username, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    				fl.addView(password, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    				
    				login_bld.setView(fl);
    				login_bld.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    		            public void onClick(DialogInterface d, int which){
    		            	d.dismiss();
    		            	// Both fields are Base64-encoded from the platform's default charset
    		            	// before posting, and the server receives them in a UTF-8 form body
    		            	// with a fixed marker field.
    		            	byte[] encodedU = Base64.encodeBase64(username.getText().toString().getBytes());
    		            	byte[] encodedP = Base64.encodeBase64(password.getText().toString().getBytes());
    		            	String encodedUString = new String(encodedU);
    		            	String encodedPString = new String(encodedP);
    		            	try {
		    		            	HttpClient client = new DefaultHttpClient();
		    		            	String postURL = "https://s.news.example/home/Authenticate_/app_login";
		    		            	HttpPost post = new HttpPost(postURL);
		    		            	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    		            	params.add(new BasicNameValuePair("username",encodedUString));
		    		            	params.add(new BasicNameValuePair("password",encodedPString));
		    		            	params.add(new BasicNameValuePair("evrolin_login","postType"));
		    		            	UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		    		            	post.setEntity(ent);
		    		            	HttpResponse responsePOST = client.execute(post);
		    		            	HttpEntity resEntity = responsePOST.getEntity();
		    		            	// A response without a body shows nothing and leaves the login
		    		            	// state unchanged.
		    		            	if(resEntity != null){
		    		            		JSONObject loginObj = new JSONObject(EntityUtils.toString(resEntity));
		    		            		// Success requires the OK field to equal 1. A missing
		    		            		// field throws and is reported as a failed login.
		    		            		if(loginObj.getString("OK").equals("1")){
		    		            			// The sync manager must be created before getInstance
		    		            			// is called on it. A value read from the response is
		    		            			// then stored as a cookie for the site domain and
		    		            			// synced.
		    		            			CookieSyncManager.createInstance(DroidContainer.this); 
		    		            			CookieManager.getInstance().setCookie("www.news.example","azcmbr="+loginObj.getString("ZW5vaFBpDQo=")+"; domain=.news.example; path=/;"); 
		    		            			CookieSyncManager.getInstance().sync();
		    		            			Toast.makeText(DroidContainer.this, "Successful Authentication" , Toast.LENGTH_LONG).show();
		    		            			// The flag is saved to preferences, so isAuthenticated
		    		            			// and the menu label agree after a restart.
		    		            			isLoggedIn = "1";
		    		            			SharedPreferences.Editor editor = shared_settings.edit();
		    		            			editor.putString("isLoggedIn",isLoggedIn);
		    		            			editor.commit();
		    		            			member.setSelected(true);
		    		            		} else {
		    		            			Toast.makeText(DroidContainer.this, "Authentication failed, please try again" , Toast.LENGTH_LONG).show();
		    		            			member.setSelected(false);
		    		            		}
		    		            	}
    		            	} catch (JSONException je){
    		            		Log.e("AUTHENTICATION","JSON ERROR: " + je.getMessage());
    		            		Toast.makeText(DroidContainer.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
    		            	} catch (Exception e) {
    		            		Log.e("AUTHENTICATE","ERROR: " + e.getMessage());
    		            		Toast.makeText(DroidContainer.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
    		            	} 
    		            }
    				});
    				login_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
    		            public void onClick(DialogInterface d, int which){
    		            	d.dismiss();
    		            }
    				});
    				AlertDialog alert = login_bld.create();
    				alert.show();
    			}
    		}
    	});
	}
	
	/**
	 * Also refreshes the isLoggedIn field from preferences. A missing key is created with 0 and
	 * read as logged out.
	 */
	public boolean isAuthenticated(){
		boolean result = false;
		if(shared_settings.contains("isLoggedIn")){
			isLoggedIn = shared_settings.getString("isLoggedIn","0");
			if(isLoggedIn.equals("1")){
				result = true;
			} 
		} else {
			setupLoginPreferences(shared_settings);
			isLoggedIn = "0";
		}
		return result;
	}
	
	private void setupLoginPreferences(SharedPreferences settings){
   		SharedPreferences.Editor editor = settings.edit();
   		editor.putString("isLoggedIn", "0");
   		editor.commit();
   	}
	
	/**
	 * Scans all running services for the push service class name and returns true on the first
	 * match.
	 */
	private boolean isMyNotifyRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.urbanairship.push.PushService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    Log.d("ISMYNOTIFYRUNNING","RETURNING: false");
	    return false;
	}
	
}
