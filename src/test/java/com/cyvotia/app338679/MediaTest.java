/*
 * Exercises audio and video playback end to end under Robolectric against the hosted test site.
 * Each test starts the app through AppHost, opens a feed entry by its row title, then fakes a tap
 * on a playaudio or playvideo link by calling the entry WebView's client directly. A single
 * AudioService instance is built before each test and registered as the bind target for the
 * application, so the activity's bind and the test's audio() and player() calls all reach the same
 * binder and the same internal MediaPlayer. ShadowMediaPlayer info or exceptions must be
 * registered for a URL before that URL is played. The paused main looper is advanced one fake
 * second after each interaction so posted UI updates land before the assertions.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.aidl.AudioRemote;
import com.cyvotia.app338679.activity.FeedLaunchActivity;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.activity.VideoViewActivityNew;
import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.media.audio.AudioService;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** J12 audio, J13 video. */
public class MediaTest extends HostedTest {

    /**
     * Tests register shadow media info or exceptions under exactly this URI, so it has to equal
     * the enclosure URL the service hands to its player.
     */
    private static final String AUDIO = "http://127.0.0.1:18679/media/briefing.mp3";

    private Application app;
    /**
     * The one service instance for a test; the application's bindService and the audio() helper
     * both hand out its binder.
     */
    private AudioService service;

