/*
 * Holds a single theme resource id in a public static array.
 */
package com.cyvotia.app338679;

public final class ResourceIds {

    public static final int[] themeIds = new int[]{2130771968};
}
