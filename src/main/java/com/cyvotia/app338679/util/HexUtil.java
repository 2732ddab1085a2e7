/*
 * Formats a byte array as a lowercase hex string. Example: bytes 0x0a and 0xff give "0aff", and an
 * empty array gives "".
 */
package com.cyvotia.app338679.util;

public final class HexUtil {

    /**
     * Returns two lowercase hex characters per byte.
     */
    public static final String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps bytes in 0..255: byte -1 gives "ff", not "ffffffff".
            String hexString = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits, so 0x0a prints as "0a".
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString);
        }
        return sb.toString();
    }
}
