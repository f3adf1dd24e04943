/*
 * Gives the current time as milliseconds or as formatted text, and parses formatted dates back to
 * milliseconds, all in the device's default time zone.
 */
package lib.framework.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatNow(String pattern) {
        // Locale.US keeps month names, day names and digits the same on every device; a new
        // formatter is built on each call.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String format(String pattern) {
        return formatNow(pattern);
    }

    /**
     * The time in milliseconds of a date written in the pattern; -1 when it does not parse.
     */
    public static long parseTime(String date, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, and any text after the matched date is ignored.
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
