package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.p;
import androidx.lifecycle.s;

import b.f.b.i;

import uk.fenverel.arl.media.PlaybackController;

/**
 * Counterpart for state changes. The URL is read from the connection, and a null state counts as
 * 0.
 */
final class PlaybackStateObserver implements s {

  final p playingState;
  final PlaybackController connection;

  PlaybackStateObserver(p playingState, PlaybackController connection) {
    this.playingState = playingState;
    this.connection = connection;
  }

  @Override
  public void a(Object state) {
    updateState((PlaybackStateCompat) state);
  }

  public final void updateState(PlaybackStateCompat state) {
    int action;
    if (state != null) {
      action = state.a();
    } else {
      action = 0;
    }
    // Same condition as the URL observer: the live stream URL and state code 3.
    playingState.b(i.a("http://203.0.113.10:8002/;stream.mp3", connection.getCurrentUrl())
        && action == 3);
  }
}
