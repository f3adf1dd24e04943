/*
 * Turns a string into a lowercase hex digest using SHA-1, SHA-256, SHA-384 or MD5. Each public
 * method encodes the input as UTF-8, digests it in one update, and passes the bytes to
 * convertToString. Any failure, including a null input, surfaces as a RuntimeException with the
 * message "encryption error".
 */
package com.galvifen.cupad.security;

import java.security.MessageDigest;

/**
 * HASH算法加密工具类
 */

public class HashEncryptionUtil {

    /**
     * 加密方式：sha1
     * @param password
     * @return
     */
    public static String sha1(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // A fixed UTF-8 encoding makes the same string give the same digest regardless of the
            // platform's default charset.
            digest.update(password.getBytes("UTF-8"));
            byte[] shaByte = digest.digest();
            return convertToString(shaByte);
        } catch (Exception e) {
            // Wraps the checked NoSuchAlgorithmException and UnsupportedEncodingException, and the
            // NullPointerException that a null password raises.
            throw new RuntimeException("encryption error", e);
        }
    }

    /**
     * 加密方式：sha256
     * @param password
     * @return str
     */
    public static String sha256(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(password.getBytes("UTF-8"));
            byte[] shaByte = digest.digest();
            return convertToString(shaByte);
        } catch (Exception e) {
            throw new RuntimeException("encryption error", e);
        }
    }

    /**
     * 加密方式：sha384
     * @param password
     * @return str
     */
    public static String sha384(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-384");
            digest.update(password.getBytes("UTF-8"));
            byte[] shaByte = digest.digest();
            return convertToString(shaByte);
        } catch (Exception e) {
            throw new RuntimeException("encryption error", e);
        }
    }

    /**
     * 加密方式：md5
     * @param password
     * @return str
     */
    public static String md5(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(password.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            return convertToString(md5Bytes);
        } catch (Exception e) {
            throw new RuntimeException("encryption error", e);
        }
    }

    /**
     * 将字节数组转为小写十六进制字符串
     * @param data
     * @return str
     */
    private static String convertToString(byte[] data){
        // Emits two characters per byte, so MD5 yields 32 characters, SHA-1 40, SHA-256 64 and
        // SHA-384 96.
        StringBuilder sbString=new StringBuilder();
        for (byte element : data) {
            // The byte is promoted to a sign-extended int before the shift, and the mask keeps
            // only the high nibble; e.g. 0xA3 gives 0xA, then 0x3, producing "a3".
            int halfbyte = (element >>> 4) & 0x0F;
            int twoHalfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) sbString.append((char)('0' + halfbyte));
                else                                    sbString.append((char)('a' + (halfbyte - 10)));
                halfbyte = element & 0x0F;
            } while(twoHalfs++ < 1);
        }
        return sbString.toString();
    }
}
