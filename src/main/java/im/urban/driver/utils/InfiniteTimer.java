/*
 * Repeating timer built on CountDownTimer with the tick interval equal to the whole duration, so
 * each period ends in one onFinish; the subclass's onPeriod runs there and returning true starts
 * the next period. mActive tracks whether a period is running and is set by start and cleared by
 * cancel.
 */
package im.urban.driver.utils;

public abstract class InfiniteTimer extends CountDownTimer {

    protected boolean mActive = false;

    public InfiniteTimer(long periodInMs) {
        super(periodInMs, periodInMs);
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // A finish that arrives after cancel finds mActive false and is ignored, so onPeriod does
        // not run.
        if (mActive) {
            mActive = false;
            if (onPeriod()) {//restart
                start();
            }
        }
    }

    @Override
    public synchronized CountDownTimer start() {
        mActive = true;
        return super.start();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        mActive = false;
    }

    public boolean isActive() {
        return mActive;
    }

    public void restart() {
        cancel();
        start();
    }

    public abstract boolean onPeriod();
}
