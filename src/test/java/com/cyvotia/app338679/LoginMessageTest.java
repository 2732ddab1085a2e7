/*
 * Drives the login and message screens against the stub server. Login tests switch the gate on and
 * set its URL in config/remote.json before launching, then submit the form and read the result
 * dialog through outcome. Message tests open the message screen from the main section list, answer
 * its camera request through takePhoto and the MediaScanner provider, and check what the server
 * stored under messages/ in the site directory.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.login.LoginActivity;
import com.cyvotia.app338679.messagepostage.MessagePostageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J3 login, J18 message postage. */
public class LoginMessageTest extends HostedTest {


    /** Clicks the button and returns the message of the dialog that follows the progress, then dismisses it. */
    private static String outcome(View button) {
        button.performClick();
        // The progress dialog shown during the request is itself the latest AlertDialog, so the
        // wait polls until the latest one is showing and is not a ProgressDialog.
        AppHost.waitFor("the outcome dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Once dismissed, this dialog is no longer showing, so a later call on the same screen
        // cannot match it again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        return message;
    }

    private LoginActivity openLogin(String url) throws Exception {
        // Both edits rely on replaceInSite finding the original text, so they need the untouched
        // site each test starts with; the closing quote in the second pattern makes it match the
        // whole login URL value.
        replaceInSite("config/remote.json", "\"login\": false", "\"login\": true");
        replaceInSite("config/remote.json", "http://127.0.0.1:18679/login\"", url + "\"");
        AppHost.launch();
        // Fails unless the launch with the gate on starts LoginActivity, which is returned for the
        // test to fill in.
        return AppHost.follow(LoginActivity.class);
    }

    private static void fill(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    @Test
    public void loginRefusesWrongCredentialsAndOpensMainForRightOnes() throws Exception {
        LoginActivity login = openLogin("http://127.0.0.1:18679/login");
        assertEquals("http://127.0.0.1:18679/login", login.getIntent().getStringExtra("com.cyvotia.app338679.UiExtra.URL"));
        View button = login.findViewById(R.id.login_activity_submission_button);
        EditText password = login.findViewById(R.id.login_activity_password_field);
        fill(login, R.id.login_activity_username_field, "demo");
        // With only the username filled the submit button stays disabled; it enables once the
        // password has text too.
        assertFalse(button.isEnabled());
        password.setText("wrong");
        assertTrue(button.isEnabled());
        assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), outcome(button));
        // A refused login empties the password field, so only the password is typed again before
        // the second attempt.
        assertEquals("", password.getText().toString());
        password.setText("secret");
        // No dialog is awaited on success: the right credentials start MainActivity and finish the
        // login screen.
        button.performClick();
        AppHost.follow(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginServerAndNetworkErrorsEachShowTheirOwnDialog() throws Exception {
        // The /broken path gives the server error dialog; once the server is stopped the same form
        // gives the network error dialog, so the two failures are told apart.
        LoginActivity login = openLogin("http://127.0.0.1:18679/broken");
        View button = login.findViewById(R.id.login_activity_submission_button);
        fill(login, R.id.login_activity_username_field, "demo");
        fill(login, R.id.login_activity_password_field, "secret");
        assertEquals(login.getString(R.string.login_activity_server_error_notification), outcome(button));
        AppHost.stopServer();
        assertEquals(login.getString(R.string.login_activity_network_error_notification), outcome(button));
    }

    @Test
    public void loginOverHttpsShowsTheSslDialogWhenTheHandshakeFailsWithEitherClient() throws Exception {
        // Port 0 picks a free loopback port. The socket speaks plain HTTP, so any TLS handshake
        // against it fails, which is the case under test.
        try (ServerSocket plain = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread answerer = new Thread(() -> {
                while (true) {
                    try (Socket s = plain.accept()) {
                        // Each connection gets a plain-text 400 and is closed, which a TLS client
                        // cannot read as a handshake reply.
                        s.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes());
                    } catch (IOException closed) {
                        // accept throws once the socket is closed after the checks, which ends the
                        // loop so the join below returns.
                        return;
                    }
                }
            });
            answerer.start();
            LoginActivity login = openLogin("https://127.0.0.1:" + plain.getLocalPort() + "/login");
            for (int client = 0; client < 2; client++) {
                fill(login, R.id.login_activity_username_field, "demo");
                fill(login, R.id.login_activity_password_field, "secret");
                assertEquals(login.getString(R.string.login_activity_secure_connection_error_notification),
                        outcome(login.findViewById(R.id.login_activity_submission_button)));
                if (client == 0) { // then the same with the trust-all client of allow_untrusted_ssl_certificates
                    replaceInSite("config/remote.json", "certificates\": false", "certificates\": true");
                    // The assert requires a cached config.json to exist. Deleting it and calling
                    // onDestroy on the config module lets the relaunch take up the edited remote
                    // config.
                    assertTrue(new File(login.getFilesDir(), "config.json").delete());
                    ServiceManager.getInstance().getConfigModule().onDestroy(login);
                    AppHost.launch();
                    login = AppHost.follow(LoginActivity.class);
                }
            }
            // Closing before join stops the answerer; the later close by try-with-resources does
            // nothing on an already closed ServerSocket.
            plain.close();
            answerer.join();
        }
    }

    private ActivityController<MessagePostageActivity> openMessage() {
        MainActivity main = AppHost.start();
        shadowOf((ListView) main.findViewById(R.id.section_list)).clickFirstItemContainingText("Message");
        // Robolectric only records activity starts, so the intent is taken from the application's
        // queue and the screen is built from it and run through setup.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MessagePostageActivity.class, started).setup();
    }

    /** The device's media scanner as far as a camera intent with a file output needs it. */
    public static final class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers any method by returning a file Uri for the given path under EXTRA_STREAM; every
         * other operation below returns null or zero.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks Camera in the attach dialog and answers as the camera does; returns the picture asked for. */
    private File takePhoto(Activity message, boolean write) throws Exception {
        // The provider is registered before the attach dialog is opened.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        message.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Item 1 of the attach dialog's list is the one that makes the camera request checked
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent capture = shadowOf(message).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Files.delete fails unless the app already created the file it named in EXTRA_OUTPUT.
        // After the delete, write false leaves no picture for the app to find, while write true
        // puts the site's album1.png there.
        File picture = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.delete(picture.toPath());
        if (write) {
            Files.copy(new File(site, "images/album1.png").toPath(), picture.toPath());
        }
        // A camera writing to EXTRA_OUTPUT returns RESULT_OK with no data intent, so the app must
        // find the picture by the path it chose.
        shadowOf(message).receiveResult(capture, Activity.RESULT_OK, null);
        return picture;
    }

    /**
     * Loads messages/n/message.properties from the site directory; the tests here read message 1,
     * the first post on their fresh site.
     */
    private Properties stored(int n) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(site, "messages/" + n + "/message.properties"))) {
            p.load(in);
        }
        return p;
    }

    private byte[] storedPhoto(int n) throws Exception {
        // The photo property gives the stored file's name inside the same message directory.
        return Files.readAllBytes(new File(site, "messages/" + n + "/" + stored(n).getProperty("photo")).toPath());
    }

    @Test
    public void messageWithACameraPhotoReachesTheServerAndTheFormClears() throws Exception {
        MessagePostageActivity message = openMessage().get();
        assertEquals("http://127.0.0.1:18679/message", message.getIntent().getStringExtra("com.cyvotia.app338679.UiExtra.URL"));
        View send = message.findViewById(R.id.message_postage_activity_submission_button);
        View indicator = message.findViewById(R.id.message_postage_activity_attachment_indicator);
        // Text of only spaces leaves the send button disabled, so blank text counts as empty.
        fill(message, R.id.message_postage_activity_text_editor, "  ");
        assertFalse(send.isEnabled());
        // Non-ASCII text is checked below to arrive unchanged in the stored message.
        fill(message, R.id.message_postage_activity_text_editor, "Grüße aus dem Café");
        assertTrue(send.isEnabled());
        File photo = takePhoto(message, true);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(message.getString(R.string.message_postage_activity_success_notification), outcome(send));
        Properties p = stored(1);
        // The stored record holds the device id, the app id and name from the live config, and the
        // text.
        assertEquals("356938035643809", p.getProperty("device_id"));
        assertEquals("338679", p.getProperty("application_id"));
        assertEquals("CyvoTia Demo (live)", p.getProperty("application_name"));
        assertEquals("Grüße aus dem Café", p.getProperty("message"));
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), storedPhoto(1)));
        // After success the text is cleared, the indicator hidden and send disabled again.
        assertEquals("", ((EditText) message.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        assertEquals(View.GONE, indicator.getVisibility());
        assertFalse(send.isEnabled());
    }

    @Test
    public void aCameraPhotoTakenBeforeTheScreenRotatesIsStillShownAndSent() throws Exception {
        ActivityController<MessagePostageActivity> screen = openMessage();
        File photo = takePhoto(screen.get(), true);
        // recreate destroys the activity and builds a new one from saved state, as a rotation
        // does; the new instance must still hold the picture the old one took.
        MessagePostageActivity message = screen.recreate().get();
        assertEquals(View.VISIBLE, message.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());
        fill(message, R.id.message_postage_activity_text_editor, "Hello");
        assertEquals(message.getString(R.string.message_postage_activity_success_notification),
                outcome(message.findViewById(R.id.message_postage_activity_submission_button)));
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), storedPhoto(1)));
    }

    @Test
    public void messageServerErrorAndMissingPhotoEachShowTheirOwnDialog() throws Exception {
        // Done before openMessage starts the app, so the message URL it reads points at /broken.
        replaceInSite("config/remote.json", "18679/message\"", "18679/broken\"");
        MessagePostageActivity message = openMessage().get();
        View send = message.findViewById(R.id.message_postage_activity_submission_button);
        fill(message, R.id.message_postage_activity_text_editor, "Hello");
        assertEquals(message.getString(R.string.message_postage_activity_server_error_notification), outcome(send));
        // With write false the camera result has no file, so sending shows the missing picture
        // dialog instead of the server error.
        takePhoto(message, false);
        assertEquals(message.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), outcome(send));
    }

    @Test
    public void messageFromADeviceWithoutIdIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The TelephonyManager shadow reports no device id, and the config module's onDestroy is
        // called before the app starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        ServiceManager.getInstance().getConfigModule().onDestroy(app);
        MessagePostageActivity message = openMessage().get();
        fill(message, R.id.message_postage_activity_text_editor, "Hello");
        assertEquals(message.getString(R.string.message_postage_activity_success_notification),
                outcome(message.findViewById(R.id.message_postage_activity_submission_button)));
        // A null device id is sent and stored as an empty string rather than blocking the post.
        assertEquals("", stored(1).getProperty("device_id"));
    }
}
