/*
 * Returns a cache directory at Android/data/<package>/cache under external storage, creating it if
 * needed. It falls back to the BaseCacheDir directory when storage is not mounted or the directory
 * cannot be created. The first result is kept in dir and returned on every later call.
 */
package com.cyvotia.app338679.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StorageUtil;

import java.io.File;

public class SdCardCacheDir extends BaseCacheDir {

    /**
     * Protected so ExternalCacheDir shares the cached value. Once dir is set, neither class
     * resolves it again.
     */
    protected File dir = null;
    
    public File getCacheDir(Context ctx) {
        
        if(dir == null) {

            if(StorageUtil.isExternalStorageMounted()) {
                // For package com.cyvotia.app338679 this is <external
                // root>/Android/data/com.cyvotia.app338679/cache/.
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ctx.getPackageName() + "/cache/");
                if(!dir.exists()) {
                    if(!dir.mkdirs()) {
                        DeviceInfoModule.getLogger().warn("Failed to create cache path [" + dir + "]");
                        dir = super.getCacheDir(ctx);
                    }
                }
            }
            else {
                dir = super.getCacheDir(ctx);
            }
        }
        
        return dir;
    }
}
