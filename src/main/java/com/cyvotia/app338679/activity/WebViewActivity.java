/*
 * Shows one feed entry in a WebView, or hands it on to another screen. onCreate looks up the feed
 * and the entry from the "url" and "entry_url" extras. A YouTube link or a location-only entry
 * opens another activity; otherwise an HTML page is built from theme styles, header fields, media
 * buttons, linkified content, the bundled main.css and per-feed snippets. Audio entries get an
 * AudioClient whose listener drives the audio bar and sends progress messages, which handleMessage
 * writes into the seek bar. Any failure or missing entry returns to MainActivity.
 */
package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.feed.FeedSupport;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.media.audio.AudioClient;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.social.SocializeSetup;
import com.cyvotia.app338679.url.UrlIntents;
import com.cyvotia.app338679.url.UrlOverrideClient;
import com.cyvotia.app338679.util.DateParser;
import com.cyvotia.app338679.util.ErrorDialog;
import com.cyvotia.app338679.util.StreamUtil;
import com.cyvotia.app338679.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity {

	private String feedUrl;
	private final FeedSupport feedStore = new FeedSupport();
    private WebView webView;
    /**
     * Set in onCreate; stays null when the extras, the feed or the entry lookup fail, a case
     * onCreateOptionsMenu checks for.
     */
    Entity entry;
    UrlIntents linkHandler;
    private String entryUrl;
    View adView;
    /**
     * True while the audio bar is shown; it guards show and hide against repeats and gates the
     * play button and seek bar listeners.
     */
    boolean audioBarVisible = false;
    AudioClient audioPlayer;
    /**
     * Set by AudioSeekBarListener during a drag; AudioPlayerListener drops progress updates while
     * it is true.
     */
    boolean seeking = false;
    /**
     * Stays null unless setUpAudio ran, so handleMessage ignores audio messages for entries
     * without audio.
     */
    SeekBar audioSeekBar = null;
    
    @Override
    protected void onNewIntent (Intent intent){
        // Only passes the intent to super; setIntent is not called, so getIntent keeps returning
        // the intent that created the activity and nothing is reloaded.
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Every failure below, including null extras or an unknown feed (feed.getUrl() on null),
        // lands in the catch and sends the user back to MainActivity.
        try{
        	
        	final Bundle extras = getIntent().getExtras();
    	    feedUrl = extras.getString("url");
    	    entryUrl = extras.getString("entry_url");
    	    String caption = extras.getString("caption");
        	
			// store stuff
			ServiceManager.getInstance().onCreate(this);
			// ServiceManager and its database module are set up for this activity before the feed
			// lookups use them.
			ServiceManager.getInstance().getDatabaseModule().onCreate(this);
			
			SocializeSetup socializeSetup = new SocializeSetup();
			// The returned view wraps feed_web_view and becomes the content view, so the later
			// findViewById calls search it.
			View view = socializeSetup.showActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, caption);
			setContentView(view);
			

            webView = (WebView)findViewById(R.id.feed_entry_webview);
            linkHandler = new UrlIntents();
            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setGeolocationEnabled(true);
            
            DeviceInfoModule.getLogger().debug("Loading entry for URL " + entryUrl);
            
            // start out loading entry
            if(feedUrl != null){
            	
            	// find the feed
            	Feed feed = ServiceManager.getInstance().getFeedModule().getFeedStore().findFeed(feedUrl);
            	
            	// find the entry we need
            	entry = ServiceManager.getInstance().getFeedModule().getFeedStore().findEntity(feed.getUrl(), entryUrl);
            	
            	// A null entry takes the else branch back to MainActivity.
            	if(entry != null){
            		// go through media accordingly, if needed
	            	boolean continueLoad = true;
	            	
	            	// check for youtube compatible
		            if(!StringUtil.isBlankOrNull(entry.getLink()) && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")){
		            	// Only links whose lowercase form contains the plain-http watch URL
		            	// qualify; if resolveIntent returns null, the entry is shown in the page
		            	// instead.
		            	Intent res = linkHandler.resolveIntent(this, entry.getLink());
		            	if(res != null){
		            		// Request code 9000 makes onActivityResult finish this activity, so
		            		// leaving the launched screen closes the entry too.
		            		startActivityForResult(res, 9000);
		            		continueLoad = false;
		            	}
		            }
		        	
		            // check for map display
		            if(continueLoad && !StringUtil.isBlankOrNull(entry.getGeoPointLat()) && StringUtil.isBlankOrNull(entry.getContent())){
		            	// Taken only for entries that have a latitude and no content; entries with
		            	// both get a map button in the page instead.
		            	final Intent mapIntent = new Intent(this, MapViewActivity.class);
		            	mapIntent.putExtra("lat", entry.getGeoPointLat());
		            	mapIntent.putExtra("long", entry.getGeoPointLong());
		            	mapIntent.putExtra("caption", entry.getTitle());
			            startActivityForResult(mapIntent, 9000);
			            continueLoad = false;
		            }
		            
		            // now for the rich content seen below
		            if(continueLoad){
			            // audio player
			            if(!StringUtil.isBlankOrNull(entry.getPlayableAudioUrl())){
			            	// Runs before the page is built, so the audio bar's views and
			            	// listeners are wired before the page shows.
			            	this.setUpAudio(entryUrl);
			            }
			            
			            StringBuilder contentBuilder = new StringBuilder();
			            
			            // now write the unified post
			            // header styles in the app's color
			            contentBuilder.append("<style>");
			            // The three header rules share the theme colour and differ only in size:
			            // 16, 12 and 10 pt.
			            contentBuilder.append("#cyvotia-header-title {font-size:16pt;color:").append(ServiceManager.getInstance().getConfigModule().getConfig().getTheme().getColorValue()).append("}");
			            contentBuilder.append("#cyvotia-header-author {font-size:12pt;color:").append(ServiceManager.getInstance().getConfigModule().getConfig().getTheme().getColorValue()).append("}");
			            contentBuilder.append("#cyvotia-header-date {font-size:10pt;color:").append(ServiceManager.getInstance().getConfigModule().getConfig().getTheme().getColorValue()).append("}");
			            contentBuilder.append("</style>");
			            if(!StringUtil.isBlankOrNull(entry.getTitle())){
							// Title and author are HTML-encoded so any markup in them shows as
							// text, while the content further down goes in as markup.
							contentBuilder.append("<p id='cyvotia-header-title'>").append(TextUtils.htmlEncode(entry.getTitle())).append("</p>");
			            }
			            if(!StringUtil.isBlankOrNull(entry.getAuthorName())){
							contentBuilder.append("<p id='cyvotia-header-author'>").append(TextUtils.htmlEncode(entry.getAuthorName())).append("</p>");
						}
						if( entry.getPubdate() != null ){
							contentBuilder.append("<p id='cyvotia-header-date'>")
								.append(DateParser.dateTimeFormat.format(entry.getPubdate()))
								.append("</p>");
						}
			            if(!StringUtil.isBlankOrNull(entry.getPlayableAudioUrl())){
			            	// The audio, video and map buttons differ only in their href scheme
			            	// (playaudio, playvideo, showmap), which the UrlOverrideClient built
			            	// below receives.
			            	contentBuilder.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
			            		.append(this.getString(R.string.button_audio))
			            		.append("</span></a>");
			            }
			            if(!StringUtil.isBlankOrNull(entry.getPlayableVideoUrl())){
			            	contentBuilder.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
			            		.append(this.getString(R.string.button_video))
			            		.append("</span></a>");
			            }
			            // The map button appears for any entry with a latitude, even one that also
			            // has content.
			            if(!StringUtil.isBlankOrNull(entry.getGeoPointLat())){
			            	contentBuilder.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
			            		.append(this.getString(R.string.button_map))
			            		.append("</span></a>");
			            }
		            	
		            	// Null content counts as empty, so the page then holds only the header and
		            	// the buttons.
		            	String content = entry.getContent () != null ? entry.getContent () : "";
		            	
		            	// turn web and e-mail addresses in the text of the content into links where they stand, keeping its markup
		            	content = content.replaceAll("\n", " ");
	            		// Html.fromHtml drops tags, so Linkify searches only the visible text and
	            		// never attribute values.
	            		Spanned contentSpan = Html.fromHtml(content);
	                    SpannableString spannedContent = new SpannableString(contentSpan.toString());
	                    // addLinks returns false when it finds nothing, and content is then left
	                    // as it was.
	                    if ( Linkify.addLinks(spannedContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES) ) {
	                    	for (URLSpan link : spannedContent.getSpans(0, spannedContent.length(), URLSpan.class)) {
	                    		// The span text is HTML-encoded to match the raw markup, where &
	                    		// appears as &amp;; Pattern.quote and Matcher.quoteReplacement
	                    		// keep dots, $ and backslashes literal.
	                    		String address = TextUtils.htmlEncode(spannedContent.subSequence(spannedContent.getSpanStart(link), spannedContent.getSpanEnd(link)).toString());
	                    		// not inside a tag, a longer address or a link the content already has
	                    		content = content.replaceAll("(?<![\\w/.@-])" + Pattern.quote(address) + "(?![\\w/@-])(?![^<]*>)(?![^<]*</a>)",
	                    				"<a href=\"" + Matcher.quoteReplacement(TextUtils.htmlEncode(link.getURL())) + "\">$0</a>");
	                    	}
	                    }
		            	
		            	contentBuilder.append(content);
		            	final String entryHTML = contentBuilder.toString();
		            	
		            	// write in some CSS configured for this display
		            	StringBuilder htmlBuilder = new StringBuilder();
		            	
		            	// cyvotia css
		            	InputStream cssIn = null;
		            	// The WebViewClient is set only inside this try, after main.css has been
		            	// read; if reading fails, the page still loads but without that client.
		            	try{
		            		cssIn = this.getAssets().open("main.css");
		            		
		            		// read CSS stream to string
		            		String css = StreamUtil.readToString(cssIn, "UTF-8");
		            		
		            		// write or merge in
		            		htmlBuilder.append("<style>").append(css).append("</style>");
		            		
		            		// handle button clicks, etc.
		            		final AudioStartCallback audioHandler = new AudioStartCallback(this);
		            		final VideoLaunchCallback videoHandler = new VideoLaunchCallback(this, this, entry);
		            		final MapLaunchCallback mapHandler = new MapLaunchCallback(this, this, entry);
		            		final UrlLinkCallback linkHandler = new UrlLinkCallback(this);
		            		final UrlOverrideClient client = new UrlOverrideClient(audioHandler, videoHandler, mapHandler, linkHandler);
		            		webView.setWebViewClient(client);
		            	} catch(IOException ioe){
		            		ErrorLogger.reportException(ioe);
		            	} finally {
		            		// Closing has its own try, so a failure to close is reported rather
		            		// than thrown out of onCreate.
		            		try{
		            			if(cssIn != null){
		            				cssIn.close();
		            			}
		            		} catch(IOException ioe){
		            			ErrorLogger.reportException(ioe);
		            		}
		            	}
		            	
		            	//now add the feed config as well
						ConfigModule feedConfig = (ConfigModule) ServiceManager.getInstance().getConfigModule().getConfig().getModules().get(feedUrl);
						// The modules map is keyed by feed URL, and feeds with no entry there get
						// no snippets; any snippets are appended as given, ahead of the entry
						// HTML.
						if(feedConfig != null){
							if(!StringUtil.isEmpty(feedConfig.getCssSnippet())){
								htmlBuilder.append(feedConfig.getCssSnippet());
							}
							if(!StringUtil.isEmpty(feedConfig.getJsSnippet())){
								htmlBuilder.append(feedConfig.getJsSnippet());
							}
						}

		            	htmlBuilder.append(entryHTML);
		            	// show ads only when the ad module is available
		            	final LinearLayout adWrapper = (LinearLayout)findViewById(R.id.web_ad_marker);
		            	
		            	// The ad view goes into web_ad_marker only when ads are enabled; otherwise
		            	// adView stays null and onDestroy skips it.
		            	if (ServiceManager.getInstance().getAdManager().isAdsEnabled()) {
		            		//setup AD
		            		this.adView = ServiceManager.getInstance().getAdManager().createAdView(this, adWrapper);
	            			ServiceManager.getInstance().getAdManager().loadAd(adView, new WebViewAdListener(this, adWrapper));
		            	}
		            	
		            	// The feed's base URL makes relative links and images in the content
		            	// resolve against it.
		            	webView.loadDataWithBaseURL(feed.getBaseUrl(), htmlBuilder.toString(), "text/html", "utf-8", null);
		            }
	            	
            	} else {
            		// entry is missing, go back to the main activity
            		openMainActivity();
            	}
            } else {
            	// no feed given, go back to the main activity
            	openMainActivity();
            }
        } catch(Exception e){
        	ErrorLogger.reportException(e);
        	this.openMainActivity();
        }
        
      
    }//end onCreate()
    
    @Override
    public void onBackPressed(){
    	// walk the stack if leaving program altogether
    	if(this.isTaskRoot()){
    		// When this is the only activity in its task, back opens MainActivity instead of
    		// leaving the app.
    		this.openMainActivity();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * Open the main activity 
     */
    private final void openMainActivity(){
    	Intent mainIntent = new Intent(this, MainActivity.class);
        // The no-animation flag and overridePendingTransition(0,0) together make the switch
        // instant; finish then takes this entry screen off the back stack.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.overridePendingTransition(0,0);
        startActivity(mainIntent);
        finish();
    }
    
    /**
     * Show the audio bar and restart its progress updates
     */
    final void showAudioBar(){
    	// The flag makes repeated calls harmless, and startTracking runs only on the call that
    	// brings the bar in.
    	if(!this.audioBarVisible){
	    	final View currentBar = findViewById(R.id.audio_player);
	    	currentBar.getParent().bringChildToFront(currentBar);
	    	currentBar.setVisibility(View.VISIBLE);
	    	final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
	    	anim.setFillAfter(true);
	    	currentBar.startAnimation(anim);
	    	this.audioBarVisible = true;
	    	this.audioPlayer.startTracking();
    	}
    }
    
    /**
     * Hide the audio bar, NOT finish the audio
     */
    final void hideAudioBar(){
    	// Only the animation and tracking change here; playback goes on, and AudioBarHideListener
    	// is told when the slide-up ends.
    	if(this.audioBarVisible){
	    	final View currentBar = findViewById(R.id.audio_player);
	    	final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
	    	anim.setAnimationListener(new AudioBarHideListener(this, currentBar));
	    	anim.setFillAfter(true);
	    	currentBar.startAnimation(anim);
	    	this.audioBarVisible = false;
	    	this.audioPlayer.stopTracking();
    	}
    }

    private final boolean setUpAudio(String url) {
    	// Returns true only if every view and listener was wired; any exception is reported and
    	// leaves the result false.
    	boolean complete = false;
    	try{
			this.audioPlayer = new AudioClient();
			
			View audioBar = findViewById(R.id.audio_player);
			ImageView playBtn = (ImageView)audioBar.findViewById(R.id.audiobar_play);
			ImageView pauseBtn = (ImageView)audioBar.findViewById(R.id.audiobar_pause);	
			ImageView closeBtn = (ImageView)audioBar.findViewById(R.id.audiobar_close);
			ProgressBar progressBtn = (ProgressBar)audioBar.findViewById(R.id.audiobar_spinner);
			audioSeekBar = (SeekBar)audioBar.findViewById(R.id.audiobar_progress);
			// The spinner shows and both buttons stay hidden until the listener's runnables switch
			// them on the UI thread.
			progressBtn.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			
			this.audioPlayer.start(this, feedUrl, entry.getTitle(), url, entry.getPlayableAudioUrl(), new AudioPlayerListener(this, progressBtn, playBtn, pauseBtn));
			
			audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
			
			playBtn.setOnClickListener(new AudioPlayPauseClickListener(this));
			pauseBtn.setOnClickListener(new WebViewAudioPauseListener(this));
			closeBtn.setOnClickListener(new WebViewRefreshListener(this));
			complete = true;
    	} catch(Exception e){
        	ErrorLogger.reportException(e);
        }
    	return complete;
	}//end setUpAudio()

	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	getMenuInflater().inflate(R.menu.entry_context_menu, menu);
  
    	// Works by index: the first two items of entry_context_menu are the ones disabled when
    	// there is no entry or no link.
    	if(this.entry == null || StringUtil.isBlankOrNull(entry.getLink())){
    		// disable link and share
    		menu.getItem(0).setEnabled(false);
    		menu.getItem(1).setEnabled(false);
    	}
    	
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.mnu_share:
        	final String domain = ServiceManager.getInstance().getConfigModule().getConfig().getHost();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("text/plain");
	        shareIntent.putExtra(Intent.EXTRA_TITLE, this.getString(R.string.share_title));
	        // The share text is the share_content string filled with the entry's title, its URL
	        // and the configured host.
	        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_content, entry.getTitle(), entry.getUrl(), domain));
	        shareIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
	        startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        case R.id.mnu_link:
        	// When launch returns false, an error dialog names the URL and the item is reported as
        	// unhandled.
        	if(linkHandler.launch(this, entry.getUrl()) == false){
        		ErrorDialog.show(this, this.getString(R.string.url_link_error_message) + ": " + entry.getUrl());
        		return false;
        	}
        	return true;
        default:
            return false;
        }
    } 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 9000 is the request code of the YouTube and map launches, so returning from either one
        // closes this activity as well.
        case 9000:
        	finish();
        	break;
        }  
    }//end onActivityResult()
    
    @Override
    protected void onDestroy(){
    	// Must run before audioPlayer is set to null, because hiding a visible bar calls
    	// stopTracking on it.
    	this.hideAudioBar();
    	
		//null out content stuffs as appropriate
		if(audioPlayer != null){
			audioPlayer.stop();
			audioPlayer = null;
		}

		//null out web views
		if(webView != null){
			//detatch from parent
			ViewParent parent = webView.getParent();
			// Detached from its parent before destroy, so the layout no longer holds a destroyed
			// view.
			if(parent != null){
				((ViewGroup)parent).removeView(webView);
			}
			
			webView.destroy();
			webView = null;
		}
		if(adView != null){
			ViewParent parent = adView.getParent();
			if(parent != null){
				((ViewGroup)parent).removeView(adView);
			}
			// Only an ad view that is a WebView gets destroyed; other view types are just
			// detached.
			if(adView instanceof WebView){
				((WebView)adView).destroy();
			}
			adView = null;
		}
    	super.onDestroy();
    }
 
	@Override
	protected final void handleMessage(Message msg) {
		// 10001 carries the playback position and 10002 the buffered amount, both already scaled
		// to the seek bar's max by AudioPlayerListener.
		switch(msg.what){
		case 10001:
			if(audioSeekBar != null){
				int progress = msg.getData().getInt("progress");
				audioSeekBar.setProgress(progress);
			} 
			break;
		case 10002:
			DeviceInfoModule.getLogger().debug("Buffer update " + msg.getData().getInt("progress"));
			if(audioSeekBar != null){
				int buffPercent = msg.getData().getInt ("progress");
				audioSeekBar.setSecondaryProgress(buffPercent);
			}
			break;
		}
	}
    
}
