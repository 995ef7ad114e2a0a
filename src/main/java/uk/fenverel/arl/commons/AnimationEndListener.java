/*
 * Bridges a FinishListener to ViewPropertyAnimatorListener so that ShakeAnimator can run a
 * callback when its animation ends.
 */
package uk.fenverel.arl.commons;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Only onAnimationEnd calls the finish listener; onAnimationStart and onAnimationCancel do nothing.
 */
public final class AnimationEndListener implements ViewPropertyAnimatorListener {
    /**
     * Not null-checked, so a null listener fails only once onAnimationEnd runs.
     */
    final FinishListener finishListener;

    @Override
    public void onAnimationEnd(View view) {
        this.finishListener.onFinish();
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    AnimationEndListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onAnimationStart(View view) {
    }
}
