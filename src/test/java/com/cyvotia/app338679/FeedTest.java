/*
 * Tests the feed sections end to end against the stub server. It covers listing stored entries
 * newest first, refreshing and hiding items removed from the feed, offline behaviour and error
 * views, the database schema and pruning, the statement script runner, opening entries from
 * FeedLaunchActivity, Atom parsing, non-feed and oversized responses, a broken proxy, a response
 * cut off mid-body, and an item shared by two feeds. Most tests change files in the served copy of
 * the site between loads, then trigger a reload through the menu or the slider's icon. Row helpers
 * ask the adapter to build each row view. Waits check both the row count and which child the main
 * flipper shows.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.activity.FeedLaunchActivity;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.db.SqliteScriptRunner;
import com.cyvotia.app338679.db.StatementParser;
import com.cyvotia.app338679.util.DateParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** J6 feed section, J7 offline, J8 refresh, J23 database, J24 open from a notification. */
public class FeedTest extends HostedTest {

    private static final String HOST = "http://127.0.0.1:18679/";

    private MainActivity main;

    /**
     * These are JVM-wide properties, so they are cleared after every test; otherwise the one proxy
     * test would route later tests' requests too.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.feedview);
    }

    private View row(int i) {
        // Builds a fresh row view from the adapter instead of reading on-screen children, so rows
        // outside the visible area can be checked too.
        return list().getAdapter().getView(i, null, list());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            titles.add(text(row(i), R.id.entryTitle));
        }
        return titles;
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private View shownView() {
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView();
    }

    private void waitForRows(int count) {
        // Both the count and the flipper's current child must match, so rows left in the adapter
        // behind an error view do not satisfy the wait.
        AppHost.waitFor(count + " rows", () -> list().getAdapter() != null && list().getAdapter().getCount() == count
                && shownView() == list());
    }

    private void waitForError(String reason) {
        // The error text alone is not enough; the flipper must be showing the error view.
        AppHost.waitFor(reason, () -> reason.equals(text(R.id.error_text)) && shownView().getId() == R.id.errorview);
    }

    private void edit(String file, String regex, String to) throws Exception {
        File f = new File(site, file);
        String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        // replaceFirst treats the pattern as a regex and changes only the first match; the
        // assertion fails when nothing matched, so a stale pattern cannot pass silently.
        String changed = text.replaceFirst(regex, to);
        assertFalse(regex, changed.equals(text));
        Files.write(f.toPath(), changed.getBytes("UTF-8"));
    }

    /** Adds the feed section More, before Album, to the live config. */
    private void addFeedSection(String url) throws Exception {
        // $0 puts the matched Album opening back after the new entry, so More lands just before
        // Album in the sections.
        edit("config/remote.json", "\\{\"fields\": \\{\"name\": \"Album\"",
                "{\"fields\": {\"name\": \"More\", \"url\": \"" + url + "\", \"type\": \"rss\", \"icon\": \"news.png\"}}, $0");
    }

