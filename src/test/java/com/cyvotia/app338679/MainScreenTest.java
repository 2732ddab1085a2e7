/*
 * Checks the main screen, section navigation, ad banners and the html section against the stub
 * server. Tests start MainActivity through AppHost, tell which section is up by the id of the
 * flipper's current child, and pick sections by simulating a tap on a section list row. Ad tests
 * change ad_type in config/remote.json before the app starts, then read the banner from the
 * screen's marker group, or from the adView field before it is placed.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.history.HistoryStack;
import com.cyvotia.app338679.messagepostage.MessagePostageActivity;
import com.cyvotia.app338679.phonegap.PhoneGapActivity;
import com.cyvotia.app338679.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app338679.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** J4 main screen, J5 section navigation, J16 ads, J17 html section. */
public class MainScreenTest extends HostedTest {

    /**
     * Base URL of the stub server; expected section and banner URLs are built on it.
     */
    private static final String HOST = "http://127.0.0.1:18679/";

    private static int shown(MainActivity main) {
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    private static MainActivity startOnNews() {
        MainActivity main = AppHost.start();
        // The default section loads asynchronously, so the test waits until the flipper shows the
        // feed view.
        AppHost.waitFor("the default feed", () -> shown(main) == R.id.feedview);
        return main;
    }

    private static void pick(Activity screen, int position) {
        ListView sections = (ListView) screen.findViewById(R.id.section_list);
        // A freshly built row is passed in, and performItemClick calls the list's item click
        // listener with it, as a tap at that position would.
        sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
    }

    /** The banner the screen shows in its ad marker, or null. */
    private static View ad(Activity screen, int marker) {
        ViewGroup group = (ViewGroup) screen.findViewById(marker);
        // Null unless the marker is visible and holds exactly one child, so a hidden or empty
        // marker counts as no banner.
        return group.getVisibility() == View.VISIBLE && group.getChildCount() == 1 ? group.getChildAt(0) : null;
    }

    /** The ad view a screen made, before any load has placed it. */
    private static View adView(Activity screen) throws Exception {
        // getDeclaredField looks only at the activity's own class, so adView must be declared
        // there; setAccessible lets the test read it whatever its access.
        Field field = screen.getClass().getDeclaredField("adView");
        field.setAccessible(true);
        return (View) field.get(screen);
    }

    @Test
    public void mainShowsThemedHeaderSectionsWithIconsAndTheDefaultSection() {
        MainActivity main = startOnNews();
        TextView title = (TextView) main.findViewById(R.id.titletext);
        assertEquals("CyvoTia Demo (live)", title.getText().toString());
        assertEquals(Color.rgb(187, 222, 251), ((ColorDrawable) title.getBackground()).getColor());
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Four sections, whose positions the other tests use: 1 is Album, 2 Message, 3 an html
        // page.
        assertEquals(4, sections.getAdapter().getCount());
        View row = sections.getAdapter().getView(1, null, sections);
        assertEquals("Album", ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable()).getBitmap());
        assertEquals(HOST + "news.xml", ServiceManager.getInstance().getActionModule().getCurrentEntry().url);

        // A RoboMenu lets onCreateOptionsMenu be called directly, outside a real options menu.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Refresh", menu.findItem(R.id.mnu_refresh).getTitle().toString());
        SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
        shadowOf(main).clickMenuItem(R.id.mnu_sections);
        // The drawer finishes opening only after posted work runs, so the main looper is advanced
        // a second before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isOpened());
    }

