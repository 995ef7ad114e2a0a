package uk.fenverel.arl.commons.ui;

import android.app.Application;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.internal.Intrinsics;

import uk.fenverel.arl.media.PlaybackController;
import uk.fenverel.arl.media.PlaybackDefaults;
import uk.fenverel.arl.commons.PlayRecordStore;

public abstract class PlayerViewModel extends androidx.lifecycle.AndroidViewModel {
    private final PlaybackController connection;
    private final PlayRecordStore playRecord;
    private final LiveData<Boolean> disconnected;

    public PlayerViewModel(PlaybackController connection, Application app,
                           PlayRecordStore startPlayingRecord) {
        super(app);
        Intrinsics.checkParameterIsNotNull(connection, "connection");
        Intrinsics.checkParameterIsNotNull(app, "app");
        Intrinsics.checkParameterIsNotNull(startPlayingRecord, "startPlayingRecord");
        this.connection = connection;
        this.playRecord = startPlayingRecord;
        // disconnected is derived live from the connected state, so it never needs updating
        // separately.
        LiveData it = Transformations.map((LiveData) connection.getConnected(), (androidx.arch.core.util.Function) (Negator.INSTANCE));
        this.disconnected = it;
    }

    /**
     * Maps the connection state to its negation.
     */
    static final class Negator<I, O> implements androidx.arch.core.util.Function {
        public static final Negator INSTANCE = new Negator();

        @Override
        public Object apply(Object o) {
            return negate((Boolean) o);
        }

        public final boolean negate(Boolean value) {
            return !value;
        }
    }

    public final LiveData<Boolean> getDisconnected() {
        return this.disconnected;
    }

    public final void play(String mediaId) {
        Intrinsics.checkParameterIsNotNull(mediaId, "mediaId");
        // Every play request clears the stored last-played value, so the next setLastPlayed call
        // is written.
        this.playRecord.clear();
        PlaybackStateCompat playbackState = (PlaybackStateCompat) this.connection.getPlaybackState().getValue();
        // A null state falls back to the default state, so the switch below always has a value.
        if (playbackState == null) {
            playbackState = PlaybackDefaults.getDefaultState();
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) playbackState, "connection.playbackState\u2026e ?: EMPTY_PLAYBACK_STATE");
        MediaControllerCompat.TransportControls transportControls;
        // A different media id always plays the requested id, provided transport controls exist.
        if (!Intrinsics.areEqual((Object) this.connection.getCurrentMediaId(), (Object) mediaId)) {
            transportControls = this.connection.getTransportControls();
            if (transportControls == null) {
                return;
            }
        } else {
            // For the same id, the action depends on the value from getState(). Values 0, 1 and 7 fall
            // through to play the id again. Unlisted values do nothing.
            switch (playbackState.getState()) {
                case 0:
                case 1:
                    break;
                case 2:
                    // Reads the state again rather than reusing playbackState. A null state or a
                    // null duration counts as 0, so with no duration the id is played again.
                    PlaybackStateCompat playbackState2 = (PlaybackStateCompat) this.connection.getPlaybackState().getValue();
                    long b = playbackState2 != null ? playbackState2.getPosition() : 0;
                    Long duration = this.connection.getDuration();
                    // If b is below the duration, play() is called. Otherwise the id is played from
                    // the start.
                    if (b < (duration != null ? duration.longValue() : 0)) {
                        MediaControllerCompat.TransportControls transportControls2 = this.connection.getTransportControls();
                        if (transportControls2 != null) {
                            transportControls2.play();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.TransportControls transportControls3 = this.connection.getTransportControls();
                    if (transportControls3 != null) {
                        PlaybackDefaults.playFromMediaId(transportControls3, mediaId);
                        return;
                    }
                    return;
                case 3:
                    // For value 3, the fixed stream id gets stop() and any other id gets pause().
                    if (Intrinsics.areEqual((Object) mediaId, (Object) "http://203.0.113.10:8002/;stream.mp3")) {
                        MediaControllerCompat.TransportControls transportControls4 = this.connection.getTransportControls();
                        if (transportControls4 != null) {
                            transportControls4.stop();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.TransportControls transportControls5 = this.connection.getTransportControls();
                    if (transportControls5 != null) {
                        transportControls5.pause();
                        return;
                    }
                    return;
                case 7:
                    break;
                default:
                    return;
            }
            transportControls = this.connection.getTransportControls();
            if (transportControls == null) {
                return;
            }
        }
        PlaybackDefaults.playFromMediaId(transportControls, mediaId);
    }

    /**
     * Always targets the fixed stream id. It switches to that stream unless the stream is already
     * current.
     */
    public final void stop() {
        MediaControllerCompat.TransportControls transportControls;
        PlaybackStateCompat playbackState = (PlaybackStateCompat) this.connection.getPlaybackState().getValue();
        if (playbackState == null) {
            playbackState = PlaybackDefaults.getDefaultState();
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) playbackState, "connection.playbackState\u2026e ?: EMPTY_PLAYBACK_STATE");
        if (Intrinsics.areEqual((Object) this.connection.getCurrentMediaId(), (Object) "http://203.0.113.10:8002/;stream.mp3")) {
            // For the stream itself, value 1 calls play(), value 3 leaves it as is, and any other
            // value plays it afresh.
            switch (playbackState.getState()) {
                case 1:
                    MediaControllerCompat.TransportControls transportControls2 = this.connection.getTransportControls();
                    if (transportControls2 != null) {
                        transportControls2.play();
                        return;
                    }
                    return;
                case 3:
                    return;
                default:
                    transportControls = this.connection.getTransportControls();
                    if (transportControls == null) {
                        return;
                    }
                    break;
            }
        } else {
            transportControls = this.connection.getTransportControls();
            if (transportControls == null) {
                return;
            }
        }
        PlaybackDefaults.playFromMediaId(transportControls, "http://203.0.113.10:8002/;stream.mp3");
    }

    public final PlaybackController getConnection() {
        return connection;
    }
}
