package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.album.click.AlbumItemClickListener;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.feed.FeedLoader;
import com.cyvotia.app338679.feed.callback.FeedLoadCallback;
import com.cyvotia.app338679.feed.ui.FeedItemClickListener;
import com.cyvotia.app338679.history.HistoryEntry;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.ActionModule;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.modules.ViewManager;
import com.cyvotia.app338679.section.SectionClickListener;
import com.cyvotia.app338679.section.SectionListSetup;
import com.cyvotia.app338679.ui.CustomImageView;
import com.cyvotia.app338679.util.DensityUtil;
import com.cyvotia.app338679.util.ErrorDialog;
import com.cyvotia.app338679.util.NetworkUtils;
import com.cyvotia.app338679.util.StringUtil;

/**
 * Main screen: a sliding section drawer, feed and album views, an optional ad, and reopening of
 * the last visited screen.
 */
public class MainActivity extends BaseActivity {
	View adView;

    private TextView sliderText;

    /**
     * 50 is only the starting value; onCreate replaces it with 50 dp converted to pixels.
     */
    int minDrawerHeight = 50;

    // records the on-screen bounds of the slider icon, grown a little on each side
    static void updateSliderIconRect(CustomImageView sliderIcon, Rect sliderR) {
        // inset(-4, -4) grows the rect by 4 px on every side. For example, 0,0-40,40 becomes
        // -4,-4-44,44.
        sliderIcon.getGlobalVisibleRect(sliderR);
        sliderR.inset(-4, -4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.main);
            ServiceManager.getInstance().onCreate(this);
            ServiceManager.getInstance().getDatabaseModule().onCreate(this);
            
            minDrawerHeight = DensityUtil.dpToPx(50);
            
            AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
            
            //apply theme to main screen
            config.getTheme().applyHeader(this, config.getDisplayName());
           
            final LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);
            final View sliderTextView = findViewById(R.id.slider_text);
            final CustomImageView sliderIcon = (CustomImageView) findViewById(R.id.slider_refresh);
            final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
            
            
            //need to record the size of the icon view
            final Rect sliderR = new Rect();
            // The same sliderR instance is shared by the layout, touch, open and close listeners,
            // so each sees the others' updates.
            sliderIcon.setOnLayoutListener(new MainLayoutListener(this, sliderIcon, sliderR));
            
            drawer.setOnTouchListener(new SliderTouchListener(this, sliderR));
            drawer.setOnDrawerOpenListener(new SliderOpenListener(this, sliderIcon, sliderR));
            drawer.setOnDrawerCloseListener(new SliderCloseListener(this, sliderIcon, sliderR));
            
            sliderText = (TextView) sliderTextView;
            
            // adView stays null when ads are disabled; onDestroy and refreshFeed check for that.
            if (ServiceManager.getInstance().getAdManager().isAdsEnabled()) {
                // create the ad view
                adView = ServiceManager.getInstance().getAdManager().createAdView(this, adMarker);
                ServiceManager.getInstance().getAdManager().loadAd(adView, new MainAdListener(this, adMarker));
            } else if (DeviceInfoModule.getLogger().isDebug()) {
                DeviceInfoModule.getLogger().debug("Ads disabled.  See previous log messages for reason.");
            }            

            GridView albumView = (GridView) this.findViewById(R.id.albumview);
            albumView.setOnItemClickListener(new AlbumItemClickListener(this));
            
            ListView feedview = (ListView) this.findViewById(R.id.feedview);
            feedview.setOnItemClickListener(new FeedItemClickListener(this));
            
            // adView may be null here when ads are disabled.
            SectionClickListener sectionListener = new SectionClickListener(this, adView);
            SectionListSetup.attachSections(this, sectionListener);
            
            // Shows the spinner and hides the refresh icon until a load replaces them.
            showRefreshProgress();            
            
