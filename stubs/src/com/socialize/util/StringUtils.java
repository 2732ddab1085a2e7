// Stand-in for the Socialize SDK's StringUtils: the empty-string check.
package com.socialize.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
