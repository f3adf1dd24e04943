/*
 * Encrypts and decrypts strings with Triple DES and carries the result as Base64 text. Each
 * direction builds a fresh Cipher from the key's UTF-8 bytes, so decoding an encode with the same
 * key returns the input.
 */
package com.galvifen.cupad.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (ECB, PKCS5 padding) under a 24-character key, Base64 without line breaks.
 */
public class Des3Util {
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher;
    }

    public static String encode(String plain, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String encrypted, String key) throws Exception {
        // A wrong key or altered text usually fails the padding check and throws, and so does
        // invalid Base64.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
