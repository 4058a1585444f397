// Stand-in for Google Play Services' PendingResult: the stand-in's work runs on the executor it is
// given, and its result reaches the callback on the main thread unless cancel() came first.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class PendingResult<R extends Result> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Function<Status, R> mFailedResult;
    private R mResult;
    private ResultCallback<? super R> mCallback;
    private boolean mCanceled;

    /**
     * failedResult makes the result handed on when the work throws (IOException: NETWORK_ERROR,
     * anything else: INTERNAL_ERROR) or the wait times out.
     */
    public PendingResult(Callable<R> work, Function<Status, R> failedResult, Executor executor) {
        mFailedResult = failedResult;
        executor.execute(() -> {
            R result;
            try {
                result = work.call();
            } catch (IOException e) {
                result = failedResult.apply(new Status(CommonStatusCodes.NETWORK_ERROR));
            } catch (Exception e) {
                result = failedResult.apply(new Status(CommonStatusCodes.INTERNAL_ERROR));
            }
            final R done = result;
            mMainHandler.post(() -> setResult(done));
        });
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        mCallback = callback;
        mMainHandler.post(this::deliver);
    }

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        mMainHandler.postDelayed(() -> setResult(mFailedResult.apply(new Status(CommonStatusCodes.TIMEOUT))),
                unit.toMillis(time));
        setResultCallback(callback);
    }

    public void cancel() {
        mCanceled = true;
        mCallback = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void setResult(R result) {
        // The first of the work and the timeout wins.
        if (mResult == null && !mCanceled) {
            mResult = result;
            deliver();
        }
    }

    private void deliver() {
        if (mResult != null && mCallback != null && !mCanceled) {
            ResultCallback<? super R> callback = mCallback;
            mCallback = null;
            mMainHandler.removeCallbacksAndMessages(null);
            callback.onResult(mResult);
        }
    }
}
