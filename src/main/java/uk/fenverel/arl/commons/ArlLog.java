/*
 * Routes tagged log calls to one static LogLayer chosen with setLayer, and drops them while none
 * is set. The error and info helpers fix the Log level, and tagFor derives a tag from a class's
 * simple name.
 */
package uk.fenverel.arl.commons;

import android.util.Log;

public final class ArlLog {
    /**
     * Static, so one setLayer call changes the output for every caller of INSTANCE.
     */
    private static LogLayer layer;
    public static final ArlLog INSTANCE = new ArlLog();

    private final void log(String tag, int level, Throwable t, Object ... messages) {
        // Reads the field once, so a concurrent setLayer(null) cannot clear it between the check
        // and the write.
        LogLayer layer = ArlLog.layer;
        if (layer != null) {
            layer.write(tag, level, t, messages);
        }
    }

    public final String tagFor(Class<?> cls) {
        return this.makeTag(cls.getSimpleName());
    }

    // Prefixes the tag with "arl_", keeping only 18 characters of names longer than 19.
    public final String makeTag(String name) {
        // A 25-character name yields "arl_" plus its first 18 characters, 22 in all. A
        // 19-character name stays whole, giving 23, so no result exceeds 23 characters.
        boolean tooLong = name.length() > 19;
        StringBuilder stringBuilder = new StringBuilder();
        if (tooLong) {
            stringBuilder.append("arl_");
            name = name.substring(0, 18);
        } else {
            stringBuilder.append("arl_");
        }
        return stringBuilder.append(name).toString();
    }

    public final void logError(String tag, Throwable t, Object ... messages) {
        this.log(tag, Log.ERROR, t, messages);
    }

    public final void setLayer(LogLayer logLayer) {
        ArlLog.layer = logLayer;
    }

    public final void logVerbose(String tag, Object ... messages) {
    }

    public final void logInfo(String tag, Object ... messages) {
        this.log(tag, Log.INFO, null, messages);
    }

    public final void logErrorMessage(String tag, Object ... messages) {
        this.log(tag, Log.ERROR, null, messages);
    }

    private ArlLog() {
    }
}
