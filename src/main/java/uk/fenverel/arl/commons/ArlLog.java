package uk.fenverel.arl.commons;

import java.util.Arrays;

public final class ArlLog {
    private static LogLayer layer;
    public static final ArlLog INSTANCE = new ArlLog();

    /**
     * Does nothing until setLayer has been given a non-null layer.
     */
    private final void log(String tag, int level, Throwable t, Object ... messages) {
        LogLayer layer = ArlLog.layer;
        if (layer != null) {
            layer.write(tag, level, t, messages);
        }
    }

    public final String tagFor(Class<?> cls) {
        String string = cls.getSimpleName();
        return this.makeTag(string);
    }

    // Prefixes the tag with "arl_", keeping only 18 characters of names longer than 19.
    public final String makeTag(String str) {
        // Example: "PlaybackControllerHelper" (24 chars) becomes "arl_PlaybackController" (22
        // chars), while a 19-char name gives 23.
        boolean tooLong = str.length() > 19;
        StringBuilder stringBuilder = new StringBuilder();
        if (tooLong) {
            stringBuilder.append("arl_");
            str = str.substring(0, 18);
        } else {
            stringBuilder.append("arl_");
        }
        return stringBuilder.append(str).toString();
    }

    public final void logError(String tag, Throwable t, Object ... messages) {
        // Level 6 is android.util.Log.ERROR; the 4 used in logInfo is INFO.
        this.log(tag, 6, t, Arrays.copyOf(messages, messages.length));
    }

    /**
     * The layer is static, so it applies to every caller in the process.
     */
    public final void setLayer(LogLayer logLayer) {
        ArlLog.layer = logLayer;
    }

    public final void logVerbose(String tag, Object ... messages) {
    }

    public final void logInfo(String tag, Object ... messages) {
        this.log(tag, 4, null, Arrays.copyOf(messages, messages.length));
    }

    public final void logErrorMessage(String tag, Object ... messages) {
        this.log(tag, 6, null, Arrays.copyOf(messages, messages.length));
    }

    private ArlLog() {
    }
}
