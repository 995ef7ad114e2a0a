/*
 * Writes LogLayer output to the Android log, doing no string work unless Log.isLoggable accepts
 * the tag at that level.
 */
package uk.fenverel.arl.commons;

import android.util.Log;

public final class AndroidLogSink
implements LogLayer {
    @Override
    public void write(String tag, int level, Throwable t, Object ... messages) {
        if (Log.isLoggable(tag, level)) {
            String message;
            // A single part with no throwable is printed as its String.valueOf. Otherwise the
            // parts are joined with no separator, so "a" and 1 give "a1", and any stack trace
            // follows on its own line.
            if (t == null && messages.length == 1) {
                message = String.valueOf(messages[0]);
            } else {
                StringBuilder builder = new StringBuilder();
                for (Object part : messages) {
                    builder.append(part);
                }
                if (t != null) {
                    builder.append("\n");
                    builder.append(Log.getStackTraceString(t));
                }
                message = builder.toString();
            }
            Log.println(level, tag, message);
        }
    }
}
