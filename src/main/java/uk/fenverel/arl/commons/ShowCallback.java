package uk.fenverel.arl.commons;

import uk.fenverel.arl.commons.holders.Show;

/**
 * Single-method callback that receives one Show.
 */
public interface ShowCallback {

    void onShow(Show show);
}
