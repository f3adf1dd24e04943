/*
 * Encrypts and decrypts account strings with a fixed 3DES key, and carries the ciphertext as
 * Base64 text. Both directions pass null and empty input through unchanged and turn any crypto
 * failure into an unchecked IllegalStateException.
 */
package common.framework.lib.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's cipher for account names and passwords sent to the backend: 3DES (ECB, PKCS5
 * padding) under the app's key, Base64 without line breaks.
 */
public class CipherUtils {
    private static final byte[] KEY = "cupad-account-cipher-key".getBytes(StandardCharsets.UTF_8);
    /**
     * ECB mode needs no IV, so the same plaintext always gives the same ciphertext and nothing
     * other than the text has to be stored.
     */
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * Null or empty text stays as it is, as in {@link #decrypt(String)}.
     */
    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            // A new Cipher is made per call because Cipher instances keep state and are not
            // thread-safe, so a shared one could mix up concurrent calls.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            // Encrypts the UTF-8 bytes; NO_WRAP keeps the Base64 on one line so it can be sent as
            // a single field value.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Wrapping the checked crypto exceptions lets callers use this without try blocks, but
            // a failure still propagates to them.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Null or empty text stays as it is too: the backend leaves an unbound phone or e-mail empty.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            // Reverses encrypt: Base64 decode, decrypt, then read the bytes as UTF-8. Input that
            // is not valid Base64 or was made under another key throws here.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
