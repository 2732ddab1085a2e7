/*
 * Turns a load status code into text. Known codes map to fixed messages, other codes with the
 * success state read OK, and the rest show their hex value.
 */
package com.cyvotia.app338679.cache;

import android.content.Context;

/**
 * Readable reasons for the load status codes. The bits under 0x11000000 hold the state:
 * 0x01000000 is success, 0x10000000 failure.
 */
public final class CacheErrors {

    public static String describe(int code) {
        switch (code) {
            case 0x01000001: return "Loaded";
            case 0x01000010: return "Cached copy is valid";
            case 0x01000011: return "Loaded from cache";
            case 0x01111111: return "Not loaded yet";
            case 0x10000000: return "Not loaded";
            case 0x10000001: return "No data found";
            case 0x10000010: return "Out of memory";
            case 0x10000011: return "Connection or read failure";
            case 0x10000100: return "General failure";
            case 0x10000101: return "No loader available";
            case 0x10000111: return "The content could not be read";
            case 0x10001000: return "The connection timed out";
            case 0x10001001: return "Malformed URL";
            case 0x10001010: return "The content is too big";
            case 0x10001011: return "Parser or database failure";
            case 0x10001110: return "No Internet Connection";
            // 0x100 has neither state bit set, so this case is the only way it gets a message.
            case 0x100: return "Cached copy has expired";
        }
        // Example: 0x01000101 has no case and masks to 0x01000000, so it reads OK; 0x10001111
        // masks to 0x10000000 and reads "Unknown error [0x10001111]".
        if ((code & 0x11000000) == 0x01000000) {
            return "OK";
        }
        return "Unknown error [0x" + Integer.toHexString(code) + "]";
    }

    /**
     * The context is ignored; the text is the same as from describe(code).
     */
    public static String describe(Context context, int code) {
        return describe(code);
    }
}
