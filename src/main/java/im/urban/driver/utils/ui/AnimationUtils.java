/*
 * Shows or hides a view by animating its layout height between 0 and a dimension-resource height
 * over 300 ms, setting its visibility before or after the animation.
 */
package im.urban.driver.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.DimenRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public static void setVisibility(View view, @DimenRes int standardHeightRes, boolean visible) {
        // GONE and INVISIBLE both count as hidden, so hiding a hidden view or showing a visible
        // one starts no animation.
        boolean requiredChange = (view.getVisibility() == View.VISIBLE && !visible) || (view.getVisibility() != View.VISIBLE && visible);
        if (!requiredChange) return;

        int height = view.getContext().getResources().getDimensionPixelSize(standardHeightRes);
        ValueAnimator slideAnimator = new ValueAnimator();
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(300);
        slideAnimator.setFloatValues(0f, 1f);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // The same params object is mutated and reapplied on every frame. For a 48 px height at
        // fraction 0.25 it is 12 px when showing and 36 px when hiding; a hidden view keeps height
        // 0 afterwards.
        slideAnimator.addUpdateListener(animation -> {
            if (visible) params.height = (int) (height * animation.getAnimatedFraction());
            else params.height = (int) (height * (1f - animation.getAnimatedFraction()));
            view.setLayoutParams(params);
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A shown view is visible from the start; hiding is applied only after the height
                // animation ends, and leaves the view INVISIBLE, not GONE.
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Made visible before the first frame so the growing height is seen.
        if (visible) view.setVisibility(View.VISIBLE);
        slideAnimator.start();
    }

}
