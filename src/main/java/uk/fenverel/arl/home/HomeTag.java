/*
 * Computes HomeViewModel's log tag once and returns it for HomeViewModel's logging.
 */
package uk.fenverel.arl.home;

import uk.fenverel.arl.commons.ArlLog;

public final class HomeTag {

  private static final String TAG = ArlLog.INSTANCE.tagFor(HomeViewModel.class);

  public final static String getTag() {
    return TAG;
  }
}
