/*
 * Plays a quick pulse on a view and, if the view is a ViewGroup, on each direct child. A fluent
 * builder sets the target scale, the duration and an optional finish callback, defaulting to 0.7
 * on both axes over 400 ms. animate starts one animator per view, and the finish callback hangs on
 * the parent's animator.
 */
package uk.fenverel.arl.commons;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public final class ShakeAnimator {
    private final View view;
    private float scaleX;
    private float scaleY;
    private int duration;
    private ViewPropertyAnimatorListener listener;
    private FinishListener finishListener;

    public final ShakeAnimator setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public final ShakeAnimator setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public final ShakeAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public final ShakeAnimator setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public final void animate() {
        // CycleInterpolator(0.5f) runs half a sine wave, so the fraction rises from 0 to 1 and
        // returns to 0. For a view at scale 1.0 with the defaults, it reaches 0.7 at 200 ms and is
        // back at 1.0 at 400 ms.
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(this.view).setDuration(this.duration).scaleX(this.scaleX).scaleY(this.scaleY).setInterpolator(new CycleInterpolator(0.5f));
        ViewPropertyAnimatorListener viewListener = this.listener;
        if (viewListener != null) {
            animator.setListener(viewListener);
        }
        FinishListener endListener = this.finishListener;
        if (endListener != null) {
            // The finish callback fires when the parent's animation ends; the children's animators
            // carry no listener.
            animator.setListener(new AnimationEndListener(endListener));
        }
        if (this.view instanceof ViewGroup) {
            int index = 0;
            int childCount = ((ViewGroup)this.view).getChildCount();
            while (index < childCount) {
                // Each direct child gets its own animator with the same scale, duration and
                // interpolator; deeper descendants are not animated separately.
                ViewCompat.animate(((ViewGroup)this.view).getChildAt(index)).setDuration(this.duration).scaleX(this.scaleX).scaleY(this.scaleY).setInterpolator(new CycleInterpolator(0.5f)).withLayer().start();
                ++index;
            }
        }
        // withLayer renders the view through a hardware layer only while the animation runs.
        animator.withLayer().start();
    }

    public ShakeAnimator(View view) {
        this.view = view;
        this.scaleX = 0.7f;
        this.scaleY = 0.7f;
        this.duration = 400;
    }
}
