package com.melrolin.util;

/**
 * Hexadecimal text of bytes (SlideWriter names its image cache entries by the hex of an MD5 digest).
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /** Two lower-case hex digits per byte, in order. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign extension, so byte -1 gives "ff" and 0x0a
            // gives "0a".
            sb.append(DIGITS[(b >> 4) & 15]).append(DIGITS[b & 15]);
        }
        return sb.toString();
    }
}
