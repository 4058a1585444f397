/*
 * Base for background requests whose subclass supplies task(). Each run wraps one shared Callable
 * in a FutureTask on AsyncTask.THREAD_POOL_EXECUTOR. The result is posted through UiUtils to
 * notifySuccess or notifyError of RequestListenersLayer. doAsyncRequest starts a run only when
 * none is pending, and cancel interrupts the run and clears it.
 */
package im.urban.driver.async;

import android.content.Context;
import android.os.AsyncTask;

import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.base.RequestListenersLayer;
import im.urban.driver.utils.ui.UiUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class TaskService<T> extends RequestListenersLayer<T> {

    /**
     * Built once in the constructor and reused by every run.
     */
    private Callable<Void> mCallable;

    private Context mContext;

    /**
     * Error code reported when task() returns null without cancellation; it is kept across runs
     * until setError changes it.
     */
    protected int mError = 0;

    private FutureTask<Void> mTask;

    public TaskService(Context context) {
        mContext = context;
        mCallable = () -> {
            try {
                T result = task();
                // A null result counts as failure even when the run was not cancelled.
                final boolean status = result != null && !isCancelled();
                // isCancelled is checked again when the posted code runs, so a cancel that arrives
                // before then reports ERR_CANCELLED instead of mError.
                UiUtils.post(() -> {
                    if (status) {
                        notifySuccess(result);
                    } else {
                        // -10: cancelled
                        notifyError(new BaseResponseModel().setError(isCancelled() ? IRequest.ERR_CANCELLED : mError, "Error!", null));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown by task() are reported with ERR_EXCEPTION and carry the
                // exception itself.
                UiUtils.post(() -> notifyError(new BaseResponseModel().setError(IRequest.ERR_EXCEPTION, "Exception!", e)));
            }
            // mTask is left alone: it may already hold a newer run. Once this run's task is done, a
            // later doAsyncRequest starts a new one.
            return null;
        };
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void doAsyncRequest() {
        super.doAsyncRequest();
        // A call made while a run is pending starts nothing new and is not queued.
        if (mTask == null || mTask.isDone()) {
            mTask = new FutureTask<>(mCallable);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mTask);
        }
    }

    public abstract T task();

    @Override
    public void cancel() {
        super.cancel();
        if (mTask != null && !mTask.isCancelled()) {
            // cancel(true) interrupts the worker thread if it is running; clearing mTask lets the
            // next doAsyncRequest start at once.
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * Subclasses set this inside task() before returning null so that the failure carries a
     * specific code.
     */
    protected void setError(int error) {
        mError = error;
    }
}
