/*
 * Animates a view's width from a start value to a target value, driven by the Animation
 * framework's interpolated time.
 */
package im.urban.driver.utils.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * extends Animation to resize a View
 */
public class ResizeWithAnimation extends Animation {
    private int mWidth;
    private View mView;
    private int mStartWidth;

    public ResizeWithAnimation(View view, int startWidth, int width) {
        mWidth = width;
        mView = view;
        mStartWidth = startWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        ViewGroup.LayoutParams params = mView.getLayoutParams();

        // Truncated linear step: from 100 to 300 px at time 0.5 gives 200 px. requestLayout makes
        // the mutated params take effect.
        params.width = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        mView.requestLayout();
    }
}
