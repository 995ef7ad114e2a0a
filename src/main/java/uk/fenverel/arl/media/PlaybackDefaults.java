/*
 * Holds shared placeholder values built once in the static initializer. PlaybackController uses
 * them as its initial values and in place of nulls from the session. playFromMediaId passes an
 * empty extras bundle to the transport controls, which must not be null.
 */
package uk.fenverel.arl.media;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public final class PlaybackDefaults {
    private static final PlaybackStateCompat defaultState;
    private static final MediaMetadataCompat defaultMetadata;

    public static final PlaybackStateCompat getDefaultState() {
        return defaultState;
    }

    public static final MediaMetadataCompat getDefaultMetadata() {
        return defaultMetadata;
    }

    public static final void playFromMediaId(MediaControllerCompat.TransportControls transportControls, String mediaId) {
        transportControls.playFromMediaId(mediaId, new Bundle());
    }

    public PlaybackDefaults() {
    }

    static {
        // A STATE_NONE state at position 0 and playback speed 0.
        defaultState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0L, 0.0f).build();
        // An empty media id and a zero duration, so id and duration lookups on the default return
        // "" and 0.
        defaultMetadata = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "").putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L).build();
    }
}