    private void write(String file, String text) throws Exception {
        Files.write(new File(site, file).toPath(), text.getBytes("UTF-8"));
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null clears the active network, so the app sees no connection; otherwise a connected
        // Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void openSection(String name) {
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if (((ConfigModule) sections.getAdapter().getItem(i)).getName().equals(name)) {
                sections.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no section " + name);
    }

    private String dialogMessage() {
        // Polls because the dialog may be shown from a background result.
        AppHost.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static long count(SQLiteDatabase db, String sql) {
        // Meant for single-value queries; try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void newsSectionListsTheStoredFeedNewestFirstAndASecondLoadUpdatesAndHides() throws Exception {
        main = AppHost.start();
        waitForRows(4);
        assertEquals(List.of("Market square reopens", "Harbour video tour", "Morning audio briefing", "Meeting point"), titles());
        View market = row(0);
        assertEquals("The market square is open again after the works.", text(market, R.id.entryDescription));
        assertEquals("Carol", text(market, R.id.authorName));
        // The expected date goes through DateParser's own parse and format, so the test does not
        // depend on a time zone.
        assertEquals(DateParser.dateTimeFormat.format(DateParser.parseDate("Wed, 08 Jan 2014 08:15:00 GMT")), text(market, R.id.pubDate));
        // The row icons follow the entry: the first has a place, the second a video and the third
        // audio.
        assertTrue(shown(market, R.id.entryGeoIcon) && !shown(market, R.id.entryAudioIcon) && !shown(market, R.id.entryMovieIcon));
        assertTrue(shown(row(1), R.id.entryMovieIcon) && !shown(row(1), R.id.entryGeoIcon));
        assertTrue(shown(row(2), R.id.entryAudioIcon));
        AppHost.waitFor("the thumbnail", () -> shown(row(0), R.id.entryIcon));

        edit("news.xml", "Harbour video tour", "Harbour video tour, updated");
        // (?s) lets .*? cross line breaks, so the whole audio item up to its first closing tag is
        // removed.
        edit("news.xml", "(?s)<item>\\s*<title>Morning audio.*?</item>", "");
        // Records every value the slider text takes during the refresh, so both the progress text
        // and the final section name can be checked.
        List<String> progress = new ArrayList<>();
        ((TextView) main.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { progress.add(s.toString()); }
        });
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        AppHost.waitFor("the second load", () -> list().getAdapter().getCount() == 3);
        assertEquals(List.of("Market square reopens", "Harbour video tour, updated", "Meeting point"), titles());
        assertTrue(progress.toString(), progress.contains("Updating...100%"));
        // Once loading ends, the slider shows the section's name again.
        assertEquals("News", progress.get(progress.size() - 1));
        // After the refresh, the store still holds an entity for news/1, while the list shows
        // three rows.
        assertNotNull(ServiceManager.getInstance().getFeedModule().getFeedStore().findEntity(null, HOST + "news/1"));
    }

    @Test
    public void offlineTheStoredFeedStillListsAndWithNothingStoredNoInternetConnection() throws Exception {
        // Server down and network off before start, so nothing is stored and nothing can be
        // fetched.
        AppHost.stopServer();
        network(false);
        main = AppHost.start();
        waitForError("No Internet Connection");
        assertEquals("No Internet Connection", text(R.id.slider_text));

        // Back online, reopening the section loads and lists the feed.
        AppHost.serveSite();
        network(true);
        openSection("News");
        waitForRows(4);

        AppHost.stopServer();
        network(false);
        // Album has nothing stored, so it fails offline, while News still lists from its store and
        // the slider shows its name.
        openSection("Album");
        waitForError("No Internet Connection");
        openSection("News");
        waitForRows(4);
        assertEquals("News", text(R.id.slider_text));
    }

    @Test
    public void aFeedThatFailsToLoadShowsTheErrorViewWithItsReasonAndARefreshLoadsItOnceItIsBack() throws Exception {
        // With the feed file missing, the load shows the No data found error, and the slider reads
        // Aw Snap!.
        assertTrue(new File(site, "news.xml").delete());
        main = AppHost.start();
        waitForError("No data found");
        assertEquals("Aw Snap!", text(R.id.slider_text));
        Files.copy(new File("stubs/site/news.xml").toPath(), new File(site, "news.xml").toPath());
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        waitForRows(4);
    }

    @Test
    public void refreshIconReloadsTheCurrentSectionAndOfflineRefreshShowsTheNoConnectionDialog() throws Exception {
        main = AppHost.start();
        waitForRows(4);
        openSection("Album");
        GridView album = (GridView) main.findViewById(R.id.albumview);
        AppHost.waitFor("the album", () -> album.getAdapter() != null && album.getAdapter().getCount() == 3);
        // Removes the Teal item, so a reload should leave two cells.
        edit("album.xml", "(?s)<item>\\s*<title>Teal.*?</item>", "");
        Rect icon = new Rect();
        main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
        // Only an ACTION_DOWN at the refresh icon's on-screen centre is sent to the slider, and
        // that alone must reload the album.
        main.findViewById(R.id.slider).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        AppHost.waitFor("the refreshed album", () -> album.getAdapter().getCount() == 2);

        // Offline, a menu refresh shows a dialog instead of the error view.
        network(false);
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", dialogMessage());
    }

    @Test
    public void schemaComesFromTheAssetScriptsAndHiddenEntriesPastMaxEntriesArePrunedAtStart() throws Exception {
        main = AppHost.start();
        waitForRows(4);
        SQLiteDatabase db = ServiceManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase();
        assertEquals(3, count(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('Feed', 'Entity', 'FeedEntity')"));
        assertEquals(1, count(db, "SELECT count(*) FROM sqlite_master WHERE type='index' AND name='feedentity_feed_id'"));
        // 102 hidden rows (status 1) with increasing dateModified values, one second apart from
        // 00:00:00 to 00:01:41 (i=101 gives 1 minute and 41 seconds), so old/0 and old/1 are the
        // oldest.
        for (int i = 0; i < 102; i++) {
            db.execSQL("INSERT INTO Entity (url, status, dateModified) VALUES (?, 1, ?)",
                    new Object[] {"http://old/" + i, String.format("2013-01-01 00:%02d:%02d.000000", i / 60, i % 60)});
        }
        // End and restart, so the prune that runs at start sees these rows.
        AppHost.end();
        AppHost.serveSite();
        main = AppHost.start();
        // The wait ends with 100 hidden rows, and the two oldest by dateModified must be among
        // those removed.
        AppHost.waitFor("the prune", () -> count(ServiceManager.getInstance().getDatabaseModule().getHelper().getReadableDatabase(),
                "SELECT count(*) FROM Entity WHERE status=1") == 100);
        SQLiteDatabase reopened = ServiceManager.getInstance().getDatabaseModule().getHelper().getReadableDatabase();
        assertEquals(0, count(reopened, "SELECT count(*) FROM Entity WHERE url IN ('http://old/0', 'http://old/1')"));
    }

    @Test
    public void scriptChecksOfUnknownTypeOrConditionSkipTheirStepAnUnknownModeSelectsAndEntitiesKeepTheirSpaces() throws Exception {
        main = AppHost.start();
        waitForRows(4);
        // The shared tail of each check; the three variants below change only the type's case, the
        // condition word or the mode's case.
        String check = " dependent='true' mode='select' type='integer' condition='equal' result='0'>SELECT count(*) FROM Note</statement>";
        // Each of a, b and c depends on one check. The expected result is that runScripts returns
        // 2 and only c's insert lands: unknown type and condition skip their dependents, while the
        // mode "Select" still selects, and a count of 0 equals the result 0.
        String script = "<statements><statement id='create' mode='update'>CREATE TABLE Note (text VARCHAR)</statement>"
                + "<statement id='type'" + check.replace("integer", "Integer") + "<statement id='condition'" + check.replace("'equal'", "'equals'")
                + "<statement id='mode'" + check.replace("select", "Select")
                + "<statement id='a' depends='type' mode='insert'>INSERT INTO Note VALUES ('a')</statement>"
                + "<statement id='b' depends='condition' mode='insert'>INSERT INTO Note VALUES ('b')</statement>"
                + "<statement id='c' depends='mode' mode='insert'>INSERT INTO Note VALUES ('Q &amp; A')</statement></statements>";
        StatementParser parser = new StatementParser();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(script)));
        SQLiteDatabase db = ServiceManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase();
        assertEquals(2, new SqliteScriptRunner(db, null).runScripts(parser.getStatements()));
        assertEquals(1, count(db, "SELECT count(*) FROM Note"));
        // &amp; in the XML reaches SQLite as a single & with its surrounding spaces kept.
        assertEquals(1, count(db, "SELECT count(*) FROM Note WHERE text='Q & A'"));
    }

    @Test
    public void feedLaunchFetchesTheFeedThenOpensANewEntryByEntryUrlOrIdAndAStoredOneWithTheServerDown() throws Exception {
        main = AppHost.start();
        waitForRows(4);
        // Each row holds the extra's name, the entry URL and its title; the third repeats the
        // second with the server stopped, so it must come from what the earlier launch stored.
        String[][] launches = {{"entry_url", HOST + "news/5", "Bridge opens"}, {"id", HOST + "news/6", "Ferry returns"},
                {"id", HOST + "news/6", "Ferry returns"}};
        for (int i = 0; i < launches.length; i++) {
            String[] launch = launches[i];
            if (i < 2) { // an item added to the served feed after it was stored
                // Inserts a new item with only a title and link before the first item of the
                // served feed.
                edit("news.xml", "<item>", "<item><title>" + launch[2] + "</title><link>" + launch[1] + "</link></item>\n  <item>");
            } else {
                AppHost.stopServer();
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
                    .putExtra("url", HOST + "news.xml").putExtra(launch[0], launch[1]);
            // The launch activity is only set up; the entry screen it starts is what gets
            // followed.
            Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup();
            WebViewActivity page = AppHost.follow(WebViewActivity.class);
            assertEquals(launch[1], page.getIntent().getStringExtra("entry_url"));
            WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(launch[2]));
        }
    }

    @Test
    public void readerTakesAtomAndARefreshRejectsANonFeedWithItsReason() throws Exception {
        // In this Atom feed, the older entry has a link, summary, author and audio enclosure,
        // while the newer one has only an id, content and an updated time, and it must still be
        // listed first.
        write("news.xml", "<?xml version='1.0'?><feed xmlns='http://www.w3.org/2005/Atom'><title>Atom news</title>"
                + "<link href='" + HOST + "'/>"
                + "<entry><title>Older</title><link href='" + HOST + "a/1'/><summary>First summary</summary>"
                + "<author><name>Dana</name></author><published>2014-01-06T10:00:00.000Z</published>"
                + "<link rel='enclosure' type='audio/mpeg' href='" + HOST + "media/briefing.mp3'/></entry>"
                + "<entry><title>Newer</title><id>" + HOST + "a/2</id><content>Body</content>"
                + "<updated>2014-01-07T10:00:00.000Z</updated></entry></feed>");
        main = AppHost.start();
        waitForRows(2);
        assertEquals(List.of("Newer", "Older"), titles());
        View older = row(1);
        assertEquals("First summary", text(older, R.id.entryDescription));
        assertEquals("Dana", text(older, R.id.authorName));
        assertEquals(DateParser.dateTimeFormat.format(DateParser.parseDate("2014-01-06T10:00:00.000Z")), text(older, R.id.pubDate));
        assertTrue(shown(older, R.id.entryAudioIcon));

        // An HTML page instead of a feed: the refresh shows a reason, and the listed rows stay as
        // they were.
        write("news.xml", "<?xml version='1.0'?><html><head><title>Moved</title></head><body><p>Not a feed</p></body></html>");
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("The content could not be read", dialogMessage());
        assertEquals(List.of("Newer", "Older"), titles());
    }

    @Test
    public void aBrokenProxyFallsBackToThePlainUrlAndAFeedPastTheSizeCapIsRefused() throws Exception {
        // Port 0 picks a free port, which closes at the end of the block, so the proxy points
        // where nothing listens and loads must still succeed.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        main = AppHost.start();
        waitForRows(4);

        StringBuilder big = new StringBuilder("<?xml version='1.0'?><rss version='2.0'><channel><title>Big</title><!--");
        // Grows in 64-character steps until it passes 5 MiB (5,242,880 characters), all inside one
        // XML comment, so size alone makes the feed fail.
        while (big.length() <= 5 * 1024 * 1024) {
            big.append("0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef");
        }
        write("news.xml", big.append("--></channel></rss>").toString());
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("The content is too big", dialogMessage());
    }

    @Test
    public void aFeedCutOffMidBodyIsReadWholeFromTheFallback() throws Exception {
        byte[] feed = ("<?xml version='1.0'?><rss version='2.0'><channel><title>More</title>"
                + "<item><title>Whole item</title><link>" + HOST + "more/1</link></item></channel></rss>").getBytes("UTF-8");
        // A raw socket server: the first answer announces a chunk of the full length but sends
        // only half, then closes; later answers send the whole feed with Content-Length.
        try (ServerSocket other = new ServerSocket(0)) {
            Thread answers = new Thread(() -> {
                for (int i = 0; ; i++) {
                    try (Socket s = other.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        // Reads and drops the request headers up to the blank line.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) { }
                        // the first answer breaks off in the middle of its body
                        s.getOutputStream().write((i == 0 ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(feed.length) + "\r\n"
                                : "HTTP/1.1 200 OK\r\nContent-Length: " + feed.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                        s.getOutputStream().write(feed, 0, i == 0 ? feed.length / 2 : feed.length);
                    } catch (IOException e) {
                        // accept fails once the server socket closes at the end of the block,
                        // which ends the thread.
                        return;
                    }
                }
            });
            // A daemon thread, so it never keeps the JVM alive.
            answers.setDaemon(true);
            answers.start();
            addFeedSection("http://127.0.0.1:" + other.getLocalPort() + "/more.xml");
            main = AppHost.start();
            waitForRows(4);
            openSection("More");
            // The section must end up with the single whole item, read from a later answer.
            AppHost.waitFor("the whole feed", () -> titles().equals(List.of("Whole item")));
        }
    }

    @Test
    public void anItemSharedWithAnotherFeedListsInBoth() throws Exception {
        addFeedSection(HOST + "more.xml");
        write("more.xml", "<?xml version='1.0'?><rss version='2.0'><channel><title>More</title>"
                + "<item><title>Market square reopens</title><link>" + HOST + "news/3</link>"
                + "<pubDate>Wed, 08 Jan 2014 08:15:00 GMT</pubDate></item>"
                + "<item><title>Only here</title><link>" + HOST + "more/1</link>"
                + "<pubDate>Thu, 09 Jan 2014 08:15:00 GMT</pubDate></item></channel></rss>");
        main = AppHost.start();
        waitForRows(4);
        openSection("More");
        // The news/3 item shared with News also lists in More, after the newer item that is only
        // there.
        AppHost.waitFor("the second feed", () -> titles().equals(List.of("Only here", "Market square reopens")));
    }
}
