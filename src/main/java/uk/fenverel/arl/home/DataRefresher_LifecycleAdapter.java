package uk.fenverel.arl.home;

import androidx.lifecycle.e_2;
import androidx.lifecycle.g;
import androidx.lifecycle.k;
import androidx.lifecycle.q;

/**
 * Routes only start and stop events to the refresher; all other events are ignored.
 */
public class DataRefresher_LifecycleAdapter implements e_2 {
  final DataRefresher mReceiver;

  DataRefresher_LifecycleAdapter(DataRefresher receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void a(k owner, g.a_2 event,
                          boolean onAny, q logger) {
    boolean hasLogger = logger != null;
    // Any-event calls get no handling here.
    if (onAny) {
      return;
    }
    if (event == g.a_2.ON_START) {
      // When a logger is given, whether the handler runs depends on its result for this method
      // name.
      if (!hasLogger || logger.a("onFragmentStared", 1)) {
        mReceiver.onFragmentStared();
      }
      return;
    }
    if (event == g.a_2.ON_STOP) {
      if (!hasLogger || logger.a("onFragmentStopped", 1)) {
        mReceiver.onFragmentStopped();
      }
      return;
    }
  }
}
