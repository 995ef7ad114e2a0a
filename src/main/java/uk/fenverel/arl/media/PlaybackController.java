/*
 * Connects to a media browser service and exposes the connection status, playback state, metadata
 * and derived media id as LiveData. Construction posts default values and starts an asynchronous
 * connect. On connection, a MediaControllerCompat is built from the session token, and its
 * callback feeds state and metadata changes into the LiveData, putting PlaybackDefaults values in
 * place of nulls. Until onConnected runs, controller is null and getTransportControls returns
 * null. A failed connection, a suspended connection or a destroyed session sets connected to
 * false.
 */
package uk.fenverel.arl.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

public final class PlaybackController {
    private final BrowserConnectionCallback connectionCallback;
    private final MediaBrowserCompat browser;
    /**
     * All three LiveData fields are written with postValue, so the callbacks may run on any thread
     * and observers are updated on the main thread.
     */
    private final MutableLiveData<Boolean> connected = new MutableLiveData<>();
    private final MutableLiveData<PlaybackStateCompat> playbackState = new MutableLiveData<>();
    private final MutableLiveData<MediaMetadataCompat> metadata = new MutableLiveData<>();
    /**
     * Recomputed through MediaIdMapper each time metadata changes, but only while this LiveData
     * has an active observer.
     */
    private final LiveData<String> mediaId;
    private MediaControllerCompat controller;

    public PlaybackController(Context context, ComponentName serviceComponent) {
        // postValue delivers later on the main thread, so getValue can still return null right
        // after construction; getCurrentMediaId and getDuration check for that.
        this.connected.postValue(false);
        this.playbackState.postValue(PlaybackDefaults.getDefaultState());
        this.metadata.postValue(PlaybackDefaults.getDefaultMetadata());
        this.mediaId = Transformations.map(this.metadata, MediaIdMapper.INSTANCE);
        this.connectionCallback = new BrowserConnectionCallback(context);
        // The last argument is the optional root hints bundle.
        this.browser = new MediaBrowserCompat(context, serviceComponent, this.connectionCallback, null);
        // The result arrives later through BrowserConnectionCallback, on onConnected or
        // onConnectionFailed.
        this.browser.connect();
    }

    public final MutableLiveData<Boolean> getConnected() {
        return this.connected;
    }

    public final MutableLiveData<PlaybackStateCompat> getPlaybackState() {
        return this.playbackState;
    }

    public final MutableLiveData<MediaMetadataCompat> getMetadata() {
        return this.metadata;
    }

    public final LiveData<String> getMediaId() {
        return this.mediaId;
    }

    public final MediaControllerCompat.TransportControls getTransportControls() {
        MediaControllerCompat.TransportControls transportControls = null;
        if (this.controller != null) {
            transportControls = this.controller.getTransportControls();
        }
        return transportControls;
    }

    public final String getCurrentMediaId() {
        // The default metadata carries an empty media id, so this returns "" before real metadata
        // arrives. A missing key or an unset value also maps to "".
        String currentId = this.metadata.getValue() != null ? MediaIdMapper.INSTANCE.apply(this.metadata.getValue()) : null;
        return currentId == null ? "" : currentId;
    }

    public final boolean isPlaying() {
        boolean playing = false;
        Boolean isConnected = this.connected.getValue();
        // Boolean.TRUE.equals treats a null value the same as false.
        if (Boolean.TRUE.equals(isConnected)) {
            // Any other state, including the default STATE_NONE, counts as not playing.
            playing = this.playbackState.getValue().getState() == PlaybackStateCompat.STATE_PLAYING;
        }
        return playing;
    }

    public final Long getDuration() {
        MediaMetadataCompat mediaMetadataCompat = this.metadata.getValue();
        // getLong gives 0 for a missing key, so metadata without a duration yields 0L; null is
        // returned only while no metadata value is set.
        return mediaMetadataCompat != null ? Long.valueOf(mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) : null;
    }

    private final class ControllerCallback
    extends MediaControllerCompat.Callback {
        @Override
        public void onSessionDestroyed() {
            // Forwards to the connection callback's onConnectionSuspended: connected becomes false.
            PlaybackController.this.connectionCallback.onConnectionSuspended();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
            // A null state is replaced by the default STATE_NONE state, so the LiveData is never
            // set to null from here.
            PlaybackController.this.getPlaybackState().postValue(playbackStateCompat != null ? playbackStateCompat : PlaybackDefaults.getDefaultState());
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
            // Replacing null with the default metadata keeps MediaIdMapper from receiving null
            // when the media id is derived.
            PlaybackController.this.getMetadata().postValue(mediaMetadataCompat != null ? mediaMetadataCompat : PlaybackDefaults.getDefaultMetadata());
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> list) {
        }

        public ControllerCallback() {
        }
    }

    /**
     * Both onConnectionFailed and onConnectionSuspended set connected to false; only onConnected
     * sets it to true, and only after a controller is in place.
     */
    private final class BrowserConnectionCallback
    extends MediaBrowserCompat.ConnectionCallback {
        private final Context context;

        @Override
        public void onConnectionFailed() {
            PlaybackController.this.getConnected().postValue(false);
        }

        @Override
        public void onConnectionSuspended() {
            PlaybackController.this.getConnected().postValue(false);
        }

        @Override
        public void onConnected() {
            try {
                // The session token can be read only after the browser has connected, which is why
                // the controller is built here and not in the constructor.
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(this.context, PlaybackController.this.browser.getSessionToken());
                mediaControllerCompat.registerCallback(new ControllerCallback());
                PlaybackController.this.controller = mediaControllerCompat;
                PlaybackController.this.getConnected().postValue(true);
            } catch (Throwable thrown) {
                // rethrow never returns normally; this throw only ends the statement.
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