            //-----------------------------------------------------------
            // lastly, check the action module, and load the last screen
            //   or if there is no last screen, load the default module
            //
            // see if we are resuming a feed.  if so, load it.  otherwise load the default
            // feed for this client
            if (ServiceManager.getInstance().getActionModule().getCurrentEntry() != null) {
                // Resume the last history entry, passing its url, section and type to launch.
                ActionModule action = ServiceManager.getInstance().getActionModule();
                HistoryEntry entry = ServiceManager.getInstance().getActionModule().getCurrentEntry();
                action.open(this, entry.url, entry.section, entry.type);
            } else {
                //no entries
                ConfigModule defaultModule = ServiceManager.getInstance().getConfigModule().getConfig().getDefaultModule();
                // The default module's type string is mapped to a view id before launching it.
                int defaultModuleViewId = ViewManager.viewIdFor(defaultModule.getType());
                ServiceManager.getInstance().getActionModule().open(this, defaultModule.getUrl(), defaultModule.getName(), defaultModuleViewId);
            }	        
            
        } catch (Exception e) {
            // A failure anywhere above is logged, and the activity stays up with whatever was set
            // so far.
            ErrorLogger.reportException(e);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
  	
        switch (msg.what) {
        
            // 10099 carries new slider text under "text"; empty text keeps the current label.
            case 10099:
            	String text = msg.getData().getString("text");
            	if (!StringUtil.isEmpty(text)) {
            		sliderText.setText(text);
            	}
            	break;

            // Every other message code, known or not, goes to the feed action module.
            default:
            	
            	// anything else goes to the feed action module
            	ServiceManager.getInstance().getFeedActionModule().dispatch(this, msg);
                
        }
    }

    

    @Override
    protected void onDestroy() {
        try {
            ServiceManager.getInstance().getDatabaseModule().onDestroy(this);
            ServiceManager.getInstance().onDestroy(this);
            // Detach the ad view from its parent, destroy it if it is a WebView, and clear the
            // reference in either case.
            if (adView != null) {
            	ViewGroup adParent = (ViewGroup) adView.getParent();
            	if (adParent != null) {
            		adParent.removeView(adView);
            		if (adView instanceof WebView) {
            			((WebView)adView).destroy();
            		}
            	}
            	adView = null;
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
        // Runs even when service teardown throws, because those errors are caught above.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Service errors are logged so that super.onPause is always reached; onResume, onStart
            // and onStop follow the same pattern.
            ServiceManager.getInstance().onPause(this);
            ServiceManager.getInstance().getDatabaseModule().onPause(this);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            ServiceManager.getInstance().onResume(this);
            ServiceManager.getInstance().getDatabaseModule().onResume(this);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            ServiceManager.getInstance().onStart(this);
            ServiceManager.getInstance().getDatabaseModule().onStart(this);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            ServiceManager.getInstance().onStop(this);
            ServiceManager.getInstance().getDatabaseModule().onStop(this);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // close the slider if it is open
        final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
        // Closing the drawer consumes the key; otherwise the action module decides below.
        if (drawer != null)
            if (drawer.isOpened()) {
                drawer.animateClose();
                return;
            }

        // The default back behaviour runs only when goBack returns false.
        boolean eaten = ServiceManager.getInstance().getActionModule().goBack(this);
        if (!eaten) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A section picked on the html section's screen comes back past RESULT_FIRST_USER
        // (PhoneGapDismissListener) and opens here as if tapped in the drawer.
        if (requestCode == ActionModule.TYPE_SHOW_DISCOUNT_MESSAGE_REQUEST && resultCode >= RESULT_FIRST_USER) {
            new SectionClickListener(this, adView).onItemClick(null, null, resultCode - RESULT_FIRST_USER, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //Inflate the menu from xml.
        getMenuInflater().inflate(R.menu.context_menu, menu);
        
        return true;
    }

    /**
     * Every transition this activity requests is forced to no animation, whatever ids are passed.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
		// override the animation.  We don't want the little zoom curtain.
    	super.overridePendingTransition(0,0) ;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.mnu_sections:
                SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
                if (drawer != null) {
                    drawer.animateOpen();
                }
                result = true;
                break;

            case R.id.mnu_refresh:
                refreshFeed();

                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Reloads the current screen and the ad, but only when online. It uses the last history entry,
     * or the default module when there is none.
     */
    final void refreshFeed() {
        String feedUrl = null;
        String feedName = null;
        FeedLoadCallback callback = null;
        
        //first see if we can actually do anything, make sure the connection is up
        if (NetworkUtils.isNetworkAvailable(this)) {
            
            //show progress:
            this.showRefreshProgress();
            
            
            //check and see if there is a history.  if there is, continue to use that 
            ActionModule actionModule = ServiceManager.getInstance().getActionModule();
            if (actionModule.getCurrentEntry() != null) {
                feedUrl = actionModule.getCurrentEntry().url;
                feedName = actionModule.getCurrentEntry().section;
            } else {
                //there isn't a history.  use this default module 
                ConfigModule defaultModule = ServiceManager.getInstance().getConfigModule().getConfig().getDefaultModule();
                feedUrl = defaultModule.getUrl();
                feedName = defaultModule.getName();
            }
            
            //now determine what type of feed this is
            ConfigModule module = (ConfigModule) ServiceManager.getInstance().getConfigModule().getConfig().getModules().get(feedUrl);
            
            // The module for feedUrl must exist in the config map. "album" loads into albumview
            // with code 10003; anything else loads into feedview with 10001; both pass 10007.
            if (module.getType().equals("album")) {
               callback = new FeedLoadCallback(this, feedUrl, feedName, R.id.albumview, 10003, 10007, false);                
            } else {
                callback = new FeedLoadCallback(this, feedUrl, feedName, R.id.feedview, 10001, 10007, false);
            }
            FeedLoader.getInstance().loadFeedAsync(this, feedUrl, callback);
            
            //if there is an ad, load it
            if (adView != null) {
                // The ad is reloaded with no provider, so nothing is notified of the result.
                ServiceManager.getInstance().getAdManager().loadAd(adView, null);
            }
        } else {
            //there is no connection.  show an error
            ErrorDialog.show(this, "No Internet Connection");
        }
    }    
    

    /**
     * Shows the progress view and hides the refresh icon; both must exist in the layout.
     */
    private final void showRefreshProgress() {
        View sliderIconView = findViewById(R.id.slider_refresh);
        View sliderProgressView = findViewById(R.id.slider_progress);
        sliderProgressView.setVisibility(View.VISIBLE);
        sliderIconView.setVisibility(View.GONE);
    }
    
    
}
