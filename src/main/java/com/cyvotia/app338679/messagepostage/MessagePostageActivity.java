/*
 * Runs the message posting screen. onCreate reads the target URL, picks the camera output file and
 * wires the listeners kept alongside it. Attach opens a gallery or camera choice whose result
 * comes back through onActivityResult into attachmentFile. Typing enables submit, and submit shows
 * a progress dialog and runs MessageSubmitTask, whose callback swaps in a success or error dialog.
 * The listeners read and write the package-visible fields directly, so those fields are state
 * shared across the package, and postUrl and the attachment path survive recreation through
 * onSaveInstanceState.
 */
package com.cyvotia.app338679.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.storage.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * A message posting UI presented by the activity. The activity allows to post a message with an image 
 * attachment to a specified HTTP URL. The URL is passed to the activity through the URL intent extra. 
 * The URL should refer a HTTP server receiving HTTP POST requests 
 * with multi-part encoded content, containing the following fields:
 * <ul>
 *  <li><i>device_id</i> - a string representing unique device ID</li>
 *  <li><i>application_id</i> - a string representing the application ID</li>
 *  <li><i>application_name</i> - a string representing the application name</li>
 *  <li><i>message</i> - a string representing the message posted to the server</li>
 *  <li><i>photo (optional)</i> - a file (image) attached to the message</li>.
 * </ul>    
 */
public class MessagePostageActivity extends BaseActivity
{
    /* The activity state input argument storage keys. */
    private static final String ATTACHMENT_PICTURE_FILE_PATH = "attachment_picture_file_path";
    
    /* UI intent extra keys. */
    private static final String URL = "com.cyvotia.app338679.UiExtra.URL";
    
    /* Dialog IDs. */
    static final int ATTACHMENT_DIALOG = 2;
    /**
     * These IDs are the cases of onCreateDialog. showDialog reuses a dialog already built for an
     * ID, which is why SubmissionCallback removes the error dialog before showing it again.
     */
    static final int PROGRESS_DIALOG = 3;
    static final int SENDING_SUCCESS_DIALOG = 4;
    static final int SENDING_ERROR_DIALOG = 5;
    
    /* External memory availability. */
    static
    {
        // Runs once when the class loads, before onCreate asks isExternalFilesDirAvailable.
        ExternalFilesSupport.init();
    }
    
    /* A view showing that a photo attachment has been selected by the user. */
    ImageView attachmentIndicator;
    /* An text input field where the user types a message. */
    EditText messageText;
    /* A button allowing the user to submit a message to the server. */
    Button submitButton;
    /* An URL the activity posts a message to. */
    String postUrl;
    /* Error codes provided by the application  together  
     * with SENDING_ERROR_DIALOG identifier. */
    int errorCode;
    /* A file containing a photo attachment for the message. */
    File attachmentFile;
    /* A file containing a picture taken from a device camera. */
    File cameraPictureFile;
    /* A flag indicating if messages should be sent through the alternate HTTP client,
     * according to the application settings. */
    boolean allowUntrustedSsl;
    
