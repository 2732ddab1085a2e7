/*
 * Chooses a cache directory provider once per start: ExternalCacheDir on API level 8 and above,
 * SdCardCacheDir below that.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app338679.storage.CacheDirProvider;
import com.cyvotia.app338679.storage.ExternalCacheDir;
import com.cyvotia.app338679.storage.SdCardCacheDir;

public final class TransportModule extends ServiceModule {

    private CacheDirProvider cacheDirProvider;

    @Override
    protected final boolean initialize(Context context) {
        // Repeated initialize calls keep the existing provider; release nulls it, so
        // getCacheDirProvider returns null until the next initialize.
        if (cacheDirProvider == null) {
            if (Build.VERSION.SDK_INT > 7) {
                cacheDirProvider = new ExternalCacheDir();
            } else {
                cacheDirProvider = new SdCardCacheDir();
            }
        }
        return true;
    }

    @Override
    protected final void release(Context c) {
        cacheDirProvider = null;
    }

    public final CacheDirProvider getCacheDirProvider() {
        return cacheDirProvider;
    }

}
