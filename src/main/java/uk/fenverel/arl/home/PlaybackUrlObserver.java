package uk.fenverel.arl.home;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.p;
import androidx.lifecycle.s;

import b.f.b.i;

import uk.fenverel.arl.media.PlaybackController;

/**
 * When the URL changes, sets the playing flag true only for the live stream URL with state code 3.
 */
final class PlaybackUrlObserver implements s {

  final p playingState;
  final PlaybackController connection;

  PlaybackUrlObserver(p playingState, PlaybackController connection) {
    this.playingState = playingState;
    this.connection = connection;
  }

  @Override
  public void a(Object url) {
    updatePlaying((String) url);
  }

  public final void updatePlaying(String url) {
    PlaybackStateCompat value = connection.getPlaybackState().a();
    int state;
    if (value != null) {
      state = value.a();
    } else {
      // A missing state counts as 0, so the flag is false.
      state = 0;
    }
    playingState.b(i.a(url, "http://203.0.113.10:8002/;stream.mp3") && state == 3);
  }
}
