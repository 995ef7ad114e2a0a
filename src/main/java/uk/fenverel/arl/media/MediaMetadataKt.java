package uk.fenverel.arl.media;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;

/**
 * Builds MediaMetadataCompat for live and listen-again items and supplies their map keys.
 */
public final class MediaMetadataKt {
    /**
     * Shared builders: the live one starts with the stream id, URI and album, and each
     * liveMetadata call overwrites only the show-specific keys on top of them.
     */
    private static final MediaMetadataCompat.Builder liveMetadataBuilder = new MediaMetadataCompat.Builder().putString("android.media.metadata.MEDIA_ID", "http://203.0.113.10:8002/;stream.mp3").putString("android.media.metadata.MEDIA_URI", "http://203.0.113.10:8002/;stream.mp3").putString("android.media.metadata.ALBUM", "Live RADIO");
    /**
     * Each listenAgainMetadata call sets every key it uses, so nothing from the previous episode
     * carries over into the next build.
     */
    private static final MediaMetadataCompat.Builder listenAgainMetadataBuilder = new MediaMetadataCompat.Builder();

    public static final String liveKey(Show show) {
        return "http://203.0.113.10:8002/;stream.mp3";
    }

    /**
     * The play URL serves as both the map key and the media id, so two episodes with one URL
     * cannot coexist.
     */
    public static final String listenAgainKey(ListenShow listenShow) {
        return listenShow.getPlayURL();
    }

    /**
     * bitmap may be null; the item is then built without embedded art, and ArtShowMediaSource
     * rebuilds it later with the loaded image.
     */
    public static final MediaMetadataCompat liveMetadata(Show show, Bitmap bitmap) {
        MediaMetadataCompat metadata = liveMetadataBuilder.putString("android.media.metadata.ALBUM_ART_URI", show.getThumbnail()).putString("android.media.metadata.TITLE", show.getName()).putString("android.media.metadata.ART_URI", show.getThumbnail()).putString("android.media.metadata.ARTIST", show.getPresenter().getName()).putString("android.media.metadata.DISPLAY_DESCRIPTION", show.getSubtitle()).putBitmap("android.media.metadata.ART", bitmap).build();
        return metadata;
    }

    public static final MediaMetadataCompat listenAgainMetadata(ListenShow listenShow, Category category, Bitmap bitmap) {
        MediaMetadataCompat metadata = listenAgainMetadataBuilder.putString("android.media.metadata.ALBUM_ART_URI", category.getCategoryImage()).putString("android.media.metadata.ALBUM", category.getCategoryName()).putString("android.media.metadata.MEDIA_ID", listenShow.getPlayURL()).putString("android.media.metadata.TITLE", listenShow.getTitle()).putString("android.media.metadata.ARTIST", listenShow.getShow().getPresenter().getName()).putString("android.media.metadata.DATE", listenShow.getDate()).putString("android.media.metadata.DISPLAY_DESCRIPTION", listenShow.getShow().getSubtitle()).putString("android.media.metadata.MEDIA_URI", listenShow.getPlayURL()).putString("android.media.metadata.ART_URI", listenShow.getThumbnail()).putBitmap("android.media.metadata.ART", bitmap).build();
        return metadata;
    }

    public static MediaMetadataCompat liveMetadata$default(Show show, Bitmap bitmap, int i, Object obj) {
        if ((i & 1) != 0) {
            bitmap = (Bitmap) null;
        }
        return liveMetadata(show, bitmap);
    }

    public static MediaMetadataCompat listenAgainMetadata$default(ListenShow listenShow, Category category, Bitmap bitmap, int i, Object obj) {
        if ((i & 2) != 0) {
            bitmap = (Bitmap) null;
        }
        return listenAgainMetadata(listenShow, category, bitmap);
    }
}
