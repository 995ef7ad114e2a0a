/*
 * Makes this frame exactly as tall as its second child's natural height, while the width follows
 * the parent's constraints; it needs at least two children, because child index 1 is read on every
 * measure.
 */
package uk.fenverel.arl.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ResizeToSecondFrameLayout extends FrameLayout {

    public ResizeToSecondFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View secondChild = getChildAt(1);
        secondChild.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        secondChild.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(secondChild.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
