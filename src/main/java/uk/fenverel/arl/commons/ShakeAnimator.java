package uk.fenverel.arl.commons;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

import androidx.core.i.t;
import androidx.core.i.x;
import androidx.core.i.y;

/**
 * Builder-style settings; defaults are a scale of 0.7 on both axes and a duration of 400.
 */
public final class ShakeAnimator {
    private final View view;
    private float scaleX;
    private float scaleY;
    private int duration;
    private y listener;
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
        // CycleInterpolator(0.5f) runs half a sine cycle, so the scale reaches its target midway
        // and returns to the start. With a duration of 400, the peak is at 200.
        x animator = t.m(this.view).a(this.duration).d(this.scaleX).e(this.scaleY).a(new CycleInterpolator(0.5f));
        y viewListener = this.listener;
        if (viewListener != null) {
            animator.a(viewListener);
        }
        FinishListener endListener = this.finishListener;
        if (endListener != null) {
            animator.a(new AnimationEndListener(endListener));
        }
        if (this.view instanceof ViewGroup) {
            int index = 0;
            int childCount = ((ViewGroup)this.view).getChildCount();
            while (index < childCount) {
                // Children get the same animation without listeners, so the finish listener fires
                // once, from the view's own animation.
                t.m(((ViewGroup)this.view).getChildAt(index)).a(this.duration).d(this.scaleX).e(this.scaleY).a(new CycleInterpolator(0.5f)).d().c();
                ++index;
            }
        }
        animator.d().c();
    }

    public ShakeAnimator(View view) {
        this.view = view;
        this.scaleX = 0.7f;
        this.scaleY = 0.7f;
        this.duration = 400;
    }
}
