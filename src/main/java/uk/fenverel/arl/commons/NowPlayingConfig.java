/*
 * Supplies fixed notification settings for playback: a numeric notification id, a channel id
 * string and the string returned as the next action.
 */
package uk.fenverel.arl.commons;

import com.example.android.uamp.media.hooks.NotificationSettings;

public final class NowPlayingConfig
implements NotificationSettings {
    @Override
    public int getNotificationId() {
        return 45881;
    }

    @Override
    public String getChannelId() {
        return "uk.fenverel.arl.media.NOW_PLAYING";
    }

    @Override
    public String getNextAction() {
        return "arl.next";
    }
}
