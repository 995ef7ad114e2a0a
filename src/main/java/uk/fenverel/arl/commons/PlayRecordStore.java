/*
 * Keeps one long value in the private "main" preferences and caches it in memory, where -1 means
 * not yet read from storage. setLastPlayed writes only while the stored value is zero or less. The
 * first value set after clear() therefore stays until the next clear().
 */
package uk.fenverel.arl.commons;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayRecordStore {
    private final SharedPreferences prefs;
    private long lastPlayed;

    public PlayRecordStore(Context context) {
        prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        lastPlayed = -1;
    }

    public final long getLastPlayed() {
        if (lastPlayed == -1) {
            lastPlayed = prefs.getLong("ltpk", 0);
        }
        return lastPlayed;
    }

    public final void setLastPlayed(long lastPlayed) {
        if (getLastPlayed() <= 0) {
            this.lastPlayed = lastPlayed;
            prefs.edit().putLong("ltpk", lastPlayed).apply();
        }
    }

    public final void clear() {
        this.lastPlayed = -1;
        prefs.edit().putLong("ltpk", 0).apply();
    }
}
