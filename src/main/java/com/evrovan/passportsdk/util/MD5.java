/*
 * Computes MD5 digests as 32-character lowercase hex strings, returning null instead of throwing
 * when hashing fails.
 */
package com.evrovan.passportsdk.util;

import java.security.MessageDigest;

public class MD5 {

    public static String hexdigest(String str) {
        try {
            // String.getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently here than in EnOrDecryped.encryptMD5_Byte, which uses UTF-8.
            return hexdigest(str.getBytes());
        } catch (Exception e) {
            return null;
        }
    }

    public static String hexdigest(byte[] buffer) {
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte retval[] = md.digest();

            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = retval[i];
                // Each byte gives two hex digits, high nibble first; masking with 0x0f drops the
                // sign extension, so the byte 0xA5 becomes "a5".
                str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
                str[k++] = hexDigits[byte0 & 0x0f];
            }
            s = new String(str);
        } catch (Exception e) {
        }
        return s;
    }

}
