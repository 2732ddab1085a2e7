/*
 * Converts dp to pixels by screen density, truncating: 3 dp at density 1.5 gives 4.
 */
package com.cyvotia.app338679.util;

import com.cyvotia.app338679.ServiceManager;

public final class DensityUtil {

    public static int dpToPx(int dp) {
        // Zero skips the display metrics lookup entirely.
        return dp != 0 ? (int) (dp * ServiceManager.getInstance().getResourcesModule().getDisplayMetrics().density) : dp;
    }

}
