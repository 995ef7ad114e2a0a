package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import uk.fenverel.arl.media.PlaybackController;

/**
 * When the URL changes, sets the playing flag true only for the live stream URL with state code 3.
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
    PlaybackStateCompat value = connection.getPlaybackState().getValue();
    int state;
    if (value != null) {
      state = value.getState();
    } else {
      // A missing state counts as 0, so the flag is false.
      state = 0;
    }
    playingState.setValue(Intrinsics.areEqual(url, "http://203.0.113.10:8002/;stream.mp3") && state == 3);
  }
}
