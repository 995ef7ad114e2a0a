/*
 * Lets Transformations.map turn a metadata LiveData into a media id LiveData. The untyped apply
 * casts its argument and delegates to the typed one.
 */
package uk.fenverel.arl.media;

import android.support.v4.media.MediaMetadataCompat;

// Maps now-playing metadata to its media id.
final class MediaIdMapper
implements androidx.arch.core.util.Function {
    public static final MediaIdMapper INSTANCE = new MediaIdMapper();

    private MediaIdMapper() {
    }

    @Override
    public Object apply(Object object) {
        // An argument that is not a MediaMetadataCompat throws ClassCastException here.
        return this.apply((MediaMetadataCompat) object);
    }

    public final String apply(MediaMetadataCompat mediaMetadataCompat) {
        // Returns null when the metadata has no media id key; PlaybackController turns that into
        // "".
        return mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }
}
