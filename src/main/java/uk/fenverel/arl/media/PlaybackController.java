package uk.fenverel.arl.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.x;

import java.util.List;

/**
 * Holds connection, playback state and metadata for one media browser service; callbacks write
 * into these fields and callers read them through the getters.
 */
public final class PlaybackController {
    private final BrowserConnectionCallback connectionCallback;
    private final MediaBrowserCompat browser;
    private final r<Boolean> connected = new r<>();
    private final r<PlaybackStateCompat> playbackState = new r<>();
    private final r<MediaMetadataCompat> metadata = new r<>();
    private final LiveData<String> mediaId;
    private MediaControllerCompat controller;

    /**
     * Defaults are set before mediaId is derived and before the browser is created, so the first
     * value in each field is a default rather than null.
     */
    public PlaybackController(Context context, ComponentName serviceComponent) {
        this.connected.a(false);
        this.playbackState.a(PlaybackDefaults.getDefaultState());
        this.metadata.a(PlaybackDefaults.getDefaultMetadata());
        // mediaId is always computed from metadata through MediaIdMapper and is never set
        // directly.
        this.mediaId = x.a(this.metadata, MediaIdMapper.INSTANCE);
        this.connectionCallback = new BrowserConnectionCallback(context);
        this.browser = new MediaBrowserCompat(context, serviceComponent, this.connectionCallback, null);
        this.browser.a();
    }

    public final r<Boolean> getConnected() {
        return this.connected;
    }

    public final r<PlaybackStateCompat> getPlaybackState() {
        return this.playbackState;
    }

    public final r<MediaMetadataCompat> getMetadata() {
        return this.metadata;
    }

    public final LiveData<String> getMediaId() {
        return this.mediaId;
    }

    /**
     * Returns null until the connection callback has stored a controller.
     */
    public final MediaControllerCompat.g getTransportControls() {
        boolean hasController = this.controller != null;
        MediaControllerCompat.g transportControls = null;
        if (hasController) {
            MediaControllerCompat mediaControllerCompat = this.controller;
            transportControls = mediaControllerCompat.a();
        }
        return transportControls;
    }

    /**
     * A null media id is returned as an empty string, so callers never get null.
     */
    public final String getCurrentMediaId() {
        String currentId = this.mediaId.a();
        return currentId == null ? "" : currentId;
    }

    public final boolean isPlaying() {
        boolean playing = false;
        Boolean isConnected = this.connected.a();
        // A null connected value counts as not connected.
        if (isConnected != null ? isConnected.booleanValue() : false) {
            PlaybackStateCompat playbackStateCompat = this.playbackState.a();
            // 3 is PlaybackStateCompat.STATE_PLAYING
            playing = playbackStateCompat.a() == 3;
        }
        return playing;
    }

    /**
     * Null only if metadata holds null; the default metadata gives 0.
     */
    public final Long getDuration() {
        MediaMetadataCompat mediaMetadataCompat = this.metadata.a();
        Long duration = mediaMetadataCompat != null ? Long.valueOf(mediaMetadataCompat.d("android.media.metadata.DURATION")) : null;
        return duration;
    }

    public static final MediaBrowserCompat access$getBrowser$p(PlaybackController $this) {
        return $this.browser;
    }

    public static final void access$setController$p(PlaybackController $this, MediaControllerCompat mediaControllerCompat) {
        $this.controller = mediaControllerCompat;
    }

    public static final BrowserConnectionCallback access$getConnectionCallback$p(PlaybackController $this) {
        return $this.connectionCallback;
    }

    /**
     * Null state or metadata is replaced with the shared defaults, so these callbacks never store
     * null.
     */
    private final class ControllerCallback
    extends MediaControllerCompat.a_2 {
        @Override
        public void b() {
            // Forwards to the connection callback's b, which sets connected to false.
            PlaybackController.access$getConnectionCallback$p(PlaybackController.this).b();
        }

        @Override
        public void a(PlaybackStateCompat playbackStateCompat) {
            PlaybackController.this.getPlaybackState().a(playbackStateCompat != null ? playbackStateCompat : PlaybackDefaults.getDefaultState());
        }

        @Override
        public void a(MediaMetadataCompat mediaMetadataCompat) {
            PlaybackController.this.getMetadata().a(mediaMetadataCompat != null ? mediaMetadataCompat : PlaybackDefaults.getDefaultMetadata());
        }

        /**
         * Queue changes are ignored.
         */
        @Override
        public void a(List<MediaSessionCompat.QueueItem> list) {
        }

        public ControllerCallback() {
        }
    }

    /**
     * Both c and b set connected to false; only a sets it to true, and only after a controller is
     * in place.
     */
    private final class BrowserConnectionCallback
    extends MediaBrowserCompat.b_2 {
        private final Context context;

        @Override
        public void c() {
            PlaybackController.this.getConnected().a(false);
        }

        @Override
        public void b() {
            PlaybackController.this.getConnected().a(false);
        }

        @Override
        public void a() {
            // The controller is created, given its callback and stored before connected turns
            // true, so an observer that sees true also gets non-null transport controls.
            try {
                MediaBrowserCompat mediaBrowserCompat = PlaybackController.access$getBrowser$p(PlaybackController.this);
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(this.context, mediaBrowserCompat.c());
                mediaControllerCompat.a(new ControllerCallback());
                PlaybackController.access$setController$p(PlaybackController.this, mediaControllerCompat);
                PlaybackController.this.getConnected().a(true);
            } catch (Throwable thrown) {
                // Any failure propagates unchanged; if it comes before the controller is stored,
                // this call leaves connected untouched.
                throw rethrow(thrown);
            }
        }

        // Passes any failure on unchanged, checked exceptions included.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public BrowserConnectionCallback(Context context) {
            this.context = context;
        }
    }
}
