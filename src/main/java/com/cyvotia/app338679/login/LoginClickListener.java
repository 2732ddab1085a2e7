package com.cyvotia.app338679.login;

import android.view.View;

import com.cyvotia.app338679.util.NetworkUtils;

final class LoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;
    
    LoginClickListener (LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick (View v)
    {
        LoginResultHandler resultHandler = new LoginResultHandler(this);
        
        // The progress dialog goes up before the request starts; LoginResultHandler replaces it
        // with the error dialog on failure.
        activity.showDialog(0);

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        LoginTask loginTask = new LoginTask(activity.url, username, password, resultHandler);
        
        // The task's default client is replaced by one that trusts any certificate only when the
        // app config allows untrusted SSL.
        if (activity.allowUntrustedSsl)
        {
            loginTask.setHttpClient(NetworkUtils.createHttpClient());
        }
        
        loginTask.execute();
    }
}
