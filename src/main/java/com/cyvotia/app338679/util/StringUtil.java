/*
 * Blank checks that look at strings after trimming.
 */
package com.cyvotia.app338679.util;

public final class StringUtil {

    public static final boolean isEmpty(String s) {
        return (s == null || s.trim().length() == 0);
    }

    public static final boolean isBlankOrNull(String s) {
        // Also treats the literal text null as blank, in any case and with surrounding spaces: "
        // NULL " gives true.
        return isEmpty(s) ? true : (s.trim().equalsIgnoreCase("null"));
    }

}
