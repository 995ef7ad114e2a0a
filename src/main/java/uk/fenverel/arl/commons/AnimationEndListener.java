package uk.fenverel.arl.commons;

import android.view.View;

import androidx.core.i.y;

/**
 * Only b calls the finish listener; a and c do nothing.
 */
public final class AnimationEndListener implements y {
    final FinishListener finishListener;

    @Override
    public void b(View view) {
        this.finishListener.onFinish();
    }

    @Override
    public void c(View view) {
    }

    AnimationEndListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void a(View view) {
    }
}
