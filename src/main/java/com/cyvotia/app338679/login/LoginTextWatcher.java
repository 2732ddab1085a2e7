/*
 * Keeps the login button enabled only while both username and password hold non-whitespace text,
 * rechecking both fields after each edit of either. Whitespace-only input counts as empty, which
 * matches the blank checks in LoginTask's constructor.
 */
package com.cyvotia.app338679.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher
{
    final LoginActivity activity;
    
    LoginTextWatcher (LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged (CharSequence s, int start, int count, int after)
    {
        
    }

    @Override
    public final void onTextChanged (CharSequence s, int start, int before, int count)
    {
        
    }

    @Override
    public final void afterTextChanged (Editable s)
    {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        
        // For example, username bob with a password of two spaces disables the button, because the
        // password trims to length 0.
        if ((username == null) || (username.trim().length() == 0) || (password == null) || (password.trim().length() == 0))
        {
            activity.loginButton.setEnabled(false);
        }
        else
        {
            activity.loginButton.setEnabled(true);
        }
    }
}
