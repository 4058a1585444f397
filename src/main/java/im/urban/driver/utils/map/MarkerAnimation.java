/*
 * Moves a map marker towards a new position. start cancels any running move and snaps the
 * rotation. For moves over 2 m it then runs a 5-second linear ValueAnimator whose listener places
 * the marker between the captured start and the destination. One animator is kept per instance,
 * and stop discards it.
 */
package im.urban.driver.utils.map;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {

    public static final String TAG = MarkerAnimation.class.getSimpleName();

    private ValueAnimator mTranslationAnimator;

    private LatLng mStartLatLng;

    public void start(final Marker marker, final LatLng destination, float destRotation) {
        // Must run before the start position is read, so an interrupted move continues from where
        // the marker actually is.
        stop();

        mStartLatLng = marker.getPosition();

        //only rotate if needed
        if (Math.abs(destRotation - marker.getRotation()) > 3)
            marker.setRotation(destRotation);

        if (MapUtils.distance(mStartLatLng, destination, null) > 2) {
            int translationDuration = 5000;
            mTranslationAnimator = createAnimator(translationDuration, animation -> {
                float v = animation.getAnimatedFraction();
                // Frames at fraction 1 are skipped, including the one that end() fires from
                // stop(). Interrupting a move therefore leaves the marker in place instead of
                // jumping to the old destination, and the last drawn frame falls just short of the
                // destination.
                if (v != 1) {
                    double lat = interpolate(v, mStartLatLng.latitude, destination.latitude);
                    double lng = interpolate(v, mStartLatLng.longitude, destination.longitude);
                    marker.setPosition(new LatLng(lat, lng));
                }
            });

            mTranslationAnimator.start();
        }
    }

    public void stop() {
        if (mTranslationAnimator != null) {
            mTranslationAnimator.end(); //<- триггерит onAnimationEnd у аниматора
            // Clearing listeners after end() leaves the dropped animator with no reference to the
            // marker.
            mTranslationAnimator.removeAllUpdateListeners();
            mTranslationAnimator = null;
        }
    }

    private static float interpolate(float fraction, double a, double b) {
        return (float) (a + fraction * (b - a));
    }

    private static ValueAnimator createAnimator(int duration, ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, 1); // Ignored.
        animator.setDuration(duration);
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

}
