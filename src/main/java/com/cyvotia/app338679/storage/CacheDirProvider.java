/*
 * Supplies a directory for cache files, given a Context.
 */
package com.cyvotia.app338679.storage;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {

    File getCacheDir(Context ctx);

}
