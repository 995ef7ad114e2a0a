package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import uk.fenverel.arl.media.PlaybackController;

/**
 * Counterpart for state changes. The URL is read from the connection, and a null state counts as
 * 0.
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
    int action;
    if (state != null) {
      action = state.getState();
    } else {
      action = 0;
    }
    // Same condition as the URL observer: the live stream URL and state code 3.
    playingState.setValue(Intrinsics.areEqual("http://203.0.113.10:8002/;stream.mp3", connection.getCurrentMediaId())
        && action == 3);
  }
}
