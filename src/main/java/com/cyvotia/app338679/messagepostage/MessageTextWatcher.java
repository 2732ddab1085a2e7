/*
 * Enables the submit button only while the message has non-whitespace text, checking the whole
 * text after each edit; for example "  " disables it and " a " enables it. The other two
 * TextWatcher hooks do nothing.
 */
package com.cyvotia.app338679.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher
{
    private final MessagePostageActivity activity;
    
    MessageTextWatcher(final MessagePostageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) 
    {
        final String messageText = editable.toString();
        
        // Matches the blank-message check in the MessageSubmitTask constructor, which throws on
        // blank text.
        if(messageText == null || messageText.trim().length() == 0)
            activity.submitButton.setEnabled(false);
        else
            activity.submitButton.setEnabled(true);
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) 
    {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) 
    {
    }
}
