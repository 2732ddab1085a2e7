/*
 * Produces the MD5 of a string's default-charset bytes as 32 lowercase hex digits, sharing one
 * static digest instance.
 */
package com.cyvotia.app338679.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app338679.logging.ErrorLogger;

public final class DigestUtil {

    static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.reportException(e);
        }
    }

    public static String md5Hex(String message) {
        try {
            if (null == digest) {
                digest = MessageDigest.getInstance("MD5");
            }
            // BigInteger drops leading zeros, so a digest starting with 0x0f prints 31 characters
            // and gets one 0 prepended.
            String result = new BigInteger(1, digest.digest(message.getBytes())).toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
            message = result;
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.reportException(e);
        }
        return message;
    }

}
