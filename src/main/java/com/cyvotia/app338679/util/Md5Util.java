package com.cyvotia.app338679.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app338679.logging.ErrorLogger;

public final class Md5Util {

    /**
     * Returns 32 lowercase hex characters for the MD5 of the bytes in the default charset. Returns
     * "" when MD5 is unavailable.
     */
    public static final String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // The mask keeps bytes in 0..255: byte -1 gives "ff", not "ffffffff".
                String hexString = Integer.toHexString(0xFF & digest[i]);
                // Pads single digits, so 0x0a prints as "0a".
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.reportException(e);
            return "";
        }
    }

}
