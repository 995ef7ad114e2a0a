/*
 * Abstract music source that concrete subclasses fill with live shows and with listen-again shows
 * paired with their category.
 */
package uk.fenverel.arl.media;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;

public abstract class ShowMediaSource extends com.example.android.uamp.media.source.AbstractMusicSource {
    public abstract void addListenAgainShow(ListenShow listenShow, Category category);

    public abstract void addShow(Show show);
}
