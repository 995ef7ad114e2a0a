/*
 * Output target for ArlLog; it takes a tag, an android.util.Log level constant, an optional
 * throwable and the message parts.
 */
package uk.fenverel.arl.commons;

public interface LogLayer {
    public void write(String tag, int level, Throwable t, Object ... messages);
}
