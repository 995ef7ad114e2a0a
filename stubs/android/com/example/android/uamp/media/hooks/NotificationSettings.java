// Stand-in for the vendored media-player module, written from the app's callers.
package com.example.android.uamp.media.hooks;

/**
 * Values the player's now-playing notification is posted with; the app binds its own in Koin.
 */
public interface NotificationSettings {
    int getNotificationId();

    String getChannelId();

    String getNextAction();
}
