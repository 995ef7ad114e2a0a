package uk.fenverel.arl.commons;

/**
 * AnimationEndListener calls this with no arguments from its b callback.
 */
public interface FinishListener {
    public void onFinish();
}
