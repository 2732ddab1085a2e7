/*
 * Service module that keeps the context's Resources and DisplayMetrics once initialize has run;
 * both getters return null before then.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Module holding the context's resources and display metrics.
 */
public final class ResourcesModule extends ServiceModule {

    private Resources resources;
    private DisplayMetrics displayMetrics;

    @Override
    protected final boolean initialize(final Context ctx) {
        resources = ctx.getResources();
        displayMetrics = resources.getDisplayMetrics();
        // Always reports success; only an exception can make initialization fail.
        return true;
    }

    public final Resources getResources() {
        return resources;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }
}
