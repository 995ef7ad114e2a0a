/*
 * Maps a listen show to whether it is non-null; the view model uses it to derive hasListenShow.
 */
package uk.fenverel.arl.listenagain;

import uk.fenverel.arl.commons.holders.ListenShow;

final class ShowPresentFunction implements androidx.arch.core.util.Function {
    /**
     * Holds no state, so one shared instance serves every mapping.
     */
    public static final ShowPresentFunction INSTANCE = new ShowPresentFunction();

    @Override
    public Object apply(Object value) {
        return this.isPresent((ListenShow) value);
    }

    public final boolean isPresent(ListenShow show) {
        return show != null;
    }

    ShowPresentFunction() {
    }
}
