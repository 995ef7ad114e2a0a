package uk.fenverel.arl.commons.ui;

import android.app.Application;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.x;

import b.f.b.i;

import uk.fenverel.arl.media.PlaybackController;
import uk.fenverel.arl.media.PlaybackDefaults;
import uk.fenverel.arl.commons.PlayRecordStore;

public abstract class PlayerViewModel extends androidx.lifecycle.a_2 {
    private final PlaybackController connection;
    private final PlayRecordStore playRecord;
    private final LiveData<Boolean> disconnected;

    public PlayerViewModel(PlaybackController connection, Application app,
                           PlayRecordStore startPlayingRecord) {
        super(app);
        i.b(connection, "connection");
        i.b(app, "app");
        i.b(startPlayingRecord, "startPlayingRecord");
        this.connection = connection;
        this.playRecord = startPlayingRecord;
        // disconnected is derived live from the connected state, so it never needs updating
        // separately.
        LiveData it = x.a((LiveData) connection.getConnected(), (androidx.a.a.c.a_2) (Negator.INSTANCE));
        this.disconnected = it;
    }

    /**
     * Maps the connection state to its negation.
     */
    static final class Negator<I, O> implements androidx.a.a.c.a_2 {
        public static final Negator INSTANCE = new Negator();

        @Override
        public Object a(Object o) {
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
        i.b(mediaId, "mediaId");
        // Every play request clears the stored last-played value, so the next setLastPlayed call
        // is written.
        this.playRecord.clear();
        PlaybackStateCompat playbackState = (PlaybackStateCompat) this.connection.getPlaybackState().a();
        // A null state falls back to the default state, so the switch below always has a value.
        if (playbackState == null) {
            playbackState = PlaybackDefaults.getDefaultState();
        }
        i.a((Object) playbackState, "connection.playbackState\u2026e ?: EMPTY_PLAYBACK_STATE");
        MediaControllerCompat.g transportControls;
        // A different media id always plays the requested id, provided transport controls exist.
        if (!i.a((Object) this.connection.getCurrentMediaId(), (Object) mediaId)) {
            transportControls = this.connection.getTransportControls();
            if (transportControls == null) {
                return;
            }
        } else {
            // For the same id, the action depends on the value from a(). Values 0, 1 and 7 fall
            // through to play the id again. Unlisted values do nothing.
            switch (playbackState.a()) {
                case 0:
                case 1:
                    break;
                case 2:
                    // Reads the state again rather than reusing playbackState. A null state or a
                    // null duration counts as 0, so with no duration the id is played again.
                    PlaybackStateCompat playbackState2 = (PlaybackStateCompat) this.connection.getPlaybackState().a();
                    long b = playbackState2 != null ? playbackState2.b() : 0;
                    Long duration = this.connection.getDuration();
                    // If b is below the duration, a() is called. Otherwise the id is played from
                    // the start.
                    if (b < (duration != null ? duration.longValue() : 0)) {
                        MediaControllerCompat.g transportControls2 = this.connection.getTransportControls();
                        if (transportControls2 != null) {
                            transportControls2.a();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.g transportControls3 = this.connection.getTransportControls();
                    if (transportControls3 != null) {
                        PlaybackDefaults.playFromMediaId(transportControls3, mediaId);
                        return;
                    }
                    return;
                case 3:
                    // For value 3, the fixed stream id gets c() and any other id gets b().
                    if (i.a((Object) mediaId, (Object) "http://203.0.113.10:8002/;stream.mp3")) {
                        MediaControllerCompat.g transportControls4 = this.connection.getTransportControls();
                        if (transportControls4 != null) {
                            transportControls4.c();
                            return;
                        }
                        return;
                    }
                    MediaControllerCompat.g transportControls5 = this.connection.getTransportControls();
                    if (transportControls5 != null) {
                        transportControls5.b();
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
        MediaControllerCompat.g transportControls;
        PlaybackStateCompat playbackState = (PlaybackStateCompat) this.connection.getPlaybackState().a();
        if (playbackState == null) {
            playbackState = PlaybackDefaults.getDefaultState();
        }
        i.a((Object) playbackState, "connection.playbackState\u2026e ?: EMPTY_PLAYBACK_STATE");
        if (i.a((Object) this.connection.getCurrentMediaId(), (Object) "http://203.0.113.10:8002/;stream.mp3")) {
            // For the stream itself, value 1 calls a(), value 3 leaves it as is, and any other
            // value plays it afresh.
            switch (playbackState.a()) {
                case 1:
                    MediaControllerCompat.g transportControls2 = this.connection.getTransportControls();
                    if (transportControls2 != null) {
                        transportControls2.a();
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
