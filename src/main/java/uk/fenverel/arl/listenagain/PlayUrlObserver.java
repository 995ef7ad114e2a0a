/*
 * Recomputes the playing flag when the connection reports a new current media id, by comparing
 * that id with the URL of the view model's listen show.
 */
package uk.fenverel.arl.listenagain;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.media.PlaybackController;

final class PlayUrlObserver implements Observer {
    final MediatorLiveData playingState;
    final ListenAgainViewModel viewModel;
    final PlaybackController connection;

    @Override
    public void onChanged(Object value) {
        this.onPlayUrlChanged((String) value);
    }

    /**
     * With no listen show, or a show whose URL is null, the result is false whatever the media id
     * is.
     */
    public final void onPlayUrlChanged(String mediaId) {
        PlaybackStateCompat playbackState = this.connection.getPlaybackState().getValue();
        // A missing playback state counts as STATE_NONE, so the result is false.
        int state = PlaybackStateCompat.STATE_NONE;
        if (playbackState != null) {
            state = playbackState.getState();
        }

        // Example: show URL "a", mediaId "a" and STATE_PLAYING give true; the same with
        // STATE_PAUSED gives false.
        ListenShow show = this.viewModel.getListenShow().getValue();
        String showUrl = show != null ? show.getPlayURL() : null;
        boolean samePlayUrl;
        if (showUrl != null) {
            samePlayUrl = showUrl.equals(mediaId);
        } else {
            samePlayUrl = false;
        }

        // setValue is used, so this must run on the main thread, where MediatorLiveData delivers
        // source changes.
        this.playingState.setValue(samePlayUrl && state == PlaybackStateCompat.STATE_PLAYING);
    }

    PlayUrlObserver(MediatorLiveData playingState, ListenAgainViewModel viewModel, PlaybackController connection) {
        this.playingState = playingState;
        this.viewModel = viewModel;
        this.connection = connection;
    }
}
