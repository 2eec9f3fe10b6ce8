/*
 * Encrypts and decrypts short strings with AES for SSO exchange. The caller's master key string is
 * hashed with MD5 into a 16-byte AES key. Data then goes through AES/ECB/PKCS5Padding and a Base64
 * variant that escapes 'i', '+' and '/' as two-letter sequences. encryptSSO and decryptSSO are
 * inverses when given the same master key, and both use deriveAesKey and the nested codec. The
 * only shared state is the codec's static tables.
 */
package com.evrovan.passportsdk.util;


import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EnOrDecryped {
    public static final String KEY_MD5 = "MD5";

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The MD5 digest is always 16 bytes, so the key is always AES-128 whatever the length of
     * masterKeyStr.
     */
    private static Key deriveAesKey(String masterKeyStr) throws Exception {
        byte[] key = encryptMD5_Byte(masterKeyStr);
        return new SecretKeySpec(key, "AES");
    }

    public static String decryptSSO(String encryptedDataHexBase, String masterKeyStr) throws Exception {
        Key key = deriveAesKey(masterKeyStr);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The input must be text produced by encryptSSO; decode undoes the 'i' escapes before the
        // cipher sees the bytes, and a wrong key or altered text typically fails in doFinal on the
        // padding check.
        byte[] bstr = Base64Codec.decode(encryptedDataHexBase.toCharArray());
        byte[] decData = cipher.doFinal(bstr);
        return new String(decData, DEFAULT_CHARSET);
    }

    public static byte[] encryptMD5_Byte(String data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance(KEY_MD5);
        // Hashes the UTF-8 bytes, so the same string gives the same key on any platform.
        md5.update(data.getBytes(EnOrDecryped.DEFAULT_CHARSET));
        return md5.digest();
    }

    public static String encryptSSO(String str2bEncrypted, String masterKeyStr) throws Exception {
        // 还原密钥
        Key key = deriveAesKey(masterKeyStr);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encData = cipher.doFinal(str2bEncrypted.getBytes(DEFAULT_CHARSET));
        return Base64Codec.encode(encData).toString();
    }

    // Base64 变体：'i'、'+'、'/' 分别转义为 "ia"、"ib"、"ic"
    private static class Base64Codec {
        private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

        private static byte[] decodeTable = new byte[256];

        static {
            for(int i = 0; i < alphabet.length; i++) {
                decodeTable[alphabet[i]] = ((byte)i);
            }
        }

        /**
         * Packs bits into 6-bit groups with no '=' padding. i_tmp holds the n leftover bits; each
         * byte adds 8 bits, and every full 6-bit group is emitted from the top. For the single
         * byte 0xFF, 63 ('/') is emitted as "ic", then the 2 remaining bits are shifted left by 4
         * to 48 ('w'), giving "icw".
         */
        public static StringBuffer encode(byte[] bstr) {
            StringBuffer bsn = new StringBuffer(bstr.length * 2);
            int i_tmp = 0;
            int n = 0;
            for(int i = 0; i < bstr.length; i++) {
                i_tmp = i_tmp << 8 | bstr[i] & 0xFF;
                for(n += 8; n > 5; ) {
                    char tmpChar = alphabet[(i_tmp >> (n -= 6))];
                    bsn.append((tmpChar == 'i') ? "ia" : (tmpChar == '+') ? "ib" : (tmpChar == '/') ? "ic" : (Object) Character.valueOf(tmpChar));
                    // Clears the bits already emitted so i_tmp never holds more than n bits.
                    i_tmp &= (1 << n) - 1;
                }
            }
            if (n > 0) {
                char tmpChar = alphabet[i_tmp << 6 - n];
                bsn.append((tmpChar == 'i') ? "ia" : (tmpChar == '+') ? "ib" : (tmpChar == '/') ? "ic" : (Object) Character.valueOf(tmpChar));
            }
            return bsn;
        }

        /**
         * Reverses encode: each character adds 6 bits, and a byte is written whenever 8 are held.
         * Trailing bits fewer than 8 are dropped, which is how encode's zero padding disappears.
         * For "icw", 63 then 48 give 12 bits; the top 8 yield 0xFF and the 4 zero bits are
         * discarded.
         */
        public static byte[] decode(char[] bc) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(bc.length);
            int i_tmp = 0;
            int n = 0;
            for (int i = 0; i < bc.length; i++) {
                char c = bc[i];
                if(c == 'i') {
                    i++;
                    c = bc[i];
                    switch (c) {
                        case 'a':
                            c = 'i';
                            break;
                        case 'b':
                            c = '+';
                            break;
                        case 'c':
                            c = '/';
                            break;
                        // An 'i' not followed by a, b or c is read as a plain 'i', and i is
                        // stepped back so the next character is decoded on its own.
                        default:
                            c = bc[(--i)];
                    }
                }
                // Characters outside the alphabet map to 0 because decodeTable starts zero-filled.
                i_tmp = i_tmp << 6 | decodeTable[c];
                for (n += 6; n > 7; ) {
                    buf.write(i_tmp >> (n -= 8));
                    i_tmp &= (1 << n) - 1;
                }
            }
            return buf.toByteArray();
        }
    }

    /**
     * Runs a round trip with sample values; the decrypted result is discarded and any failure is
     * only printed.
     */
    public static void main(String[] args) {
        try {
            String str1 = "sampleuser";
            String pwd = "YOUR_SSO_KEY";
            String str2 = encryptSSO(str1, pwd);
            decryptSSO(str2, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
