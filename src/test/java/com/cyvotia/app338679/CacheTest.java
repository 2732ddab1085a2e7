/*
 * Tests the image cache against the stub server's images. Thumbnails load once from the network
 * and load again after a restart with every served image deleted. Entries over the byte cap, or
 * past their time to live, are dropped together with their files. A failing URL stops being
 * fetched after a fixed number of attempts. Tapping an album cell opens an image screen showing
 * either the image and its caption or a failure state. The helpers reach the cache through
 * ServiceManager's cache module, and waitForTheLastLoad lets each test wait for the final
 * outstanding image, so later steps see a settled cache.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.activity.AlbumImageActivity;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.image.cache.ImageCache;
import com.cyvotia.app338679.image.cache.ImageCacheRef;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.ui.SafeBitmapDrawable;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J22 image cache, J9 album. */
public class CacheTest extends HostedTest {

    private static final String IMAGES = "http://127.0.0.1:18679/images/";

    private static ImageCache cache() {
        return ServiceManager.getInstance().getCacheModule().getImageCache();
    }

    private static ImageCacheRef ref(String image) {
        // Cache keys are full image URLs, and the cast assumes each entry is an ImageCacheRef.
        return (ImageCacheRef) cache().get(IMAGES + image);
    }

    private static boolean showsImage(ImageView view) {
        // A view counts only while it is visible and holds a SafeBitmapDrawable that is not
        // recycled, so placeholders and released bitmaps do not pass.
        return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof SafeBitmapDrawable
                && !((SafeBitmapDrawable) view.getDrawable()).isRecycled();
    }

    /** The first two rows (news3, news2) show their thumbnails. */
    private static void waitForRowThumbnails(MainActivity main) {
        ListView rows = (ListView) main.findViewById(R.id.feedview);
        // Reads the first two laid-out children, so the list must have at least two before the
        // thumbnails are checked.
        AppHost.waitFor("the rows' thumbnails", () -> rows.getChildCount() > 1
                && showsImage((ImageView) rows.getChildAt(0).findViewById(R.id.entryIcon))
                && showsImage((ImageView) rows.getChildAt(1).findViewById(R.id.entryIcon)));
    }

    /** Row news2 has an image too: it is requested after the thumbnails and loaded last. */
    private static void waitForTheLastLoad() {
        AppHost.waitFor("the last load", () -> ref("news2.png").isCacheValid());
    }

    @Test
    public void feedThumbnailsComeFromTheNetworkOnceThenFromTheDiskCacheAfterARestart() throws Exception {
        waitForRowThumbnails(AppHost.start());
        waitForTheLastLoad();
        // Ends the run so the next launch starts the modules afresh instead of reusing the ones in
        // memory.
        AppHost.end();
        site = AppHost.serveSite();
        // With every served image deleted, the thumbnails can no longer come from the server.
        for (File image : new File(site, "images").listFiles()) {
            assertTrue(image.delete());
        }
        AppHost.launch();
        // The two thumbnail keys are already present before the main screen is followed.
        assertTrue(cache().keySet().containsAll(Arrays.asList(IMAGES + "news3_thumb.png", IMAGES + "news2_thumb.png")));
        waitForRowThumbnails(AppHost.follow(MainActivity.class));
    }

    @Test
    public void whileTheScreenRunsOverCapThenExpiredEntriesAreDroppedWithTheirFiles() throws Exception {
        MainActivity main = AppHost.start();
        waitForRowThumbnails(main);
        waitForTheLastLoad();
        ImageCache cache = cache();
        File oldest = ref("news3_thumb.png").getFile(main);
        File newest = ref("news2.png").getFile(main);
        // The cap is news2_thumb's size plus the news2 file's length, so with three entries the
        // cache is over it and must drop one.
        cache.setMaxCapacityBytes(ref("news2_thumb.png").getSize(main) + newest.length());
        // A short reap cycle, so drops show up within the waits below.
        cache.setReapCycle(20);
        Instrumentation host = new Instrumentation();
        // Paused for 200 ms with all three entries still there: nothing is dropped until the
        // screen is resumed.
        host.callActivityOnPause(main);
        Thread.sleep(200);
        assertEquals(3, cache.keySet().size());
        host.callActivityOnResume(main);
        AppHost.waitFor("the oldest entry dropped", () -> cache.keySet().size() == 2);
        assertFalse(cache.keySet().contains(IMAGES + "news3_thumb.png"));
        // Both the entry's file and its _thumb companion must be gone.
        assertFalse(oldest.exists() || new File(oldest + "_thumb").exists());
        assertTrue(newest.exists());

        // A default time to live of zero leaves every remaining entry expired, and the newest file
        // goes with it.
        cache.setDefaultTtl(0);
        AppHost.waitFor("the expired entries dropped", () -> cache.keySet().isEmpty());
        assertFalse(newest.exists() || new File(newest + "_thumb").exists());
    }

    @Test
    public void aFailingImageIsFetchedAtMostMaxAttemptsTimes() {
        AppHost.start();
        AtomicInteger answers = new AtomicInteger();
        // Only onComplete is counted, giving one answer per request.
        ResultListener listener = new ResultListener() {
            public void onMessage(String msg) { }
            public void onError(Exception e, Integer status) { }
            public void onResult(Object obj, Integer status) { }
            public void onComplete(Object obj, Integer status) { answers.incrementAndGet(); }
        };
        // Seven requests, each answered before the next is made; the attempt count still stops at
        // five.
        for (int i = 1; i <= 7; i++) {
            int asked = i;
            cache().request(IMAGES + "missing.png", listener);
            AppHost.waitFor("answer " + i, () -> answers.get() == asked);
        }
        assertEquals(5, ref("missing.png").getAttempts());
    }

    @Test
    public void albumGridOpensTheTappedImageWithItsCaptionOrTheFailureState() {
        // Deleting album2.png before start makes the second cell's full image fail, while the grid
        // still shows three thumbnails.
        assertTrue(new File(site, "images/album2.png").delete());
        MainActivity main = AppHost.start();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getCount(); i++) {
            if (((ConfigModule) sections.getItemAtPosition(i)).getName().equals("Album")) {
                // Clicks each section named Album; with a null view, performItemClick still calls
                // the list's item click listener.
                sections.performItemClick(null, i, i);
            }
        }
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        AppHost.waitFor("the album's thumbnails", () -> grid.isShown() && grid.getChildCount() == 3
                && showsImage((ImageView) grid.getChildAt(0)) && showsImage((ImageView) grid.getChildAt(1))
                && showsImage((ImageView) grid.getChildAt(2)));

        AlbumImageActivity image = openImage(grid, 0);
        // Flipper child 0 is the loading state checked in openImage, 1 the loaded image with its
        // caption, and 2 the failure state.
        assertEquals(1, ((ViewFlipper) image.findViewById(R.id.album_content_flipper)).getDisplayedChild());
        assertEquals("Orange square", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
        ImageView full = (ImageView) image.findViewById(R.id.album_image);
        assertTrue(showsImage(full));
        assertEquals(200, ((SafeBitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        assertEquals(2, ((ViewFlipper) openImage(grid, 1).findViewById(R.id.album_content_flipper)).getDisplayedChild());
    }

    /** Taps the cell: the image screen shows its loading state until the load ends. */
    private static AlbumImageActivity openImage(AdapterView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Consumes the started intent, and the activity is only created, not resumed, so the
        // flipper can be seen in its loading state before the load ends.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).create().get();
        ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        assertEquals(0, flipper.getDisplayedChild());
        AppHost.waitFor("the image", () -> flipper.getDisplayedChild() != 0);
        return image;
    }
}
