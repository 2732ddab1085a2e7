package com.cyvotia.app338679.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app338679.config.ConfigEntry;
import com.cyvotia.app338679.section.SectionClickListener;

/**
 * Section click handler for the PhoneGap screen. It does not open the entry; it returns the
 * clicked position as the result code and closes the screen.
 */
public final class PhoneGapDismissListener extends SectionClickListener {

    /**
     * Creates a new instance.
     */
    public PhoneGapDismissListener(final Activity activity, final View adView) {
        super(activity, adView);
    }

    /**
     * @see com.cyvotia.app338679.section.SectionClickListener#openEntry(com.cyvotia.app338679.config.ConfigEntry, int)
     */
    @Override
    protected final void openEntry(final ConfigEntry entry, final int position) {
        activity.setResult(position);
        activity.finish();
        // Zero resource ids suppress the close animation.
        activity.overridePendingTransition(0, 0);
    }

}
