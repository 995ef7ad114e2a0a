package uk.fenverel.arl.media;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Shared defaults that PlaybackController uses so its fields hold a value before the session
 * reports one.
 */
public final class PlaybackDefaults {
    private static final PlaybackStateCompat defaultState;
    private static final MediaMetadataCompat defaultMetadata;

    public static final PlaybackStateCompat getDefaultState() {
        return defaultState;
    }

    public static final MediaMetadataCompat getDefaultMetadata() {
        return defaultMetadata;
    }

    public static final void playFromMediaId(MediaControllerCompat.TransportControls $this$playFromMediaId, String mediaId) {
        // A fresh empty Bundle is passed on each call instead of null.
        $this$playFromMediaId.playFromMediaId(mediaId, new Bundle());
    }

    public PlaybackDefaults() {
    }

    static {
        PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat.Builder().setState(0, 0L, 0.0f).build();
        defaultState = playbackStateCompat;
        // The metadata default sets both the media id and a duration of 0, so both keys are
        // present.
        MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder().putString("android.media.metadata.MEDIA_ID", "").putLong("android.media.metadata.DURATION", 0L).build();
        defaultMetadata = mediaMetadataCompat;
    }
}
