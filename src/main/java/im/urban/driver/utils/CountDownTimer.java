package im.urban.driver.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Works like android.os.CountDownTimer: onTick right after start and then every interval, onFinish
 * once the time is up. Unlike it, start() and cancel() can be overridden, and the timer can be
 * started again at any time, also from its own onTick or onFinish. Callbacks run on the main
 * thread.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    /**
     * Changed by every start and cancel, so a tick can tell that its callback took over the
     * schedule.
     */
    private int mGeneration = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;

    /**
     * @param millisInFuture    time in milliseconds from start() to onFinish()
     * @param countDownInterval time in milliseconds between onTick calls
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Drops any pending onTick or onFinish.
     */
    public synchronized void cancel() {
        mCancelled = true;
        mGeneration++;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Starts the countdown from the full time, dropping the previous run if there is one.
     */
    public synchronized CountDownTimer start() {
        mCancelled = false;
        mGeneration++;
        mHandler.removeCallbacks(mTick);
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private synchronized void tick() {
        if (mCancelled) {
            return;
        }

        final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            onFinish();
            return;
        }

        final int generation = mGeneration;
        final long lastTickStart = SystemClock.elapsedRealtime();
        onTick(millisLeft);
        if (generation != mGeneration) {
            return;
        }

        // The time onTick took is taken off the next delay. Less than one interval left means the
        // next call is onFinish, at the end of the time.
        final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
        long delay;
        if (millisLeft < mCountdownInterval) {
            delay = millisLeft - lastTickDuration;
            if (delay < 0) {
                delay = 0;
            }
        } else {
            delay = mCountdownInterval - lastTickDuration;
            while (delay < 0) {
                delay += mCountdownInterval;
            }
        }
        mHandler.postDelayed(mTick, delay);
    }
}