    @Before
    public void bindAudioService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The service is created through its lifecycle first, so its onBind can then be registered
        // as the binder for every bind to the AudioService component.
        service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
    }

    @After
    public void releaseAudio() throws Exception {
        // Releases through the remote interface after each test, so a player started in one test
        // is not left running into the next.
        audio().release();
    }

    private static void settle() {
        // Moves the paused main looper forward one second of fake time, running posted and delayed
        // messages due in that window. Longer timed work such as control hiding needs until(),
        // which repeats this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static WebViewActivity openEntry(MainActivity main, String title) {
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The feed loads asynchronously, so the row is polled for; clicking before it exists would
        // find no item.
        AppHost.waitFor("the row " + title, () -> shadowOf(feed).findIndexOfItemContainingText(title) >= 0);
        shadowOf(feed).clickFirstItemContainingText(title);
        return AppHost.follow(WebViewActivity.class);
    }

    private static void tap(WebViewActivity entry, String url) {
        WebView web = (WebView) entry.findViewById(R.id.feed_entry_webview);
        // Calls the client's URL hook instead of loading a page. The assertion requires the app to
        // claim the link; only the scheme tells audio from video here.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        settle();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void drag(SeekBar seek, int to) {
        // Replays a user drag as start, progress change, stop; code that seeks on stop tracking
        // only sees the new value because setProgress sits between the two callbacks.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(to);
        listener.onStopTrackingTouch(seek);
        settle();
    }

    private void media(String url) {
        // MediaInfo takes a 60000 ms duration and a 0 ms preparation delay, so preparing completes
        // at once and bar positions map onto one minute.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private AudioRemote audio() {
        // The binder is cast to the AIDL interface; calls through it run in the same process.
        return (AudioRemote) service.onBind(null);
    }

    private MediaPlayer player() {
        // Reads the service's private player field by reflection so tests can check its position
        // and whether it is the same instance as before.
        return ReflectionHelpers.getField(service, "player");
    }

    private Notification notification() {
        Notification[] all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().toArray(new Notification[0]);
        // Returns the first posted notification, or null when none is posted, which the pause
        // check relies on.
        return all.length == 0 ? null : all[0];
    }

    private WebViewActivity listen(MainActivity main) {
        WebViewActivity entry = openEntry(main, "Morning audio briefing");
        tap(entry, "playaudio://this-does-not-matter");
        return entry;
    }

    private static VideoViewActivityNew watch(MainActivity main) {
        tap(openEntry(main, "Harbour video tour"), "playvideo://this-does-not-matter");
        return AppHost.follow(VideoViewActivityNew.class);
    }

    private static void until(String what, BooleanSupplier condition) {
        // Settles inside every poll so that timed UI work keeps moving while the condition is
        // awaited; polling alone would leave the paused looper idle.
        AppHost.waitFor(what, () -> { settle(); return condition.getAsBoolean(); });
    }

    private static int icon(Activity a, int id) {
        // Compares icons by the resource id the drawable was created from, which is how the play
        // and pause states are told apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listenPlaysTheEntryAudioWithANotificationThatTheBarControlsAndThatReopensTheEntry() throws Exception {
        media(AUDIO);
        MainActivity main = AppHost.start();
        WebViewActivity entry = openEntry(main, "Morning audio briefing");
        // The audio bar stays hidden until playback is asked for.
        assertFalse(shown(entry, R.id.audio_player));

        tap(entry, "playaudio://this-does-not-matter");
        assertTrue(shown(entry, R.id.audio_player));
        assertTrue(audio().isPlaying());
        assertTrue(shown(entry, R.id.audiobar_pause));

        click(entry, R.id.audiobar_pause);
        assertFalse(audio().isPlaying());
        assertTrue(shown(entry, R.id.audiobar_play));
        // While paused no notification is posted; resuming at the next click posts one.
        assertEquals(null, notification());
        click(entry, R.id.audiobar_play);
        assertTrue(audio().isPlaying());
        assertTrue(shown(entry, R.id.audiobar_pause));
        assertNotNull(notification());

        // Feeds a 50 percent buffering update straight to the service, acting as the player's
        // listener; the bar's secondary progress shows the same number, so the bar runs from 0 to
        // 100.
        service.onBufferingUpdate(player(), 50);
        settle();
        SeekBar seek = (SeekBar) entry.findViewById(R.id.audiobar_progress);
        assertEquals(50, seek.getSecondaryProgress());
        drag(seek, 25);
        // On a 100-step bar with a 60000 ms track, 25 maps to 15000 ms; the window up to 17000
        // allows for the player advancing during the settle.
        assertTrue("at " + player().getCurrentPosition(), player().getCurrentPosition() >= 15000 && player().getCurrentPosition() < 17000);
        drag(seek, 80);
        // Dragging to 80 would be 48000 ms, but the assertion expects about 30000 ms, the 50
        // percent buffered so far, so seeks are held at the buffered limit.
        assertTrue("at " + player().getCurrentPosition(), player().getCurrentPosition() >= 30000 && player().getCurrentPosition() < 32000);
        // The bar then tracks position times 100 over 60000, rounded up; for example 30500 ms
        // gives 50.83, shown as 51.
        AppHost.waitFor("the bar to follow the audio", () -> seek.getProgress() == Math.ceil(player().getCurrentPosition() * 100.0 / 60000));

        click(entry, R.id.audiobar_close);
        assertFalse(shown(entry, R.id.audio_player));
        // Closing the bar only hides it; playback goes on, so the notification remains.
        assertTrue(audio().isPlaying());

        // The notification's content intent goes through FeedLaunchActivity, which opens the entry
        // again with its feed and entry URLs as extras; the bar shows because audio still plays.
        notification().contentIntent.send();
        AppHost.follow(FeedLaunchActivity.class);
        WebViewActivity reopened = AppHost.follow(WebViewActivity.class);
        settle();
        assertEquals("http://127.0.0.1:18679/news.xml", reopened.getIntent().getStringExtra("url"));
        assertEquals("http://127.0.0.1:18679/news/1", reopened.getIntent().getStringExtra("entry_url"));
        assertTrue(shown(reopened, R.id.audio_player));
    }

    @Test
    public void watchPausesTheAudioAndPlaysTheVideoInLandscapeOnceBufferedWithControlsThatHideAndComeBack() throws Exception {
        media(AUDIO);
        MainActivity main = AppHost.start();
        listen(main);
        assertTrue(audio().isPlaying());

        // Starting the video pauses the audio started just before.
        VideoViewActivityNew video = watch(main);
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        VideoView view = (VideoView) video.findViewById(R.id.video_surface);
        assertEquals("http://127.0.0.1:18679/media/harbour.mp4", shadowOf(view).getVideoURIString());
        assertFalse(audio().isPlaying());
        // A loading dialog is shown until the video has buffered enough.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());

        shadowOf(view).setDuration(60000);
        // The shadow VideoView never prepares by itself, so a 60000 ms duration is set and the
        // prepared callback is fired by hand; the dialog then reports buffering as a percentage.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        until("buffering", () -> "Buffering... 0%".equals(String.valueOf(shadowOf(loading).getMessage())));
        assertFalse(view.isPlaying());
        // VideoView.getBufferPercentage returns mCurrentBufferPercentage only while mMediaPlayer
        // is non-null, so both fields are set to make it report 50, which is enough for playback
        // to begin and the dialog to close.
        ReflectionHelpers.setField(view, "mMediaPlayer", new MediaPlayer());
        ReflectionHelpers.setField(view, "mCurrentBufferPercentage", 50);
        until("playback", view::isPlaying);
        assertFalse(loading.isShowing());
        assertEquals(R.drawable.pause_icon, icon(video, R.id.btn_video_play));

        // The controls hide after a delay, so until() keeps advancing fake time until both are
        // gone.
        until("the controls to hide", () -> !shown(video, R.id.video_controls) && !shown(video, R.id.video_navigation));
        // A touch down on the video surface brings both control strips back.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        assertTrue(shown(video, R.id.video_controls) && shown(video, R.id.video_navigation));

        click(video, R.id.btn_video_play);
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.play_icon, icon(video, R.id.btn_video_play));
        click(video, R.id.btn_video_play);
        assertTrue(view.isPlaying());

        SeekBar seek = (SeekBar) video.findViewById(R.id.video_progress);
        // This bar has 1000 steps: 250 is a quarter of 60000 ms, exactly 15000, since the shadow
        // reports the seek target as the position.
        drag(seek, 250);
        assertEquals(15000, view.getCurrentPosition());

        click(video, R.id.btn_video_back);
        assertTrue(video.isFinishing());
    }

    @Test
    public void audioOrVideoThatFailsShowsTheErrorDialog() throws Exception {
        // An IOException registered for the audio URL makes setting the data source fail, which
        // the app reports with its audio error dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(AUDIO)), new IOException("404"));
        MainActivity main = AppHost.start();
        listen(main);
        assertEquals(app.getString(R.string.audio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        VideoViewActivityNew video = watch(main);
        VideoView view = (VideoView) video.findViewById(R.id.video_surface);
        // Fires the video's error listener by hand; the loading dialog must be gone and the video
        // error dialog shown in its place.
        shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.video_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static final String EVENING = "http://127.0.0.1:18679/media/evening.mp3";

    /** Adds an entry whose audio is EVENING to the served feed. */
    private void addEvening() throws Exception {
        // Inserts the item just before the closing channel tag, so the served feed gains a second
        // entry whose enclosure is audio.
        replaceInSite("news.xml", "</channel>", "<item><title>Evening audio briefing</title>"
                + "<link>http://127.0.0.1:18679/news/9</link><description>Tonight.</description><pubDate>Wed, 08 Jan 2014 18:00:00 GMT</pubDate>"
                + "<enclosure url=\"" + EVENING + "\" length=\"10\" type=\"audio/mpeg\"/></item></channel>");
    }

    @Test
    public void anotherEntrysAudioThatFailsWhileOnePlaysShowsTheErrorDialog() throws Exception {
        addEvening();
        media(AUDIO);
        // Only the evening audio fails; the morning audio registered above still plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(EVENING)), new IOException("404"));
        MainActivity main = AppHost.start();
        listen(main);
        assertTrue(audio().isPlaying());
        WebViewActivity other = openEntry(main, "Evening audio briefing");
        settle();
        tap(other, "playaudio://this-does-not-matter");
        assertEquals(app.getString(R.string.audio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure the other entry's bar spinner is hidden again.
        assertFalse(shown(other, R.id.audiobar_spinner));
    }

    @Test
    public void listenAgainKeepsThePlayingAudioAndAnotherEntrysAudioReplacesIt() throws Exception {
        addEvening();
        media(AUDIO);
        media(EVENING);
        MainActivity main = AppHost.start();
        WebViewActivity morning = listen(main);
        MediaPlayer first = player();
        // Asking again for the audio already playing keeps the same player instance and leaves it
        // playing.
        tap(morning, "playaudio://this-does-not-matter");
        assertTrue(first == player() && first.isPlaying());

        WebViewActivity other = openEntry(main, "Evening audio briefing");
        settle();
        // The bar shows on the other entry too, because some audio is playing.
        assertTrue(shown(other, R.id.audio_player));
        tap(other, "playaudio://this-does-not-matter");
        assertEquals(EVENING, audio().getUrl());
        // Playing another entry's audio switches the service to that URL with a new player
        // instance.
        assertTrue(player() != first && audio().isPlaying());
        assertTrue(shown(other, R.id.audiobar_pause) && !shown(other, R.id.audiobar_spinner));
    }
}
