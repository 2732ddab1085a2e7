/*
 * Hashes a string's default-charset bytes with MD5 and formats the digest via HexUtil, using a
 * fresh MessageDigest on each call.
 */
package com.cyvotia.app338679.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app338679.logging.ErrorLogger;

public final class Md5Util {

    public static final String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            return HexUtil.toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.reportException(e);
            // An empty string signals that MD5 was unavailable.
            return "";
        }
    }

}
