/*
 * Flattens an Android Address into one space-separated line: feature name, every address line,
 * locality, admin area and country, in that order.
 */
package com.cyvotia.app338679.util;

import android.location.Address;

public final class AddressFormatter {

    public static final String format(Address a) {
        StringBuilder sb = new StringBuilder();
        // Parts that are empty, whitespace or the text null are skipped; the final trim drops the
        // trailing space.
        if (!StringUtil.isBlankOrNull(a.getFeatureName())) {
            sb.append(a.getFeatureName()).append(" ");
        }
        // getMaxAddressLineIndex is -1 when there are no lines, so the loop then runs zero times.
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (!StringUtil.isBlankOrNull(a.getAddressLine(i))) {
                sb.append(a.getAddressLine(i)).append(" ");
            }
        }
        if (!StringUtil.isBlankOrNull(a.getLocality())) {
            sb.append(a.getLocality()).append(" ");
        }
        if (!StringUtil.isBlankOrNull(a.getAdminArea())) {
            sb.append(a.getAdminArea()).append(" ");
        }
        if (!StringUtil.isBlankOrNull(a.getCountryName())) {
            sb.append(a.getCountryName()).append(" ");
        }
        return sb.toString().trim();
    }

}
