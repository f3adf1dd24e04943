/*
 * Another entry point to DigestUtils' SHA-256 digest and SHA-1 signature, with the same results.
 */
package common.framework.lib.crypto;

public class HashUtil {
    public static String digest(String text) {
        return DigestUtils.digest(text);
    }

    public static String sign(String text) {
        return DigestUtils.sign(text);
    }
}
