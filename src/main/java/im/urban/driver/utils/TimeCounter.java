/*
 * Splits a duration into hours, minutes, seconds and leftover milliseconds. The parts are computed
 * once by init at construction, and the getters only read them back.
 */
package im.urban.driver.utils;

import java.util.concurrent.TimeUnit;

public class TimeCounter {

    private long mMillis;

    private long mCalcHours;
    private long mCalcMinutes;
    private long mCalcSeconds;
    private long mCalcMillis;


    private TimeCounter(long millis) {
        mMillis = millis;
        init();
    }

    public static TimeCounter fromSeconds(long seconds) {
        // Built from whole seconds, so the millisecond part always comes out 0.
        return new TimeCounter(TimeUnit.SECONDS.toMillis(seconds));
    }

    public void init() {
        long millisForCalc = mMillis;
        final long MILLIS_IN_HOUR = 1000 * 60 * 60;
        final long MILLIS_IN_MINUTES = 1000 * 60;
        final long MILLIS_IN_SECONDS = 1000;

        // Hours are not capped at 24. For example, 3725 s is 3,725,000 ms: 1 hour with 125,000
        // left, then 2 minutes with 5,000 left, then 5 seconds and 0 ms. Negative input gives
        // parts that are zero or negative, because Java division truncates toward zero.
        mCalcHours = millisForCalc / MILLIS_IN_HOUR;
        millisForCalc = millisForCalc % MILLIS_IN_HOUR;

        mCalcMinutes = millisForCalc / MILLIS_IN_MINUTES;
        millisForCalc = millisForCalc % MILLIS_IN_MINUTES;

        mCalcSeconds = millisForCalc / MILLIS_IN_SECONDS;
        millisForCalc = millisForCalc % MILLIS_IN_SECONDS;

        mCalcMillis = millisForCalc;
    }

    public long getHours() {
        return mCalcHours;
    }

    public long getMillis() {
        return mCalcMillis;
    }

    public long getMinutes() {
        return mCalcMinutes;
    }

    public long getSeconds() {
        return mCalcSeconds;
    }
}
