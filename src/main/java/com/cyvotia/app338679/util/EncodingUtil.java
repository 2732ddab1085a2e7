/*
 * Wraps android.util.Base64 with the NO_WRAP flag in both directions, giving results as a String
 * or as bytes.
 */
package com.cyvotia.app338679.util;

import android.util.Base64;

/**
 * Base64 without line breaks, so an encoded value holds none of the separators the stores write
 * around it (| : , and new lines).
 */
public final class EncodingUtil {

    public static final String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Same encoding as encode, returned as ASCII bytes instead of a String.
     */
    public static final byte[] encodeBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Surrounding white space, such as a line's trailing new line, is ignored.
     */
    public static final byte[] decode(String data) {
        return Base64.decode(data.trim(), Base64.NO_WRAP);
    }

    public static final String decodeString(String data) {
        // new String uses the platform default charset, which is UTF-8 on Android.
        return new String(decode(data));
    }
}
