/*
 * Holds media metadata for live and listen-again shows in a map keyed by stream URL and iterated
 * by value. Each add stores its entry with a null bitmap and starts an ArtLoader request; the
 * callback rebuilds the entry with the bitmap, but only if its key is still present. Since each
 * loadArt cancels the previous one, adding show A and then show B in quick succession can leave A
 * without artwork.
 */
package uk.fenverel.arl.media;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;

public final class ArtShowMediaSource extends ShowMediaSource {
    /**
     * liveKey returns one fixed string for every show, so a second addShow replaces the first;
     * listen-again entries with the same play URL also replace each other. HashMap iteration order
     * is unspecified.
     */
    private Map<String, MediaMetadataCompat> metadataByKey = new HashMap<>();
    private final ArtLoader artLoader;

    final class ShowArtCallback extends Lambda implements Function2 {
        ShowArtCallback() {
            // super(2) declares the Kotlin lambda arity; the Object invoke casts its arguments and
            // forwards them to the typed one.
            super(2);
        }

        @Override
        public Object invoke(Object show, Object bitmap) {
            invoke((Show) show, (Bitmap) bitmap);
            return Unit.INSTANCE;
        }

        public final void invoke(Show show, Bitmap bitmap) {
            String liveKey = MediaMetadataKt.liveKey(show);
            if (ArtShowMediaSource.this.metadataByKey.containsKey(liveKey)) {
                ArtShowMediaSource.this.metadataByKey.put(liveKey, MediaMetadataKt.liveMetadata(show, bitmap));
            }
        }
    }

    final class ListenAgainArtCallback extends Lambda implements Function2 {
        private final Category category;

        ListenAgainArtCallback(Category category) {
            super(2);
            // The category is captured here because the art callback receives only the show and
            // the bitmap.
            this.category = category;
        }

        @Override
        public Object invoke(Object listenShow, Object bitmap) {
            invoke((ListenShow) listenShow, (Bitmap) bitmap);
            return Unit.INSTANCE;
        }

        public final void invoke(ListenShow listenShow, Bitmap bitmap) {
            String listenAgainKey = MediaMetadataKt.listenAgainKey(listenShow);
            if (ArtShowMediaSource.this.metadataByKey.containsKey(listenAgainKey)) {
                ArtShowMediaSource.this.metadataByKey.put(listenAgainKey, MediaMetadataKt.listenAgainMetadata(listenShow, category, bitmap));
            }
        }
    }

    public ArtShowMediaSource(ArtLoader artLoader) {
        this.artLoader = artLoader;
        setState(STATE_READY);
    }

    @Override
    public Iterator<MediaMetadataCompat> iterator() {
        return this.metadataByKey.values().iterator();
    }

    @Override
    public void addListenAgainShow(ListenShow listenShow, Category category) {
        this.metadataByKey.put(MediaMetadataKt.listenAgainKey(listenShow), MediaMetadataKt.listenAgainMetadata(listenShow, category, null));
        this.artLoader.loadArt(listenShow, new ListenAgainArtCallback(category));
    }

    @Override
    public void addShow(Show show) {
        this.metadataByKey.put(MediaMetadataKt.liveKey(show), MediaMetadataKt.liveMetadata(show, null));
        this.artLoader.loadArt(show, new ShowArtCallback());
    }
}
