/*
 * Reports an exception to Crashlytics. A non-empty extra message is logged first, joined with the
 * exception's string form, so it is attached to the recorded exception.
 */
package uk.fenverel.arl.commons;

import com.example.android.uamp.media.hooks.ErrorReporter;

public final class CrashlyticsLogger
implements ErrorReporter {
    private final String tag = "CrashlyticsLogger";

    @Override
    public void report(Exception e, String extraMessage) {
        if (extraMessage.length() != 0) {
            com.crashlytics.android.Crashlytics.log(extraMessage + " | ExtraMessage for: " + e);
        }
        com.crashlytics.android.Crashlytics.logException(e);
    }
}
