/*
 * Produces MediaMetadataCompat entries for live and listen-again shows, plus the keys
 * ArtShowMediaSource stores them under. Live entries use one fixed stream address as id, URI and
 * key, while listen-again entries use the show's play URL. Each kind reuses a single static
 * builder, so a build starts from the fields left by the previous one and overwrites only the keys
 * it sets.
 */
package uk.fenverel.arl.media;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;

public final class MediaMetadataKt {
    private static final MediaMetadataCompat.Builder liveMetadataBuilder = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "http://203.0.113.10:8002/;stream.mp3").putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "http://203.0.113.10:8002/;stream.mp3").putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Live RADIO");
    private static final MediaMetadataCompat.Builder listenAgainMetadataBuilder = new MediaMetadataCompat.Builder();

    public static final String liveKey(Show show) {
        // The show argument is ignored, so every live show maps to this same key.
        return "http://203.0.113.10:8002/;stream.mp3";
    }

    public static final String listenAgainKey(ListenShow listenShow) {
        return listenShow.getPlayURL();
    }

    public static final MediaMetadataCompat liveMetadata(Show show, Bitmap bitmap) {
        // show.getPresenter() must be non-null. Id, URI and album come from the builder's initial
        // setup and are not set here.
        return liveMetadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, show.getThumbnail()).putString(MediaMetadataCompat.METADATA_KEY_TITLE, show.getName()).putString(MediaMetadataCompat.METADATA_KEY_ART_URI, show.getThumbnail()).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, show.getPresenter().getName()).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, show.getSubtitle()).putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap).build();
    }

    public static final MediaMetadataCompat listenAgainMetadata(ListenShow listenShow, Category category, Bitmap bitmap) {
        // listenShow.getShow() and its presenter must be non-null; every key this builder holds is
        // set again on each call.
        return listenAgainMetadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, category.getCategoryImage()).putString(MediaMetadataCompat.METADATA_KEY_ALBUM, category.getCategoryName()).putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, listenShow.getPlayURL()).putString(MediaMetadataCompat.METADATA_KEY_TITLE, listenShow.getTitle()).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, listenShow.getShow().getPresenter().getName()).putString(MediaMetadataCompat.METADATA_KEY_DATE, listenShow.getDate()).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, listenShow.getShow().getSubtitle()).putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, listenShow.getPlayURL()).putString(MediaMetadataCompat.METADATA_KEY_ART_URI, listenShow.getThumbnail()).putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap).build();
    }
}
