package dev.bralatix.hyronicfriends.utils;

/**
 * Small text helpers.
 */
public final class Utils {

    private Utils() { }

    /**
     * A case-insensitive pattern for the placeholder {name}; name may itself be a pattern.
     */
    public static String getRegex(String name) {
        return "(?i)\\{" + name + "\\}";
    }

}
