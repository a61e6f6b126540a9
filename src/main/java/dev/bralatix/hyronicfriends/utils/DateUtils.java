package dev.bralatix.hyronicfriends.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public final class DateUtils {

    private DateUtils() { }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the server's time zone.
     */
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

}
