/*
 * Turns play and stop requests into media-session commands, choosing each command from the current
 * media id and playback state held by the PlaybackController. disconnected is the controller's
 * connected LiveData mapped through Negator, so observers see true while there is no session
 * connection. play() first clears the PlayRecordStore, then either starts a different id or, for
 * the id already loaded, resumes, pauses, stops or restarts it. stop() moves playback to the fixed
 * stream id. Any branch that needs transport controls does nothing when the controller returns
 * null for them.
 */
package uk.fenverel.arl.commons.ui;

import android.app.Application;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.Objects;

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
        this.connection = connection;
        this.playRecord = startPlayingRecord;
        // Negator unboxes each value, so connected must never emit null.
        this.disconnected = Transformations.map(connection.getConnected(), Negator.INSTANCE);
    }

    /**
     * Maps the connection state to its negation.
     */
    static final class Negator<I, O> implements androidx.arch.core.util.Function {
        /**
         * Holds no state, so this single raw-typed instance serves every view model.
         */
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
        // Runs before any command is sent, so the next setLastPlayed call after a play request is
        // stored.
        this.playRecord.clear();
        PlaybackStateCompat playbackState = this.connection.getPlaybackState().getValue();
        if (playbackState == null) {
            // When nothing has been emitted yet, PlaybackDefaults supplies the state that the
            // switch below reads.
            playbackState = PlaybackDefaults.getDefaultState();
        }
        MediaControllerCompat.TransportControls transportControls;
        // A different id, including when no id is loaded, always goes to playFromMediaId.
        if (!Objects.equals(this.connection.getCurrentMediaId(), mediaId)) {
            transportControls = this.connection.getTransportControls();
            if (transportControls == null) {
                return;
            }
        } else {
            // For the same id, the action depends on the state. NONE, STOPPED and ERROR fall through
            // to play the id again. Unlisted states do nothing.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // Reads the state again; if it is null, the position counts as 0.
                    PlaybackStateCompat currentState = this.connection.getPlaybackState().getValue();
                    long position = currentState != null ? currentState.getPosition() : 0;
                    Long duration = this.connection.getDuration();
                    // If the position is below the duration, play() is called. Otherwise the id is
                    // played from the start.
                    if (position < (duration != null ? duration.longValue() : 0)) {
                        MediaControllerCompat.TransportControls resumeControls = this.connection.getTransportControls();
                        if (resumeControls != null) {
                            resumeControls.play();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.TransportControls restartControls = this.connection.getTransportControls();
                    if (restartControls != null) {
                        PlaybackDefaults.playFromMediaId(restartControls, mediaId);
                        return;
                    }
                    return;
                case PlaybackStateCompat.STATE_PLAYING:
                    // While playing, the fixed stream id gets stop() and any other id gets pause().
                    if ("http://203.0.113.10:8002/;stream.mp3".equals(mediaId)) {
                        MediaControllerCompat.TransportControls stopControls = this.connection.getTransportControls();
                        if (stopControls != null) {
                            stopControls.stop();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.TransportControls pauseControls = this.connection.getTransportControls();
                    if (pauseControls != null) {
                        pauseControls.pause();
                        return;
                    }
                    return;
                case PlaybackStateCompat.STATE_ERROR:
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
     * Never sends stop(); it always leads to the fixed stream. For example, another id that is
     * playing is replaced by the stream, while the stream that is already playing is left alone.
     */
    public final void stop() {
        MediaControllerCompat.TransportControls transportControls;
        PlaybackStateCompat playbackState = this.connection.getPlaybackState().getValue();
        if (playbackState == null) {
            playbackState = PlaybackDefaults.getDefaultState();
        }
        if ("http://203.0.113.10:8002/;stream.mp3".equals(this.connection.getCurrentMediaId())) {
            // For the stream itself, STOPPED calls play(), PLAYING leaves it as is, and any other
            // state plays it afresh.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                    MediaControllerCompat.TransportControls resumeControls = this.connection.getTransportControls();
                    if (resumeControls != null) {
                        resumeControls.play();
                        return;
                    }
                    return;
                case PlaybackStateCompat.STATE_PLAYING:
                    return;
                default:
                    transportControls = this.connection.getTransportControls();
                    if (transportControls == null) {
                        return;
                    }
                    break;
            }
        } else {
            // Any other current id, including none, is replaced by the stream whatever its state.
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
