/*
 * Callback handed the ListenShow a user tapped in ListenShowAdapter.
 */
package uk.fenverel.arl.listenagain;

import uk.fenverel.arl.commons.holders.ListenShow;

public interface OnShowClickListener {
  void onShowClick(ListenShow listenShow);
}
