package uk.fenverel.arl.listenagain;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.media.PlaybackController;

/**
 * Recomputes the playing flag when the listen show changes. It is true only when the show URL
 * equals the current media id and the state is 3.
 */
final class ListenShowObserver implements Observer {
    final MediatorLiveData playingState;
    final ListenAgainViewModel viewModel;
    final PlaybackController connection;

    @Override
    public void onChanged(Object value) {
        this.updatePlaying((ListenShow) value);
    }

    public final void updatePlaying(ListenShow it) {
        PlaybackStateCompat playbackState = (PlaybackStateCompat) this.connection.getPlaybackState().getValue();
        // A missing playback state counts as 0, which never counts as playing.
        int state = 0;
        if (playbackState != null) {
            state = playbackState.getState();
        }

        String playUrl = it != null ? it.getPlayURL() : null;
        Object currentMediaId = this.connection.getCurrentMediaId();
        // With no listen show, a null media id counts as a match, but state 3 is still required.
        boolean samePlayUrl = playUrl == null ? currentMediaId == null : playUrl.equals(currentMediaId);
        // 3 is PlaybackStateCompat.STATE_PLAYING
        this.playingState.setValue(samePlayUrl && state == 3);
    }

    ListenShowObserver(MediatorLiveData playingState, ListenAgainViewModel viewModel, PlaybackController connection) {
        this.playingState = playingState;
        this.viewModel = viewModel;
        this.connection = connection;
    }
}
