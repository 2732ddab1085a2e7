package com.cyvotia.app338679.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.section.SectionClickListener;

/**
 * Section click handler for the PhoneGap screen. It does not open the entry; it returns the
 * clicked position, past RESULT_FIRST_USER, as the result code and closes the screen.
 */
public final class PhoneGapDismissListener extends SectionClickListener {

    /**
     * Creates a new instance.
     */
    public PhoneGapDismissListener(final Activity activity, final View adView) {
        super(activity, adView);
    }

    /**
     * @see com.cyvotia.app338679.section.SectionClickListener#openEntry(com.cyvotia.app338679.config.ConfigModule, int)
     */
    @Override
    protected final void openEntry(final ConfigModule entry, final int position) {
        // Offset past RESULT_CANCELED (0), which Back also gives.
        activity.setResult(Activity.RESULT_FIRST_USER + position);
        activity.finish();
        // Zero resource ids suppress the close animation.
        activity.overridePendingTransition(0, 0);
    }

}
