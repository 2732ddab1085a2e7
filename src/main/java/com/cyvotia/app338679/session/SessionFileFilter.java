/*
 * Accepts regular files whose names start with session_, except the one named session_download.
 */
package com.cyvotia.app338679.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    @Override
    public final boolean accept(File f) {
        String name = f.getName();
        return f.isFile() && name.startsWith("session_") && !name.equals("session_download");
    }
}
