/*
 * True only for the MEDIA_MOUNTED state; read-only or absent storage gives false.
 */
package com.cyvotia.app338679.util;

import android.os.Environment;

public final class StorageUtil {

    public static final boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
