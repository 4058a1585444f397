/*
 * Animates a gradient drawable by slowly rotating its colors. Every 70 ms tick moves each color by
 * at most 4 per RGB channel toward a target color. When all colors have reached their targets, new
 * targets are taken by shifting the current colors one slot to the right, with the last wrapping
 * to the first. onResume and onPause start and stop the timer, but only on API level 16 and above,
 * where GradientDrawable.setColors exists. The caller's color array is stored and changed in
 * place.
 */
package im.urban.driver.fragments.main.online;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import im.urban.driver.utils.InfiniteTimer;

public class OnlineAnimation {

  private static final int STEP = 4;

  private GradientDrawable mDrawable;
  private int[] mActualColors, mEndColors;
  private boolean mActive;

  /**
   * Each tick repaints only while active and reports mActive back to the timer.
   */
  private InfiniteTimer mTimer = new InfiniteTimer(70L) {
    @Override public boolean onPeriod() {
      if (mActive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        nextColorState();
        mDrawable.setColors(mActualColors);
        mDrawable.invalidateSelf();
      }
      return mActive;
    }
  };

  public OnlineAnimation(GradientDrawable drawable, int[] actualColors) {
    mDrawable = drawable;
    mActualColors = actualColors;
    // The end colors start as a copy of the current ones, so isSame is true on the first tick and
    // targets are generated right away.
    mEndColors = new int[actualColors.length];
    System.arraycopy(mActualColors, 0, mEndColors, 0, actualColors.length);
  }

  public void onResume() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mActive = true;
      mTimer.start();
    }
  }

  public void onPause() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mActive = false;
      mTimer.cancel();
    }
  }

  private void nextColorState() {
    if (isSame()) {
      generateEndColors();
    }
    for (int i = 0; i < mActualColors.length; i++) {
      int ar, ag, ab, er, eg, eb;

      ar = Color.red(mActualColors[i]);
      ag = Color.green(mActualColors[i]);
      ab = Color.blue(mActualColors[i]);

      er = Color.red(mEndColors[i]);
      eg = Color.green(mEndColors[i]);
      eb = Color.blue(mEndColors[i]);

      // Each channel approaches its target separately; Color.rgb rebuilds an opaque color, so any
      // alpha in the input colors is lost after the first tick.
      ar += calcStep(ar, er);
      ag += calcStep(ag, eg);
      ab += calcStep(ab, eb);

      mActualColors[i] = Color.rgb(ar, ag, ab);
    }
  }

  /**
   * Clamps the change to plus or minus STEP. With actual 100 and end 110 the difference of 10
   * becomes +4; with end 102 the difference of 2 is returned unchanged and lands exactly on the
   * target.
   */
  private int calcStep(int actualColor, int endColor) {
    int i = endColor - actualColor;
    if (Math.abs(i) > STEP) {
      i = i > 0 ? STEP : -STEP;
    }
    return i;
  }

  private boolean isSame() {
    for (int i = 0; i < mActualColors.length; i++) {
      if (mActualColors[i] != mEndColors[i]) return false;
    }
    return true;
  }

  private void generateEndColors() {
    // With colors [A, B, C] the targets become [C, A, B]. With a single color the target equals
    // the color itself, so nothing changes.
    for (int i = 1; i < mActualColors.length; i++) {
      mEndColors[i] = mActualColors[i - 1];
    }
    mEndColors[0] = mActualColors[mActualColors.length - 1];
  }
}
