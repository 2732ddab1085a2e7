/*
 * Resolves the cache directory once and reuses it afterwards. It uses Context.getExternalCacheDir
 * when external storage is mounted, and falls back to the SD card path logic of SdCardCacheDir
 * otherwise.
 */
package com.cyvotia.app338679.storage;

import android.content.Context;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StorageUtil;

import java.io.File;

public final class ExternalCacheDir extends SdCardCacheDir {

    @Override
    public final File getCacheDir(final Context ctx) {
        
        // The result is cached in dir, so the mount state is checked only on the first call.
        if(dir == null) {

            if(StorageUtil.isExternalStorageMounted()) {
                dir = ctx.getExternalCacheDir();
                if(dir != null && !dir.exists()) {
                    if(!dir.mkdirs()) {
                        DeviceInfoModule.getLogger().warn("Failed to create cache path [" + dir + "]");
                        // Cleared, so the superclass resolves its own path instead of returning this failed one.
                        dir = null;
                        dir = super.getCacheDir(ctx);
                    }
                }
                else if(dir == null) {
                    // getExternalCacheDir returns null when shared storage is not available, so
                    // the fallback is used.
                    dir = super.getCacheDir(ctx);
                }
            }
            else {
                dir = super.getCacheDir(ctx);
            }
        }
        
        return dir;
    }

}
