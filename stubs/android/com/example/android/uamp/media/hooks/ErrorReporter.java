// Stand-in for the vendored media-player module, written from the app's callers.
package com.example.android.uamp.media.hooks;

/**
 * Receives the player's failures; the app binds its own reporter in Koin.
 */
public interface ErrorReporter {
    void report(Exception e, String extraMessage);
}
