package uk.fenverel.arl.listenagain;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.media.PlaybackController;

/**
 * Recomputes the playing flag when the listen show changes. It is true only when the show URL
 * equals the current media id and the state is STATE_PLAYING.
 */
final class ListenShowObserver implements Observer {
    final MediatorLiveData playingState;
    final ListenAgainViewModel viewModel;
    final PlaybackController connection;

    @Override
    public void onChanged(Object value) {
        this.updatePlaying((ListenShow) value);
    }

    public final void updatePlaying(ListenShow listenShow) {
        PlaybackStateCompat playbackState = this.connection.getPlaybackState().getValue();
        // A missing playback state counts as STATE_NONE, which never counts as playing.
        int state = PlaybackStateCompat.STATE_NONE;
        if (playbackState != null) {
            state = playbackState.getState();
        }

        String playUrl = listenShow != null ? listenShow.getPlayURL() : null;
        String currentMediaId = this.connection.getCurrentMediaId();
        // With no listen show, a null media id counts as a match, but STATE_PLAYING is still
        // required.
        boolean samePlayUrl = playUrl == null ? currentMediaId == null : playUrl.equals(currentMediaId);
        this.playingState.setValue(samePlayUrl && state == PlaybackStateCompat.STATE_PLAYING);
    }

    ListenShowObserver(MediatorLiveData playingState, ListenAgainViewModel viewModel, PlaybackController connection) {
        this.playingState = playingState;
        this.viewModel = viewModel;
        this.connection = connection;
    }
}
