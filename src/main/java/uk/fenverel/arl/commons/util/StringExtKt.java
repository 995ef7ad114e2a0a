/*
 * Returns the given string, or the empty string for null.
 */
package uk.fenverel.arl.commons.util;

public final class StringExtKt {
    public static final String orEmpty(String value) {
        return value != null ? value : "";
    }
}
