package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.media.PlaybackController;

/**
 * When the URL changes, sets the playing flag true only for the live stream URL in STATE_PLAYING.
 */
final class PlaybackUrlObserver implements Observer {

  final MediatorLiveData playingState;
  final PlaybackController connection;

  PlaybackUrlObserver(MediatorLiveData playingState, PlaybackController connection) {
    this.playingState = playingState;
    this.connection = connection;
  }

  @Override
  public void onChanged(Object url) {
    updatePlaying((String) url);
  }

  public final void updatePlaying(String url) {
    PlaybackStateCompat playbackState = connection.getPlaybackState().getValue();
    int state;
    if (playbackState != null) {
      state = playbackState.getState();
    } else {
      // A missing state counts as STATE_NONE, so the flag is false.
      state = PlaybackStateCompat.STATE_NONE;
    }
    playingState.setValue("http://203.0.113.10:8002/;stream.mp3".equals(url) && state == PlaybackStateCompat.STATE_PLAYING);
  }
}
