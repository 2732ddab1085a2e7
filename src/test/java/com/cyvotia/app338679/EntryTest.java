/*
 * Tests the feed entry screen and what it hands off. Tapping a row opens WebViewActivity, whose
 * HTML arrives through loadDataWithBaseURL. Links are routed by scheme to an outside viewer, the
 * video player or the map, and the options menus share, open the link in a browser and find an
 * address. Robolectric shadows stand in for the platform: the package manager gets a viewer for a
 * scheme so view intents resolve, started intents are read from the application shadow, and
 * PlaceGeocoder answers reverse geocoding from static fields. The Socialize tests turn the bar on
 * in the served config, then load a shared entity back through the loader the app registered.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvotia.app338679.activity.AlbumImageActivity;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.activity.MapViewActivity;
import com.cyvotia.app338679.activity.VideoViewActivityNew;
import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.maps.MarkerOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.ui.SocializeEntityLoader;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** J10 entry page, J11 share and open in browser, J14 map, J15 social bar. */
public class EntryTest extends HostedTest {

    private static final String HOST = "http://127.0.0.1:18679/";

    private static WebViewActivity open(String title) {
        return tapRow(AppHost.start(), title);
    }

    private static WebViewActivity tapRow(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // Rows load in the background, so the adapter is polled before titles are matched.
        AppHost.waitFor("the feed rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Entity) list.getAdapter().getItem(i)).getTitle())) {
                // The click uses the row position as its id; the entry screen is then followed
                // from the intent the app starts.
                list.performItemClick(null, i, i);
                return AppHost.follow(WebViewActivity.class);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String shown(WebViewActivity entry) {
        // Null when the page was never loaded with loadDataWithBaseURL, as for an entry handed off
        // elsewhere.
        ShadowWebView.LoadDataWithBaseURL load = web(entry).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    private static ShadowWebView web(WebViewActivity entry) {
        return shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview));
    }

    private static void tapLink(WebViewActivity entry, String url) {
        // shouldOverrideUrlLoading must return true, meaning the app's client handles each tapped
        // link instead of letting the web view load it.
        assertTrue(web(entry).getWebViewClient().shouldOverrideUrlLoading((WebView) entry.findViewById(R.id.feed_entry_webview), url));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void installViewer(String scheme) throws Exception {
        // Registers a viewer activity with a VIEW filter on the scheme in the shadow package
        // manager, so view intents for that scheme resolve instead of failing.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static boolean select(Activity screen, int item) {
        // A fresh RoboMenu is filled by the screen's own onCreateOptionsMenu, so the item is the
        // real one; it must be enabled, and the result is what onOptionsItemSelected returns.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(item).isEnabled());
        return screen.onOptionsItemSelected(menu.findItem(item));
    }

    private void addToNews(String item) throws Exception {
        // Puts the item right before the closing channel tag, so it becomes the last item of the
        // served feed.
        replaceInSite("news.xml", "</channel>", item + "</channel>");
    }

    @Test
    public void tappedRowOpensTheStyledEntryPageWhoseLinksOpenOutside() throws Exception {
        WebViewActivity entry = open("Market square reopens");
        String html = shown(entry);
        assertEquals(HOST, web(entry).getLastLoadDataWithBaseURL().baseUrl);
        for (String part : new String[] {"font-family: sans-serif", "letter-spacing: 1px", "section-news",
                ">Market square reopens<", ">Carol<", "08 Jan 2014", "href=\"http://127.0.0.1:18679/page.html\">visitor page"}) {
            assertTrue(part, html.contains(part));
        }
        // No viewer handles mailto, so the tap shows an alert instead of starting anything.
        tapLink(entry, "mailto:desk@example.org");
        assertEquals("Unable to open the link.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        installViewer("http");
        tapLink(entry, HOST + "page.html");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HOST + "page.html", view.getDataString());
    }

    @Test
    public void youTubeEntryHandsOffToTheViewerAndCloses() throws Exception {
        addToNews("<item><title>Clip</title><link>http://www.youtube.com/watch?v=abc</link><pubDate>Thu, 09 Jan 2014 08:00:00 GMT</pubDate><description>A clip.</description></item>");
        installViewer("http");
        // The entry starts a view intent for the video link at once and never loads HTML, so shown
        // returns null.
        WebViewActivity entry = open("Clip");
        Intent view = started();
        assertEquals("http://www.youtube.com/watch?v=abc", view.getDataString());
        assertNull(shown(entry));
        // A result delivered back to the entry screen makes it finish.
        shadowOf(entry).receiveResult(view, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void plainAddressesInTheContentBecomeLinksWhereTheyStandInItsMarkup() throws Exception {
        addToNews("<item><title>Visitor notes</title><link>http://127.0.0.1:18679/news/8</link><pubDate>Thu, 09 Jan 2014 08:00:00 GMT</pubDate><content:encoded><![CDATA["
                + "<p><b>Hours</b> on the <a href=\"page.html\">visitor page</a>, www.example.org/hours?day=1&amp;week=2 or desk@example.org</p><img src=\"images/news2.png\" width=\"200\">]]></content:encoded></item>");
        MainActivity main = AppHost.start();
        // In the audio item, a plain address becomes a link. In the added item, the existing
        // anchor stays as it is, while the bare web and mail addresses are wrapped with http and
        // mailto schemes, and &amp; stays escaped in both href and text.
        assertTrue(shown(tapRow(main, "Morning audio briefing")).contains("More at <a href=\"http://127.0.0.1:18679/page.html\">http://127.0.0.1:18679/page.html</a></p>"));
        assertTrue(shown(tapRow(main, "Visitor notes")).contains("<p><b>Hours</b> on the <a href=\"page.html\">visitor page</a>, "
                + "<a href=\"http://www.example.org/hours?day=1&amp;week=2\">www.example.org/hours?day=1&amp;week=2</a> or "
                + "<a href=\"mailto:desk@example.org\">desk@example.org</a></p><img src=\"images/news2.png\" width=\"200\">"));
    }

    @Test
    public void mediaSchemesAreRoutedWhateverTheirCaseAndSpacing() {
        // A leading space and mixed case in the scheme still reach the video player, whose url
        // extra is the entry's media file rather than anything from the tapped link.
        tapLink(open("Harbour video tour"), " PlayVideo://this-does-not-matter");
        Intent video = started();
        assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
        assertEquals(HOST + "media/harbour.mp4", video.getStringExtra("url"));
    }

    @Test
    public void geoOnlyEntryOpensTheMap() {
        // The entry screen starts the map by itself, so a second follow finds MapViewActivity with
        // the entry's coordinates as string extras.
        open("Meeting point");
        MapViewActivity map = AppHost.follow(MapViewActivity.class);
        assertEquals("45.5017", map.getIntent().getStringExtra("lat"));
        assertEquals("-73.5673", map.getIntent().getStringExtra("long"));
    }

    @Test
    public void entryMenuSharesThroughAChooserAndOpensInTheBrowser() throws Exception {
        WebViewActivity entry = open("Market square reopens");
        assertTrue(select(entry, R.id.mnu_share));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, the entry link, a blank line, then a Shared from line
        // naming the site's root.
        assertEquals("Market square reopens\n" + HOST + "news/3\n\nShared from http://127.0.0.1:18679", send.getStringExtra(Intent.EXTRA_TEXT));
        // With no viewer installed, opening in the browser returns false, and the alert message
        // ends with the entry link.
        assertFalse(select(entry, R.id.mnu_link));
        assertEquals("Unable to open the link.: " + HOST + "news/3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        installViewer("http");
        assertTrue(select(entry, R.id.mnu_link));
        assertEquals(HOST + "news/3", started().getDataString());
    }

    /** The device's geocoder: finds the given addresses for the place it is asked about. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so a test sets the answer before the menu item runs; asked records the latitude
         * and longitude received, joined by a space.
         */
        static List<Address> found;
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            asked = latitude + " " + longitude;
            return found;
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void viewMapShowsTheEntryPlaceAndFindAddressOpensAMapsApp() {
        WebViewActivity entry = open("Market square reopens");
        tapLink(entry, "showmap://this-does-not-matter");
        MapViewActivity map = AppHost.follow(MapViewActivity.class);
        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        GeoPoint centre = view.getController().getCenter();
        // The centre is compared in E6 units with a delta of one.
        assertEquals(45256000, centre.getLatitudeE6(), 1);
        assertEquals(-71920000, centre.getLongitudeE6(), 1);
        MarkerOverlay marker = (MarkerOverlay) view.getOverlays().get(0);
        assertEquals(1, marker.size());
        assertEquals(centre, marker.getItem(0).getPoint());
        assertEquals("Market square reopens", marker.getItem(0).getTitle());

        // With an empty result, nothing is started.
        PlaceGeocoder.found = Collections.emptyList();
        assertTrue(select(map, R.id.mnu_find_address));
        assertNull(started());
        Address found = new Address(Locale.US);
        found.setFeatureName("Market Hall");
        found.setAddressLine(0, "1 Market Square");
        // The address line "null" and the blank locality are left out of the query; the expected
        // data joins feature name, address lines, admin area and country with single spaces.
        found.setAddressLine(1, "null");
        found.setAddressLine(2, "Old Town");
        found.setLocality(" ");
        found.setAdminArea("Quebec");
        found.setCountryName("Canada");
        PlaceGeocoder.found = Collections.singletonList(found);
        assertTrue(select(map, R.id.mnu_find_address));
        // The geocoder is asked about the map's centre, passed as doubles.
        assertEquals("45.256 -71.92", PlaceGeocoder.asked);
        assertEquals("geo:0,0?q=Market Hall 1 Market Square Old Town Quebec Canada", started().getDataString());
    }

    private void enableSocialize() throws Exception {
        // Turns Socialize on in the served config with a consumer key and secret, and clears the
        // registered loader and the bar's last entity, so each test sees only what its own run
        // sets.
        replaceInSite("config/remote.json", "\"socialize_enabled\": false",
                "\"socialize_enabled\": true, \"socialize_consumer_key\": \"k1\", \"socialize_consumer_secret\": \"s1\"");
        ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
        ActionBarUtils.entity = null;
    }

    private static void reopenShared(Activity from, String title) throws Exception {
        // The entity the bar was last shown with.
        com.socialize.entity.Entity shared = ActionBarUtils.entity;
        String registered = ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader");
        assertNotNull("no entity loader registered", registered);
        // The loader class is whatever name the app stored in the pre-init config, created here by
        // reflection.
        SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(registered).newInstance();
        assertTrue(loader.canLoad(from, shared));
        loader.loadEntity(from, shared);
        // Loading the entity must start an entry screen showing that title.
        assertTrue(shown(AppHost.follow(WebViewActivity.class)).contains(">" + title + "<"));
    }

    @Test
    public void socialBarShowsOnEntryAndAlbumImageAndASharedEntityReopensItsEntry() throws Exception {
        enableSocialize();
        MainActivity main = AppHost.start();
        WebViewActivity entry = tapRow(main, "Harbour video tour");
        // The bar's entity key is the entry's link.
        assertEquals(HOST + "news/2", ActionBarUtils.entity.getKey());
        reopenShared(entry, "Harbour video tour");

        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        // Section position 1 was just clicked, and its grid fills in the background.
        GridView album = (GridView) main.findViewById(R.id.albumview);
        AppHost.waitFor("the album", () -> album.getAdapter() != null && album.getAdapter().getCount() > 0);
        album.performItemClick(null, 0, 0);
        AlbumImageActivity image = AppHost.follow(AlbumImageActivity.class);
        // On the image screen, the bar's key is the full image URL and its display name is the
        // caption.
        assertEquals(HOST + "images/album1.png", ActionBarUtils.entity.getKey());
        assertEquals("Orange square", ActionBarUtils.entity.getDisplayName());
        assertNotNull(image.findViewById(R.id.album_content_flipper));
    }

    @Test
    public void sharedEntityReopensAfterALaterStartToo() throws Exception {
        enableSocialize();
        // An empty socialize.properties file in the app's files folder exists before start, and
        // the shared entity must still reopen.
        File props = RuntimeEnvironment.getApplication().getFileStreamPath("socialize.properties");
        assertTrue(props.createNewFile());
        reopenShared(open("Harbour video tour"), "Harbour video tour");
    }
}
