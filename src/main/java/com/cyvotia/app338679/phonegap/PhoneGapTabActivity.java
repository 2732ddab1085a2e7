/*
 * PhoneGap screen without a title bar. It shows the section name from the launch extras as a title
 * and hosts PhoneGapActivityGroup in a single tab that receives the same extras. It also adds an
 * ad banner when ads are enabled. Section clicks go to a PhoneGapDismissListener, which closes
 * this screen with a result code. onDestroy detaches and destroys the ad view, and Back finishes
 * without a transition animation.
 */
package com.cyvotia.app338679.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.section.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {

    /**
     * Null when ads are disabled. AdViewListener adds it to the layout once the ad loads, and
     * onDestroy clears it.
     */
    View adView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);

        //removes window animations
        getWindow().setWindowAnimations(0);

        /** set section title **/
        String sectionName = getIntent().getExtras().getString("section");
        // Without a section extra the title keeps the text from the layout.
        if (sectionName != null) {
            ((TextView) findViewById(R.id.slider_text)).setText(sectionName);
        }

        /** Tabs **/
        // Get TabHost Refference
        TabHost tabHost = getTabHost();
        // Tab for PhoneGap
        Intent intentTab = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // The launch intent must carry extras. Passing them on gives the hosted page the section
        // and url that ActionModule put there.
        intentTab.putExtras(getIntent().getExtras());
        TabSpec tabSpec = tabHost.newTabSpec("PhoneGapActivityGroup")
                                 .setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
                                 .setContent(intentTab);

        // Adding all TabSpec to TabHost
        tabHost.addTab(tabSpec); // Adding PhoneGap tab
        // Selects the only tab.
        tabHost.setCurrentTab(0);


        final LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);

        // ad banner
        if (ServiceManager.getInstance()
                          .getAdManager()
                          .isAdsEnabled()) {
            // createAdView returns a blank View when no adapter matches the ad type; loading it
            // then only logs a warning.
            adView = ServiceManager.getInstance().getAdManager().createAdView(this, adMarker);
            AdViewListener adListener = new AdViewListener(this, adMarker);
            ServiceManager.getInstance()
                          .getAdManager()
                          .loadAd(adView, adListener);
        }

        // adView is still null here when ads are off.
        SectionListSetup.attachSections(this, new PhoneGapDismissListener(this, adView));
    }

    @Override
    protected void onDestroy() {
        if(adView != null) {
            //detach the ad view from its parent and destroy it if it is a WebView
            ViewGroup parent  = (ViewGroup) adView.getParent();
            if(parent != null) {
                parent.removeView(adView);
            }
            // A WebView is removed from its parent before destroy is called, as destroy expects.
            if(adView instanceof WebView) {
                ((WebView)adView).destroy();
            }
            adView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
