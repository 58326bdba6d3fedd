/*
 * Shows one article from a JSON array of headlines handed over by the launching intent, lets the
 * reader step through that array with wraparound, and drives favorites, comments, sharing, font
 * size and ad requests from the same current position. onCreate binds the views, restores the
 * saved font level, reads the intent extras, parses the headlines string and calls setArticle for
 * the starting index; every later navigation also goes through setArticle. setArticle picks one of
 * three loading paths by intentType: "favorite" and "search" fetch the full article JSON through
 * the parser, and any other type renders the headline entry itself. currArticlePosition and the
 * article field are shared by the click listeners and menu handlers, which re-read headlines at
 * that position. authenticate posts entered credentials and, on success, stores a session cookie.
 */
package com.evrolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class Article extends Activity {

    private TextView leftNum;
    private TextView rightNum;
    private TextView section;
    private TextView title;
    private TextView byline;
    private TextView updated;
    private TextView body;

    /**
     * Parsed from the "headlines" extra at the end of onCreate; it is null before that point and
     * stays null if that parse fails.
     */
    private JSONArray headlines;

    private Intent getIntent;

    private String headlinesStr;
    /**
     * Selects the loading path in setArticle ("favorite", "search", or anything else for the plain
     * list) and is also passed to Favorites as the list key. onCreate overwrites the empty default
     * with the intent extra.
     */
    private String intentType = "";
    private ParseJSON parser = new ParseJSON();

    private ImageButton fontup;
    private ImageButton fontdown;
    private ImageButton favoriteButton;
    private ImageButton prevArticle;
    private ImageButton nextArticle;

    private ImageView articleImage;

    private Favorites favorites;
    private ImageLoader imageLoader;

    /**
     * The article currently on screen. setArticle replaces it, but the favorite, comment and menu
     * handlers overwrite it with the raw headline entry at currArticlePosition. In favorite or
     * search mode it can therefore stop holding the fetched full article after such a click.
     */
    private JSONObject article;
    private JSONObject shareArticle;

    private RelativeLayout commentLayout;
    private TextView comments;

    private SharedPreferences shared_settings;
    public static final String PREFS_NAME = "Preferences";
    private static final String FONT_SIZE = "fontSize";
    /**
     * Font level: 1 is the largest (MaxFontStyle), 2 is regular and 3 is the smallest
     * (MinFontStyle), so lower numbers mean bigger text. It is static, so it is shared by every
     * Article instance in the process, and adjustFontSize persists it under FONT_SIZE.
     */
    private static int FONT = 2;

    /**
     * Zero-based index into headlines; the counter shown in leftNum is this value plus one.
     */
    private int currArticlePosition = 0;
    /**
     * One-based text written to leftNum by the previous and next handlers.
     */
    private String display = "0";
    private Tracker tracker;
    private ScrollView articleContainer;

    /**
     * For favorite entries flagged as blog posts, the entry's filename is appended to this query
     * to fetch the post.
     */
    private static final String blogurl = "http://www.newssite.example/private/sports/bloggers.php?authkey=YOUR_AUTH_KEY&blogpostid=";
    /**
     * Prefix for tracker page names; a headline, and sometimes ": Comments", follows it.
     */
    private static final String omnitureString = "newssite: Android App Article: ";

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.article);

        getIntent = getIntent();

        favorites = new Favorites(this);
        imageLoader = new ImageLoader(this);
        tracker = new Tracker(this);

        articleContainer = (ScrollView) findViewById(R.id.articleContainer);
        leftNum = (TextView) findViewById(R.id.leftNum);
        rightNum = (TextView) findViewById(R.id.rightNum);
        section = (TextView) findViewById(R.id.section);
        title = (TextView) findViewById(R.id.articleTitle);
        byline = (TextView) findViewById(R.id.byline);
        updated = (TextView) findViewById(R.id.updated);
        comments = (TextView) findViewById(R.id.comments);
        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        articleImage = (ImageView) findViewById(R.id.articleImage);
        body = (TextView) findViewById(R.id.articleBody);

        shared_settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to level 2 (regular) when nothing is stored. The "default" direction applies
        // the stored level without changing it, then writes it back.
        FONT = shared_settings.getInt(FONT_SIZE, 2);
        adjustFontSize("default");

        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        // Comments open only when the entry has both "commentcount" and "comments" and either the
        // count is above zero or the mode is "readwrite". The filename extra comes from "url" by
        // dropping "/json" and swapping the extension, e.g. "/news/json/story.json" becomes
        // "/news/story.html". The "filename" fallback only swaps the extension.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Reads the entry from headlines rather than the article setArticle loaded, so
                    // in favorite or search mode these checks see the list entry's fields.
                    article = headlines.getJSONObject(currArticlePosition);
                    if (article.has("commentcount") && article.has("comments")) {
                        if (article.getInt("commentcount") > 0 || article.getString("comments").equals("readwrite")) {
                            Intent myIntent = new Intent();
                            myIntent.setClassName("com.evrolin.android", "com.evrolin.android.ArticleComments");
                            if (article.has("url"))
                                myIntent.putExtra("filename", article.getString("url").replace("/json", "").replace(".json", ".html"));
                            else
                                myIntent.putExtra("filename", article.getString("filename").replace(".json", ".html"));
                            tracker.trackWithPageName(omnitureString + article.getString("headline") + ": Comments", "comments");
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(Article.this, "Could not load comments for this article", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Article.this, "Could not load comments for this article", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException je) {
                    Log.d("COMMENTS", "SETUP ERROR: " + je.getMessage());
                }
            }
        });

        fontup = (ImageButton) findViewById(R.id.fontup);
        fontup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adjustFontSize("up");
            }
        });

        fontdown = (ImageButton) findViewById(R.id.fontdown);
        fontdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adjustFontSize("down");
            }
        });

        favoriteButton = (ImageButton) findViewById(R.id.favoriteButton);
        prevArticle = (ImageButton) findViewById(R.id.leftButton);
        prevArticle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous wraps from the first article to the last: with 5 headlines, index 0
                // moves to index 4 and the counter shows "5".
                if (currArticlePosition == 0) {
                    currArticlePosition = headlines.length() - 1;
                    display = "" + headlines.length();
                    leftNum.setText(display);
                    setArticle(currArticlePosition);
                } else {
                    currArticlePosition--;
                    display = "" + (currArticlePosition + 1);
                    leftNum.setText(display);
                    setArticle(currArticlePosition);
                }
            }
        });

        nextArticle = (ImageButton) findViewById(R.id.rightButton);
        nextArticle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next wraps from the last article to the first: with 5 headlines, index 4 moves
                // to index 0 and the counter shows "1".
                if (currArticlePosition == headlines.length() - 1) {
                    currArticlePosition = 0;
                    display = "" + 1;
                    leftNum.setText(display);
                    setArticle(currArticlePosition);
                } else {
                    currArticlePosition++;
                    display = "" + (currArticlePosition + 1);
                    leftNum.setText("" + display);
                    setArticle(currArticlePosition);
                }
            }
        });

        // read the position, section and headlines passed in the intent
        leftNum.setText("" + getIntent.getExtras().getInt("leftNum"));
        // getExtras() is dereferenced directly here, so the intent must carry extras, and
        // "section" must be non-null for toUpperCase.
        rightNum.setText("" + getIntent.getExtras().getInt("rightNum"));
        section.setText(getIntent.getExtras().getString("section").toUpperCase());
        // The headlines arrive as JSON text; they are parsed at the end of onCreate, after every
        // listener is attached.
        headlinesStr = getIntent.getExtras().getString("headlines");
        intentType = getIntent.getExtras().getString("intentType");

        // The button's selected state decides the action. Unselecting removes the entry by its
        // "filename" under intentType, and selecting saves the whole headline entry. Both paths
        // use the headline entry, not the fetched article.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    article = headlines.getJSONObject(currArticlePosition);
                    if (favoriteButton.isSelected()) {
                        favoriteButton.setSelected(false);
                        favorites.removeFavorite(intentType, article.getString("filename"));
                    } else {
                        favoriteButton.setSelected(true);
                        favorites.saveFavorite(intentType, article);
                    }
                } catch (JSONException e) {
                    Log.e("ARTICLE", "SETUP ERROR: " + e.getMessage());
                }
            }
        });

        try {
            // The "leftNum" extra is one-based, so a value of 3 opens index 2. setArticle takes
            // the index as a parameter, so assigning currArticlePosition afterwards does not
            // affect it. If parsing fails, nothing is rendered and the position stays 0.
            headlines = new JSONArray(headlinesStr);
            setArticle(getIntent.getExtras().getInt("leftNum") - 1);
            currArticlePosition = getIntent.getExtras().getInt("leftNum") - 1;
        } catch (JSONException e) {
            Log.e("ARTICLE", "HEADLINES ERROR: " + e.getMessage());
        }
    }

    private void setArticle(int pos) {
        // Resets the scroll so each newly shown article starts at the top.
        articleContainer.scrollTo(0, 0);
        // Starts from an empty object, so a search entry with none of url, filename or uri leads
        // to a JSONException at the first required getString. The catch then ends the update.
        article = new JSONObject();
        try {
            if (intentType.equals("favorite")) {
                JSONObject info = headlines.getJSONObject(pos);
                // Favorite entries store the blog flag as the string "1". Blog favorites are
                // fetched through blogurl, and this branch leaves commentLayout as it was.
                if (info.has("blog") && info.getString("blog").equals("1")) {
                    Log.d("ARTICLE SETUP", "TRY: " + info.getString("filename"));
                    article = parser.parseJSONObj(blogurl + info.getString("filename"));
                    favoriteButton.setSelected(true);
                } else {
                    // A non-blog favorite keeps the location of its article JSON under "filename"
                    // and is fetched directly.
                    String url = info.getString("filename");
                    article = parser.parseJSONObj(url);
                    favoriteButton.setSelected(true);

                    // The flag is read with getInt here and with getString elsewhere; org.json
                    // coerces between numbers and numeric strings, so both "1" and 1 match either
                    // read.
                    if (article.has("blog") && article.getInt("blog") == 1)
                        commentLayout.setVisibility(View.GONE);
                    else if (this.hasComments(article)) {
                        commentLayout.setVisibility(View.VISIBLE);
                        // Favorite and search articles show the comment row without a count.
                        comments.setText("");
                    } else
                        commentLayout.setVisibility(View.GONE);
                }
            } else if (intentType.equals("search")) {
                JSONObject info = headlines.getJSONObject(pos);
                if (info.has("url")) {
                    // Keys are tried in the order url, filename, uri, each with .html swapped for
                    // .json, e.g. "/a/story.html" becomes "/a/story.json".
                    String url = info.getString("url").replaceAll(".html", ".json");
                    article = parser.parseJSONObj(url);
                } else if (info.has("filename")) {
                    String url = info.getString("filename").replaceAll(".html", ".json");
                    article = parser.parseJSONObj(url);
                } else if (info.has("uri")) {
                    String url = info.getString("uri").replaceAll(".html", ".json");
                    article = parser.parseJSONObj(url);
                }

                // In search mode the favorite check uses the fetched article's "uri"; the list
                // path below checks "filename".
                if (favorites.isFavorite(article.getString("uri"))) {
                    favoriteButton.setSelected(true);
                } else {
                    favoriteButton.setSelected(false);
                }

                if (this.hasComments(article)) {
                    commentLayout.setVisibility(View.VISIBLE);
                    comments.setText("");
                } else
                    commentLayout.setVisibility(View.GONE);
            } else {
                // when not viewing favorites or search results
                article = headlines.getJSONObject(pos);

                if (favorites.isFavorite(article.getString("filename"))) {
                    favoriteButton.setSelected(true);
                } else {
                    favoriteButton.setSelected(false);
                }

                if (this.hasComments(article)) {
                    commentLayout.setVisibility(View.VISIBLE);
                    // Only the list path shows the comment count text.
                    comments.setText(article.getString("commentcount"));
                } else
                    commentLayout.setVisibility(View.GONE);
            }

            // "headline" is optional, but "byline" and "creditline" are required; a missing key
            // throws and skips every step after this. When both are empty, the byline view keeps
            // its previous text.
            if (article.has("headline"))
                title.setText(article.getString("headline"));

            // With byline "A" and creditline "B", this shows "By: A - B"; with an empty byline it
            // shows "By: B".
            if (!article.getString("byline").equals(""))
                byline.setText("By: " + article.getString("byline") + " - " + article.getString("creditline"));
            else if (!article.getString("creditline").equals(""))
                byline.setText("By: " + article.getString("creditline"));

            // Favorite and search articles use "imgsrc" and show the raw pubdate; list entries use
            // "mobilearticleimage" and a relative time from convertPubdate.
            if (intentType.equals("favorite") || intentType.equals("search")) {
                if (article.has("blog") && article.getString("blog").equals("1")) {
                    updated.setText(article.getString("pubdate"));
                } else {
                    updated.setText(article.getString("pubdate"));
                    // org.json getString never returns null; it throws on a missing key, so only
                    // the empty-string case reaches the blank drawable.
                    if (article.getString("imgsrc") != null && !article.getString("imgsrc").equals("")) {
                        articleImage.setTag(article.getString("imgsrc"));
                        imageLoader.DisplayImage(article.getString("imgsrc"), this, articleImage);
                    } else {
                        // In the blank case the tag is the empty image value plus the position, so
                        // each position gets a different tag.
                        articleImage.setTag(article.getString("imgsrc") + pos);
                        articleImage.setImageResource(R.drawable.blank);
                    }
                }
            } else {
                if (article.has("blog") && article.getString("blog").equals("1")) {
                    updated.setText(article.getString("pubdate"));
                } else {
                    updated.setText(this.convertPubdate(article.getString("pubdate")));
                    if (article.getString("mobilearticleimage") != null && !article.getString("mobilearticleimage").equals("")) {
                        articleImage.setTag(article.getString("mobilearticleimage"));
                        imageLoader.DisplayImage(article.getString("mobilearticleimage"), this, articleImage);
                    } else {
                        articleImage.setTag(article.getString("mobilearticleimage") + pos);
                        articleImage.setImageResource(R.drawable.blank);
                    }
                }
            }

            // Dining-folder and blog bodies are set as plain text. Everything else is set as
            // SPANNABLE, so the TextView holds a Spannable buffer.
            if (article.has("folder2") && article.getString("folder2").equals("/thingstodo/dining")) {
                body.setText(article.getString("body"));
            } else if (article.has("blog") && article.getString("blog").equals("1")) {
                body.setText(article.getString("body"));
            } else {
                body.setText(article.getString("body"), TextView.BufferType.SPANNABLE);
            }

            // List entries must carry "shortheadline" for tracking; favorite and search articles
            // use the full headline.
            if (intentType.equals("favorite") || intentType.equals("search"))
                tracker.trackWithPageName(omnitureString + article.getString("headline"), "article");
            else
                tracker.trackWithPageName(omnitureString + article.getString("shortheadline"), "article");

            // Every article shown, including each previous or next step, requests a new ad.
            displayAd("News");

        } catch (JSONException e) {
            // Any JSONException stops the update where it occurred. Views set earlier show the new
            // article, and later ones keep the previous article's content.
            Log.e("ARTICLE", "SET UP ERROR: " + e.getMessage());
        }
    }

    /**
     * Returns true when "comments" exists and is not "none", which covers "readwrite", or when
     * "commentcount" is above zero. Examples: comments "readonly" gives true; "none" with count 3
     * gives true; "none" with count 0 gives false; neither key gives false. A type error while
     * reading is logged and gives false.
     */
    public boolean hasComments(JSONObject jo) {
        try {
            if (jo.has("comments") && jo.getString("comments").equals("readwrite"))
                return true;
            else if (jo.has("comments") && !jo.getString("comments").equals("none"))
                return true;
            else if (jo.has("commentcount") && jo.getInt("commentcount") > 0)
                return true;
            else
                return false;
        } catch (JSONException je) {
            Log.d("HASCOMMENTS", "ERROR: " + je.getMessage());
            return false;
        }
    }

    /**
     * Expects pd to be Unix seconds as a decimal string. parseInt is not guarded, so a non-numeric
     * value throws NumberFormatException to the caller.
     */
    public String convertPubdate(String pd) {
        int epochTimestamp = Integer.parseInt(pd);
        StringBuffer sb = new StringBuffer();
        Date timeSince1970 = new Date();
        int secondsSince1970 = (int) (timeSince1970.getTime() / 1000);
        int epoch = secondsSince1970 - epochTimestamp;
        // Integer division already rounds non-negative ages down. An age of 172800 s gives days =
        // 2 and returns "2 days ago"; 90061 s gives "1 day ago" with nothing further appended.
        int days = (int) Math.floor(epoch / 86400);

        if (days >= 1) {
            epoch = epoch - (days * 86400);
            if (days > 1)
                sb.append(days + " days ago");
            else
                sb.append(days + " day ago");
        } else if (days < 1) {
            // Under a day, the hours are taken first and their seconds removed: 12300 s gives
            // hours = 3 with 1500 s left.
            int hours = (int) Math.floor(epoch / 3600);
            if (hours >= 1) {
                epoch = epoch - (hours * 3600);
                if (hours > 1)
                    sb.append(hours + " hours ");
                else
                    sb.append(hours + " hour ");
            }

            // Minutes are added only below 5 hours. 12300 s yields "3 hours 25 minutes ago", 22200
            // s yields "6 hours ago", and 40 s yields "Less than 1 minute ago". A timestamp
            // slightly in the future divides to zero hours and lands in the same "Less than 1
            // minute ago" case.
            if (hours < 5) {
                int mins = (int) Math.floor(epoch / 60);
                if (mins > 1)
                    sb.append(mins + " minutes ");
                else if (mins == 1)
                    sb.append(mins + " minute ");
                else if (hours == 0)
                    sb.append("Less than 1 minute ");
            }
            sb.append("ago");
        }
        return sb.toString();
    }

    /**
     * Builds the targeting map from the category keyword and a fixed app version, then asks the
     * articleAd view for a fresh ad. The partner and site ids come from string resources, and
     * animation is disabled.
     */
    private void displayAd(String cat) {
        Map<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS", cat);
        targetParams.put("APP_VERSION", "3.1.0");
        AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.articleAd);
        adMarvelView.setDisableAnimation(true);
        adMarvelView.requestNewAd(targetParams, this.getString(R.string.partner_id), this.getString(R.string.site_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; anything else defers to the framework's result.
        boolean success = true;
        switch (item.getItemId()) {
            // Same toggle as the favorite button: it works on the headline entry at the current
            // position, and the button's selected state decides whether to save or remove.
            case R.id.favorite:
                try {
                    article = headlines.getJSONObject(currArticlePosition);
                    if (favoriteButton.isSelected()) {
                        favoriteButton.setSelected(false);
                        favorites.removeFavorite(intentType, article.getString("filename"));
                    } else {
                        favoriteButton.setSelected(true);
                        favorites.saveFavorite(intentType, article);
                    }
                } catch (JSONException je) {
                    Log.d("MENU FAVORITE", "ERROR: " + je.getMessage());
                }
                break;
            case R.id.comments:
                try {
                    article = headlines.getJSONObject(currArticlePosition);
                    // Unlike the comment row, this path does not check that the keys exist. A
                    // missing "commentcount" or "comments" throws, is logged, and shows no toast.
                    // The "filename" fallback here also strips "/json".
                    if (article.getInt("commentcount") > 0 || article.getString("comments").equals("readwrite")) {
                        Intent myIntent = new Intent();
                        myIntent.setClassName("com.evrolin.android", "com.evrolin.android.ArticleComments");
                        if (article.has("url"))
                            myIntent.putExtra("filename", article.getString("url").replace("/json", "").replace(".json", ".html"));
                        else
                            myIntent.putExtra("filename", article.getString("filename").replace("/json", "").replace(".json", ".html"));

                        startActivity(myIntent);

                        tracker.trackWithPageName(omnitureString + article.getString("headline") + ": Comments", "comments");
                    } else {
                        Toast.makeText(this, "No Comments for this article", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException je) {
                    Log.d("COMMENTS", "SETUP ERROR: " + je.getMessage());
                }

                break;
            // Shares the headline as the subject and the entry's "smallURL" as the text through
            // the system chooser; a missing key is logged and nothing is shared.
            case R.id.share:
                try {
                    shareArticle = headlines.getJSONObject(currArticlePosition);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "newssite.example");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareArticle.getString("headline"));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareArticle.getString("smallURL"));
                    startActivity(Intent.createChooser(shareIntent, "Share Article"));
                } catch (JSONException e) {
                    Log.d("SHARE BUTTON", "ERROR: " + e.getMessage());
                }
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    /**
     * Shows a login dialog with username and password fields; OK posts them as a form and stores a
     * cookie on success, and Cancel only dismisses the dialog.
     */
    public void authenticate() {
        AlertDialog.Builder login_bld = new AlertDialog.Builder(this);
        login_bld.setIcon(R.drawable.icon);
        login_bld.setTitle("Login to newssite");
        LinearLayout fl = new LinearLayout(this);
        fl.setOrientation(LinearLayout.VERTICAL);
        final EditText username = new EditText(this);
        final EditText password = new EditText(this);

        username.setHint("username");
        username.setSingleLine(true);
        username.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        password.setHint("password");
        password.setSingleLine(true);
        // Both fields get only the no-suggestions flag as input type; the password is masked by
        // the transformation method, not by the input type.
        password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        fl.addView(username, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        fl.addView(password, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        login_bld.setView(fl);

        login_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // The dialog is dismissed first, and the request then runs directly inside this
                // click handler.
                d.dismiss();
                // Each value is Base64-encoded before form encoding, using the platform default
                // charset for getBytes, so "ab" is sent as "YWI=".
                byte[] encodedU = Base64.encodeBase64(username.getText().toString().getBytes());
                byte[] encodedP = Base64.encodeBase64(password.getText().toString().getBytes());
                String encodedUString = new String(encodedU);
                String encodedPString = new String(encodedP);

                String postURL;
                try {
                    HttpClient client = new DefaultHttpClient();
                    postURL = "https://s.newssite.example/home/Authenticate_/app_login";
                    HttpPost post = new HttpPost(postURL);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", encodedUString));
                    params.add(new BasicNameValuePair("password", encodedPString));
                    params.add(new BasicNameValuePair("evrolin_login", "postType"));
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    post.setEntity(ent);

                    HttpResponse responsePOST = client.execute(post);
                    HttpEntity resEntity = responsePOST.getEntity();

                    // A null entity shows no toast at all. "OK" must be "1" for success; any other
                    // value, a missing key or a failed request counts as failure.
                    if (resEntity != null) {
                        JSONObject loginObj = new JSONObject(EntityUtils.toString(resEntity));
                        // Success requires the "OK" value to be exactly "1"; the cookie value is
                        // read from the response under a fixed key, and a missing key falls to the
                        // JSON catch.
                        if (loginObj.getString("OK").equals("1")) {
                            // CookieSyncManager must be created before getInstance() is called on
                            // it, or that call throws IllegalStateException; sync then flushes the
                            // new cookie to storage.
                            CookieSyncManager.createInstance(Article.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            // The domain attribute with a leading dot lets the cookie apply across
                            // subdomains, and path "/" covers every page.
                            cookieManager.setCookie("www.newssite.example", "azcmbr=" + loginObj.getString("ZW5vaFBpDQo=") + "; domain=.newssite.example; path=/;");
                            CookieSyncManager.getInstance().sync();
                            Toast.makeText(Article.this, "Successful Authentication", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Article.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException je) {
                    Log.e("AUTHENTICATION", "JSON ERROR: " + je.getMessage());
                    Toast.makeText(Article.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("AUTHENTICATE", "ERROR: " + e.getMessage());
                    Toast.makeText(Article.this, "Authentication failed, please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        login_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });

        AlertDialog alert = login_bld.create();
        alert.show();
    }

    /**
     * "up" lowers the level toward 1 (bigger text) and "down" raises it toward 3; at either end
     * the request changes nothing. From level 2, "up" applies MaxFontStyle and sets 1, and a
     * second "up" leaves it at 1.
     */
    public void adjustFontSize(String direction) {
        if (direction.equals("up")) {
            switch (FONT) {
                case 2:
                    body.setTextAppearance(this, R.style.MaxFontStyle);
                    FONT = 1;
                    break;
                case 3:
                    body.setTextAppearance(this, R.style.RegularFontStyle);
                    FONT = 2;
                    break;
                default:
                    break;
            }
        } else if (direction.equals("down")) {
            switch (FONT) {
                case 1:
                    body.setTextAppearance(this, R.style.RegularFontStyle);
                    FONT = 2;
                    break;
                case 2:
                    body.setTextAppearance(this, R.style.MinFontStyle);
                    FONT = 3;
                    break;
                default:
                    break;
            }
        } else if (direction.equals("default")) {
            // "default" reapplies the stored level without changing it; a level outside 1 to 3
            // leaves the body's appearance untouched.
            switch (FONT) {
                case 1:
                    body.setTextAppearance(this, R.style.MaxFontStyle);
                    break;
                case 2:
                    body.setTextAppearance(this, R.style.RegularFontStyle);
                    break;
                case 3:
                    body.setTextAppearance(this, R.style.MinFontStyle);
                    break;
                default:
                    break;
            }
        }
        // Every call, including one with an unrecognized direction, writes the level back;
        // commit() saves synchronously.
        SharedPreferences.Editor prefs_editor = shared_settings.edit();
        prefs_editor.putInt(FONT_SIZE, FONT);
        prefs_editor.commit();
    }
}
