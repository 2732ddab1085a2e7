/*
 * Handles the login outcome on the main thread. Success opens MainActivity and closes the login
 * screen with no animation. Failure stores the error code on the activity and swaps the progress
 * dialog for the error alert. It also clears the password when the code is 1.
 */
package com.cyvotia.app338679.login;

import android.content.Intent;

import com.cyvotia.app338679.StatusListener;
import com.cyvotia.app338679.activity.MainActivity;

final class LoginResultHandler implements StatusListener
{
    final LoginClickListener clickListener;

    LoginResultHandler (LoginClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
    
    @Override
    public final void onComplete ()
    {
        Intent intent = new Intent(clickListener.activity, MainActivity.class);
        
        // switch to the main screen without a transition animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        clickListener.activity.startActivity(intent);
        clickListener.activity.finish();
        // Called after both startActivity and finish so that neither the opening nor the closing
        // transition animates.
        clickListener.activity.overridePendingTransition(0, 0);
    }
    
    @Override
    public final void onError (int errorCode)
    {
        if (errorCode == 1)
        {
            // Code 1 comes from LoginTask when the server answers authenticated=false. Emptying
            // the field also makes LoginTextWatcher disable the button.
            clickListener.activity.passwordField.setText("");
        }
        
        clickListener.activity.errorType = errorCode;
        
        clickListener.activity.removeDialog(0);
        // Dropped so that the dialog is built anew with this errorType.
        clickListener.activity.removeDialog(1);
        clickListener.activity.showDialog(1);
    }
}