    @Test
    public void headerImageFromTheConfigReplacesTheTitle() throws Exception {
        // Inserts header_image before the ad_type key with a trailing comma, so the JSON stays
        // valid.
        replaceInSite("config/remote.json", "\"ad_type\"", "\"header_image\": \"/static/header.png\", \"ad_type\"");
        MainActivity main = AppHost.start();
        assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
        ImageView image = (ImageView) main.findViewById(R.id.titleimage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void drawerOpensEachSectionByItsTypeAndBackWalksTheHistoryThenLeaves() {
        MainActivity main = startOnNews();
        pick(main, 1);
        AppHost.waitFor("the album", () -> shown(main) == R.id.albumview);
        pick(main, 2);
        // Message and html open separate screens, so they are checked through the recorded intents
        // rather than the flipper.
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(HOST + "message", message.getStringExtra("com.cyvotia.app338679.UiExtra.URL"));
        pick(main, 3);
        ShadowActivity.IntentForResult html = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhoneGapTabActivity.class.getName(), html.intent.getComponent().getClassName());

        // The first back returns from the album to the feed, so the message and html picks added
        // no history; the second, with no history left, finishes the activity.
        main.onBackPressed();
        AppHost.waitFor("the feed again", () -> shown(main) == R.id.feedview);
        assertEquals(HOST + "news.xml", ServiceManager.getInstance().getActionModule().getCurrentEntry().url);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesTheDrawer() {
        MainActivity main = startOnNews();
        SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
        drawer.open();
        // Back with the drawer open only closes it; the looper is advanced so the close completes.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isOpened());
        assertFalse(main.isFinishing());
    }

    @Test
    public void historyKeepsTheTenLatestSectionsAndBackReturnsThemNewestFirst() {
        HistoryStack history = new HistoryStack();
        // Twelve pushes keep ten entries, url3 to url12. pop drops the current entry and returns
        // the one under it, so nine pops give url11 down to url3, and the next gives null.
        for (int i = 1; i <= 12; i++) {
            history.push("url" + i, "section" + i, i);
        }
        for (int i = 11; i >= 3; i--) {
            assertEquals("url" + i, history.pop().url);
        }
        assertNull(history.pop());
    }

    @Test
    public void debugBannerShowsOnMainEntryAndHtmlScreens() {
        MainActivity main = startOnNews();
        // The debug ad type shows an ImageView banner on every screen with a marker.
        assertTrue(ad(main, R.id.ad_marker) instanceof ImageView);
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        AppHost.waitFor("the rows", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        // Tapping the first feed row opens the entry in WebViewActivity, whose marker has its own
        // id.
        feed.performItemClick(null, 0, 0);
        WebViewActivity entry = AppHost.follow(WebViewActivity.class);
        assertTrue(ad(entry, R.id.web_ad_marker) instanceof ImageView);
        pick(main, 3);
        PhoneGapTabActivity html = AppHost.follow(PhoneGapTabActivity.class);
        assertTrue(ad(html, R.id.ad_marker) instanceof ImageView);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void millennialBannerAsksForTheConfiguredTagAtTheScreenWidthInPixels() throws Exception {
        replaceInSite("config/remote.json", "\"ad_type\": \"debug\"", "\"ad_type\": \"millennial\"");
        replaceInSite("config/remote.json", "\"ad_tag\": \"\"", "\"ad_tag\": \"apid-7\"");
        MainActivity main = AppHost.start();
        MMAdView banner = (MMAdView) ad(main, R.id.ad_marker);
        assertEquals("apid-7", banner.apid);
        assertEquals(1, banner.adCalls);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // At xhdpi density is 2.0, so the requested height is 53 × 2.0 = 106 pixels, cast to int;
        // the width is the full screen width in pixels.
        assertEquals(String.valueOf(metrics.widthPixels), banner.metadata.get("width"));
        assertEquals(String.valueOf((int) (53 * metrics.density)), banner.metadata.get("height"));
    }

    @Test
    public void aduponBannerLoadsTheProxyScriptWithTheLastLocation() throws Exception {
        replaceInSite("config/remote.json", "\"ad_type\": \"debug\"", "\"ad_type\": \"adupon\"");
        MainActivity main = startOnNews();
        WebView banner = (WebView) adView(main);
        // The banner enters the marker only after its page finishes, so onPageFinished is called
        // on its client directly.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
        assertSame(banner, ad(main, R.id.ad_marker));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idling the main looper delivers the simulated location before the next section is
        // picked.
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a section reloads the banner: the proxy script URL carries the w.320/h.50 size
        // and then lt.48.5 and lg.2.25 from the simulated fix.
        pick(main, 1);
        String page = shadowOf(banner).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<script src=\"" + HOST + "adproxy/j/1/1/0/w.320/h.50/"));
        assertTrue(page, page.contains("/lt.48.5/lg.2.25/\""));
    }

    @Test
    public void customBannerShowsTheBundledAdTag() throws Exception {
        replaceInSite("config/remote.json", "\"ad_type\": \"debug\"", "\"ad_type\": \"custom\"");
        MainActivity main = AppHost.start();
        WebView banner = (WebView) adView(main);
        // The custom type loads the bundled asset page rather than a server URL.
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(banner).getLastLoadedUrl());
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
        assertSame(banner, ad(main, R.id.ad_marker));
    }

    @Test
    public void withoutAnAdTypeNoScreenShowsABanner() throws Exception {
        // An empty ad type leaves the marker empty on both the main and html screens, across
        // section changes.
        replaceInSite("config/remote.json", "\"ad_type\": \"debug\"", "\"ad_type\": \"\"");
        MainActivity main = startOnNews();
        assertNull(ad(main, R.id.ad_marker));
        pick(main, 1);
        AppHost.waitFor("the album", () -> shown(main) == R.id.albumview);
        pick(main, 3);
        assertNull(ad(AppHost.follow(PhoneGapTabActivity.class), R.id.ad_marker));
    }

    @Test
    public void htmlSectionShowsTitlePageAdAndSectionsAndAPickedSectionOpensOnMain() {
        MainActivity main = startOnNews();
        pick(main, 3);
        // peek leaves the intent queued so follow can still start the html screen; the request is
        // kept to hand its result back to main.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        PhoneGapTabActivity html = AppHost.follow(PhoneGapTabActivity.class);
        assertEquals("Page", ((TextView) html.findViewById(R.id.slider_text)).getText().toString());
        Intent tab = shadowOf(shadowOf(html.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
        // the host's part: Robolectric runs no embedded activities, so the group's page is started here
        PhoneGapActivity embedded = Robolectric.buildActivity(PhoneGapActivity.class,
                new Intent(html, PhoneGapActivity.class).putExtras(tab)).setup().get();
        // The page WebView is the first child of the embedded activity's content view.
        WebView page = (WebView) ((ViewGroup) embedded.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(HOST + "page.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(ad(html, R.id.ad_marker));
        assertEquals(4, ((ListView) html.findViewById(R.id.section_list)).getAdapter().getCount());

        // Picking a section on the html screen finishes it with a result; receiveResult passes
        // that result to main, which then shows the album.
        pick(html, 1);
        assertTrue(html.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(html).getResultCode(), shadowOf(html).getResultIntent());
        AppHost.waitFor("the album", () -> shown(main) == R.id.albumview);
        assertEquals(HOST + "album.xml", ServiceManager.getInstance().getActionModule().getCurrentEntry().url);
    }
}
