// Stand-in for the vendored media-player module, written from the app's callers.
package com.example.android.uamp.media.source;

/**
 * Keeps the source's state; subclasses set it and supply the items.
 */
public abstract class AbstractMusicSource implements MusicSource {
    // 3 is the state of a source whose items can be listed and played.
    public static final int STATE_READY = 3;
    private int state;

    protected final void setState(int state) {
        this.state = state;
    }

    @Override
    public final boolean isReady() {
        return this.state == STATE_READY;
    }
}
