/*
 * Routes lifecycle events to DataRefresher: ON_START calls onFragmentStarted, ON_STOP calls
 * onFragmentStopped, and ON_ANY dispatches and all other events do nothing. Sharing the package
 * lets it call those package-private methods.
 */
package uk.fenverel.arl.home;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DataRefresher_LifecycleAdapter implements GeneratedAdapter {
  final DataRefresher mReceiver;

  DataRefresher_LifecycleAdapter(DataRefresher receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                          boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present the method runs only when approveCall agrees; with none it always
      // runs.
      if (!hasLogger || logger.approveCall("onFragmentStarted", 1)) {
        mReceiver.onFragmentStarted();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onFragmentStopped", 1)) {
        mReceiver.onFragmentStopped();
      }
      return;
    }
  }
}
