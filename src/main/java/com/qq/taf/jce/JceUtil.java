/*
 * Builds, once at class load, two 256-entry tables that map each byte value to an entry of a
 * 16-entry digit array, picked by its high or its low four bits, and offers two equality helpers.
 */
package com.qq.taf.jce;

public final class JceUtil {
    private static final byte[] a;
    private static final byte[] b;

    static {
        byte[] digits = new byte[]{(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70};
        byte[] highs = new byte[256];
        byte[] lows = new byte[256];
        for (int i = 0; i < 256; i++) {
            // For i = 171, the high index is 10 and the low index is 11.
            highs[i] = digits[i >>> 4];
            lows[i] = digits[i & 15];
        }
        a = highs;
        b = lows;
    }

    public static boolean a(int left, int right) {
        return left == right;
    }

    public static boolean a(Object left, Object right) {
        // The left argument must not be null, because equals is called on it.
        return left.equals(right);
    }
}
