package uk.fenverel.arl.commons;

/**
 * AnimationEndListener calls this with no arguments from its onAnimationEnd callback.
 */
public interface FinishListener {
    public void onFinish();
}