    private Button attachmentButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    
        /* Restoring UI activity state after screen rotation. */
        if(savedInstanceState == null)
        {
            final Intent intent = getIntent();
            // A first launch must carry the URL extra, otherwise startup stops with
            // InvalidParameterException.
            if(intent.hasExtra(URL))
                postUrl = intent.getStringExtra(URL);
            else throw new InvalidParameterException();    
        }
        else
        {
            // On recreation, the URL and any chosen attachment come from the bundle written by
            // onSaveInstanceState, not from the intent.
            postUrl = savedInstanceState.getString(URL);
            final String attachmentPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH);
            if(attachmentPicturePath != null)
                attachmentFile = new File(attachmentPicturePath);
        }
        
        // Rejects a null or blank URL from either source; for example "   " trims to length 0.
        if(postUrl == null || postUrl.trim().length() == 0)
            throw new InvalidParameterException();
            
        // Read only here, so a settings change reaches submissions only after the activity is
        // created again.
        allowUntrustedSsl = ServiceManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();
        
        // Both branches use the fixed name camera_picture.jpg, so each capture overwrites the
        // previous one; the fallback builds the app's files path by hand.
        if (ExternalFilesSupport.isExternalFilesDirAvailable())
        {
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        }
        else
        {
            cameraPictureFile = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        }
            
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.message_postage_activity);
        
        /* Initializing UI components. */
        
        messageText = (EditText)findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
        
        // Wired after the views are found, because each listener reads the activity's view fields
        // when it fires.
        messageText.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachButtonListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        
        // Restores the indicator for an attachment carried over from saved state.
        if(attachmentFile != null)
            attachmentIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, and onCreate reads it back from the
        // bundle.
        outState.putString(URL, postUrl);
        // The key is left out when nothing is attached, so onCreate gets null and leaves
        // attachmentFile unset.
        if(attachmentFile != null)
            outState.putString(ATTACHMENT_PICTURE_FILE_PATH, attachmentFile.getPath());
    }
    
    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        // Passing zero for both animations suppresses the exit transition.
        overridePendingTransition(0,0);
    }
    
    @Override
    protected Dialog onCreateDialog(final int id) 
    {
        // Stays null for an ID not handled below.
        Dialog dialog = null;
        
        switch(id)
        {
            case ATTACHMENT_DIALOG:
                
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                final String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                final CharSequence[] items =
                {
                    galleryItemName, 
                    getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
                };
                
                // The listener gets the same array and gallery label so it can map the tapped
                // index back to gallery or camera.
                dialogBuilder
                    .setCancelable(true)
                    .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                    .setItems(items, new AttachmentChoiceListener(this, items, galleryItemName));
                
                dialog = dialogBuilder.create();
                break;
                
            case PROGRESS_DIALOG:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // Not cancelable, so it stays up until SubmissionCallback removes it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                break;
                
             case SENDING_SUCCESS_DIALOG:
                dialog = createMessageDialog(getString(
                            R.string.message_postage_activity_success_notification));
                break; 
                
             case SENDING_ERROR_DIALOG:
            	 
                 String notification = null;
                    // Read only while the dialog is being built, so errorCode must be set before
                    // showDialog. MessageSubmitTask uses 1 for a non-success status, 2 for SSL, 3
                    // for other network errors and 4 for an unreadable picture; any other value
                    // gets the general text.
                    switch(errorCode)
                    {
                        case 1: notification = getString(R.string.message_postage_activity_server_error_notification); break; 
                        case 2: notification = getString(R.string.message_postage_activity_secure_connection_error_notification); break; 
                        case 3: notification = getString(R.string.message_postage_activity_network_error_notification); break;
                        case 4: notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification); break;
                        default: notification = getString(R.string.message_postage_activity_general_error_notification); 
                            
                    }   
                dialog = createMessageDialog(notification);
                break;                    
        }
        
        return dialog;
    }
    
    /**
     * Builds a non-cancelable message dialog whose only button dismisses it.
     */
    private AlertDialog createMessageDialog(final String message)
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        
        dialogBuilder
            .setCancelable(false)
            .setMessage(message)
            .setNeutralButton(getString(
                R.string.outcome_dialog_single_button_caption), 
                new DialogDismissListener(this));
        
        return dialogBuilder.create();
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
        // A cancelled or failed pick leaves attachmentFile and the indicator unchanged.
        if(resultCode == Activity.RESULT_OK)
        {
            switch(requestCode)
            {
                case 0: // Camera.
                    // The camera already wrote into cameraPictureFile through EXTRA_OUTPUT.
                    attachmentFile = cameraPictureFile;
                    break;
                    
                case 1:// Gallery.
                    // Resolves the picked content URI to a file path through the DATA column;
                    // managedQuery ties the cursor to the activity's lifecycle.
                    final Cursor imageCursor = managedQuery(data.getData(), new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                    imageCursor.moveToFirst();
                    final String imagePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    attachmentFile = new File(imagePath);
                    break;
            }
            
            // Shown for any successful result, whatever the request code.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }    
    
    @Override
    protected void onDestroy() 
    {
        /* Kept while the activity is only recreated, as attachmentFile may still name it. */
        if(isFinishing())
            cameraPictureFile.delete();
        super.onDestroy();
    }
}
