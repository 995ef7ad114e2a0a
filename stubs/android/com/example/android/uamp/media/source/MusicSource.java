// Stand-in for the vendored media-player module, written from the app's callers.
package com.example.android.uamp.media.source;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The items the player can list and play, one metadata entry each.
 */
public interface MusicSource extends Iterable<MediaMetadataCompat> {
    boolean isReady();
}
