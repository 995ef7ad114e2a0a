package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import uk.fenverel.arl.media.PlaybackController;

/**
 * Counterpart for state changes. The URL is read from the connection, and a null state counts as
 * STATE_NONE.
 */
final class PlaybackStateObserver implements Observer {

  final MediatorLiveData playingState;
  final PlaybackController connection;

  PlaybackStateObserver(MediatorLiveData playingState, PlaybackController connection) {
    this.playingState = playingState;
    this.connection = connection;
  }

  @Override
  public void onChanged(Object state) {
    updateState((PlaybackStateCompat) state);
  }

  public final void updateState(PlaybackStateCompat state) {
    int stateCode;
    if (state != null) {
      stateCode = state.getState();
    } else {
      stateCode = PlaybackStateCompat.STATE_NONE;
    }
    // Same condition as the URL observer: the live stream URL and STATE_PLAYING.
    playingState.setValue("http://203.0.113.10:8002/;stream.mp3".equals(connection.getCurrentMediaId())
        && stateCode == PlaybackStateCompat.STATE_PLAYING);
  }
}
