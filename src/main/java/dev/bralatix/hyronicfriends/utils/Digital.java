package dev.bralatix.hyronicfriends.utils;

import java.util.Locale;

/**
 * Number formatting.
 */
public final class Digital {

    private Digital() { }

    /**
     * Groups thousands with commas, e.g. 1234 gives "1,234".
     */
    public static String formatThousands(long number) {
        return String.format(Locale.ROOT, "%,d", number);
    }

}
