/*
 * Recomputes the playing flag when the connection reports a new playback state, by checking that
 * the listen show's URL is the connection's current media id.
 */
package uk.fenverel.arl.listenagain;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.media.PlaybackController;

final class PlaybackStateObserver implements Observer {
    final MediatorLiveData playingState;
    final ListenAgainViewModel viewModel;
    final PlaybackController connection;

    @Override
    public void onChanged(Object value) {
        this.onPlaybackStateChanged((PlaybackStateCompat) value);
    }

    public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        // A null state counts as STATE_NONE, so the result is false.
        int state = PlaybackStateCompat.STATE_NONE;
        if (playbackState != null) {
            state = playbackState.getState();
        }

        // The show and media id are read at call time, so the result reflects whichever values are
        // current when the state changes.
        ListenShow show = this.viewModel.getListenShow().getValue();
        String showUrl = show != null ? show.getPlayURL() : null;
        boolean samePlayUrl;
        if (showUrl != null) {
            // Example: show URL "a", current media id "b" and STATE_PLAYING give false, since a
            // different item is playing.
            samePlayUrl = showUrl.equals(this.connection.getCurrentMediaId());
        } else {
            samePlayUrl = false;
        }

        // False whenever the state is buffering, paused or stopped, even for the matching show.
        this.playingState.setValue(samePlayUrl && state == PlaybackStateCompat.STATE_PLAYING);
    }

    PlaybackStateObserver(MediatorLiveData playingState, ListenAgainViewModel viewModel, PlaybackController connection) {
        this.playingState = playingState;
        this.viewModel = viewModel;
        this.connection = connection;
    }
}
