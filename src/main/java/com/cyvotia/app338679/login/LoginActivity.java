/*
 * Shows a login form for a server URL, taken from the launch intent or from saved state. It throws
 * InvalidParameterException when that URL is missing or blank. LoginTextWatcher enables the submit
 * button and LoginClickListener runs the login. Dialog id 0 is a blocking progress dialog, and id
 * 1 is an error alert whose text follows errorType, which LoginResultHandler sets before showing
 * it. The fields are package-private so these helper classes can read and change them.
 */
package com.cyvotia.app338679.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    
    /**
     * Set by LoginResultHandler before dialog 1 is shown. Values 1 to 4 pick a specific message,
     * and anything else picks the general one.
     */
    int errorType;
    String url;
    /**
     * Read from the app config on each creation; LoginClickListener uses it to choose the HTTP
     * client.
     */
    boolean allowUntrustedSsl;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The intent is read only on first creation. After recreation the URL comes from the
        // bundle written in onSaveInstanceState, so both paths must use the same key.
        if (savedInstanceState == null)
        {
            Intent launchIntent = this.getIntent();
    
            if (launchIntent.hasExtra("com.cyvotia.app338679.UiExtra.URL"))
            {
                url = launchIntent.getStringExtra("com.cyvotia.app338679.UiExtra.URL");
            }
            else
            {
                throw new InvalidParameterException();
            }
        }
        else
        {
            url = savedInstanceState.getString("com.cyvotia.app338679.UiExtra.URL");
        }
        
        // A blank URL from either source is rejected too; for example, three spaces trim to length
        // 0.
        if ((url == null) || (url.trim().length() == 0))
        {
            throw new InvalidParameterException();
        }
        
        allowUntrustedSsl = ServiceManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();
        
        setContentView(R.layout.login_activity);
        
        usernameField = (EditText)findViewById(R.id.login_activity_username_field);
        passwordField = (EditText)findViewById(R.id.login_activity_password_field);
        loginButton = (Button)findViewById(R.id.login_activity_submission_button);
        
        // One watcher serves both fields, since it rechecks both on every change. Before the first
        // edit, the button's state is whatever the layout gives it.
        LoginTextWatcher textWatcher = new LoginTextWatcher(this);
        LoginClickListener submissionClickListener = new LoginClickListener(this);
        
        usernameField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        loginButton.setOnClickListener(submissionClickListener);
    }
    
    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Saving the URL lets onCreate recover it without the intent after the activity is
        // recreated.
        outState.putString("com.cyvotia.app338679.UiExtra.URL", url);
    }
    
    @Override
    protected Dialog onCreateDialog (int dialogType)
    {
        AlertDialog.Builder builder;
        AlertDialog dialog = null;
        
        switch (dialogType)
        {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(this);
    
                progressDialog.setMessage(LoginActivity.this.getString(R.string.login_activity_progress_dialog_notification));
                // The user cannot dismiss it. LoginResultHandler removes it on error, and on
                // success the activity finishes.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                
                dialog = progressDialog;
                break;
                
            case 1:
                String message = "";
                
                builder = new AlertDialog.Builder(this);
                
                builder.setCancelable(false);
    
                // The message is fixed when the dialog is built; for example, errorType 3 gives
                // the secure-connection text.
                switch (errorType)
                {
                    case 4:
                        message = getString(R.string.login_activity_network_error_notification);
                        
                        break;
                        
                    case 1:
                        message = getString(R.string.login_activity_invalid_credentials_error_notification);
                        
                        break;
                        
                    case 2:
                        message = getString(R.string.login_activity_server_error_notification);
                        
                        break;
                        
                    case 3:
                        message = getString(R.string.login_activity_secure_connection_error_notification);
                        
                        break;
                        
                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                        
                        break;
                }
    
                builder.setMessage(message);
                builder.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogDismissListener(this));
                
                dialog = builder.create();
    
                break;
                
            // Unknown dialog ids produce no dialog.
            default:
                dialog = null;
        }
        
        return dialog;
    }
}
