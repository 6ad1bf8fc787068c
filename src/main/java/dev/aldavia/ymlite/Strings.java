package dev.aldavia.ymlite;

import java.util.UUID;

/**
 * Text checks and conversions shared by the YamlLite classes.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Checks whether the text can be read as an {@code int}.
     *
     * @param string the text to check
     * @return {@code true} exactly when {@link Integer#parseInt(String)} accepts the text
     */
    public static boolean isInteger(final String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks whether the text can be read as a {@code double}.
     *
     * @param string the text to check
     * @return {@code true} exactly when {@link Double#parseDouble(String)} accepts the text
     */
    public static boolean isDouble(final String string) {
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks whether the text is {@code "true"} or {@code "false"}, in any case.
     *
     * @param string the text to check
     * @return {@code true} for a boolean text
     */
    public static boolean isBoolean(final String string) {
        return "true".equalsIgnoreCase(string) || "false".equalsIgnoreCase(string);
    }

    /**
     * Returns the boolean that the text names.
     *
     * @param string the text to read
     * @return {@code true} only for {@code "true"}, in any case
     */
    public static boolean getBooleanValue(final String string) {
        return "true".equalsIgnoreCase(string);
    }

    /**
     * Checks whether the text can be read as a {@link UUID}.
     *
     * @param string the text to check
     * @return {@code true} when {@link UUID#fromString(String)} accepts the text
     */
    public static boolean isUuid(final String string) {
        try {
            UUID.fromString(string);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Repeats a text a number of times.
     *
     * @param unit  the text to repeat
     * @param times how many times; zero gives an empty text
     * @return the repeated text
     */
    public static String repeat(final String unit, final int times) {
        return unit.repeat(times);
    }
}
