/*
 * Tells whether the whole text matches the platform's web URL pattern; null is never a URL.
 */
package lib.common.base.util;

import android.util.Patterns;

public class UrlUtil {
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }
}
