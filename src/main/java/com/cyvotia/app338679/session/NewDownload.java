/*
 * A download session that is never removed: delete only stores a sent mark and saves it, and
 * needsSending then reports false.
 */
package com.cyvotia.app338679.session;

import android.content.Context;

import java.io.IOException;

public class NewDownload extends Session {
    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public final boolean delete(Context context) throws IOException {
    	attributes.put("sent", "true");
    	save(context);
        return false;
    }

    @Override
    public final boolean needsSending() {
        return !attributes.containsKey("sent");
    }
}
