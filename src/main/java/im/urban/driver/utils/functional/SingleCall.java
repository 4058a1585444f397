/*
 * Runs a wrapped runnable until one run completes; later calls do nothing.
 */
package im.urban.driver.utils.functional;

public class SingleCall {

    private Runnable mRunnable;

    public SingleCall(Runnable runnable) {
        mRunnable = runnable;
    }

    public void call() {
        if(mRunnable != null) {
            mRunnable.run();
            // Cleared only after run returns, so if run throws, the next call tries again.
            mRunnable = null;
        }
    }
}
