/*
 * Passes text through to HashEncryptionUtil for the SHA-256 and SHA-1 digests the backend expects;
 * encode is another name for digest.
 */
package common.framework.lib.crypto;

import com.galvifen.cupad.security.HashEncryptionUtil;

/**
 * Digests sent to the backend: a verification code joined to the encrypted password is sent as
 * its SHA-256 (digest, encode); a request signature is the SHA-1 of its text (sign).
 */
public class DigestUtils {
    public static String digest(String text) {
        return HashEncryptionUtil.sha256(text);
    }

    public static String encode(String text) {
        return digest(text);
    }

    public static String sign(String text) {
        return HashEncryptionUtil.sha1(text);
    }
}
