/*
 * Wraps a Retrofit Call so it can be run asynchronously or synchronously, and reports the outcome
 * through the listener sets inherited from RequestListenersLayer. doAsyncRequest enqueues a clone
 * of mCall with this object as the callback, so onResponse and onFailure turn the HTTP result into
 * notifySuccess or notifyError. doSyncRequest executes a clone and packs the same kind of outcome
 * into a SyncResponse. When Debug.OFFLINE_TEST is set, no network is used: after a delay, the
 * overridable getDebugOfflineResponse or getDebugOfflineError supplies the outcome. Subclasses
 * must assign mCall before either request method, and cancel stops both the live call and any
 * pending offline task.
 */
package im.urban.driver.network.base;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import im.urban.driver.utils.Debug;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.ui.UiUtils;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseService<T> extends RequestListenersLayer<T> implements Callback<T> {

    public static final String TAG = BaseService.class.getSimpleName();

    /**
     * Subclasses set this before requesting. Each run replaces it with a clone, so cancel and
     * isCanceled act on the most recent run.
     */
    protected Call<T> mCall;
    /**
     * Delay in milliseconds before the asynchronous offline imitation reports, 2000 by default.
     * The synchronous offline path sleeps a fixed two seconds instead.
     */
    protected long mDebugWaitTime;

    /**
     * This is the pending offline-test task. While it is non-null and not done, a further
     * doAsyncRequest is refused. It is cleared by cancel().
     */
    FutureTask<Void> mDebugTestTask;

    private Context mContext;

    public BaseService(Context context, @Nullable IResponseListener<T> responseListener) {
        mContext = context;
        mDebugWaitTime = 2000;

        // A null listener is skipped so that no null entry enters the set. More listeners can be
        // added later with addResponseListener.
        if ( responseListener != null ) {
            mResponseListeners.add(responseListener);
        }
    }

    @Override
    public void doAsyncRequest() {
        // Clears the cancelled flag first, so a service that was cancelled earlier can be run
        // again.
        super.doAsyncRequest();

        // Logging runs before the null check; logRequest swallows the exception it gets when mCall
        // is null.
        logRequest();

        // simple request sanity check
        if ( mCall == null ) {
            // With no call there is nothing to run, and no listener is notified.
            Debug.err(TAG, "Call is NULL!");
            return;
        }

        if (Debug.OFFLINE_TEST) { // imitate request
            performDebugRequest();
        } else {
            // clone the call so that it can be executed again
            mCall = mCall.clone();
            // The result arrives later through onResponse or onFailure below.
            mCall.enqueue(this);
        }
    }

    /**
     * Blocks the calling thread until the call finishes and returns either its body or an error
     * model. It returns null rather than an empty SyncResponse when mCall is null, so callers must
     * check for that.
     */
    public SyncResponse<T> doSyncRequest() {
        SyncResponse<T> result = null;

        // simple request sanity check
        if ( mCall == null ) {
            Debug.err(TAG, "Call is NULL!");
            return result;
        }

        logRequest();

        if (Debug.OFFLINE_TEST) {
            result = new SyncResponse<>();
            try {
                // await some time for request executing
                TimeUnit.SECONDS.sleep(2);

                // get debug response
                result.response = getDebugOfflineResponse();

                // A null debug response means the subclass wants an error, which mirrors the
                // asynchronous imitation.
                if (result.response == null) {
                    result.errorModel = getDebugOfflineError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // An interruption during the sleep is reported as ERR_CANCELLED; any other
                // exception is reported with NO_CODE.
                result.errorModel =
                        new BaseResponseModel().setError(
                                isCancelException(ex) ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE,
                                null, ex);
            }

            return result;
        }

        result = new SyncResponse<>();

        try {
            // clone the call so that it can be executed again
            mCall = mCall.clone();
            Response<T> response = mCall.execute();

            if (response.isSuccessful()) {
                result.response = response.body();
            } else {
                // A positive code from the helper replaces the server's own status. Otherwise the
                // status code is used, or ERR_CANCELLED if the call was cancelled meanwhile.
                int httpErrCode = HellUtils.fixKyivstar(response);
                if (httpErrCode > 0) {
                    result.errorModel = new BaseResponseModel()
                            .setError(httpErrCode, null, null);
                } else {
                    BaseResponseModel rm = new BaseResponseModel()
                            .setError(mCall.isCanceled() ? IRequest.ERR_CANCELLED : response.code(),
                                    null, null);
                    result.errorModel = rm;
                }
            }
        } catch (Exception ex) {

            if (ex instanceof EOFException) { // empty body is treated as a null response
                result.response = null;
            } else {
                ex.printStackTrace();

                // A call cancelled from another thread fails here and is reported as ERR_CANCELLED
                // (-10) rather than NO_CODE (-1), with the exception attached.
                result.errorModel =
                        new BaseResponseModel().setError(
                                mCall.isCanceled() ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE,
                                null, ex);
            }

        }


        return result;
    }

    @Override
    public void cancel() {
        // Only the flag is set here. Any notification for a live call comes from its own failure
        // path.
        super.cancel();

        // inform okhttp client to cancel the call
        Debug.log(TAG, "Cancelling the request");
        // Only a call that has been enqueued or executed and is not yet cancelled gets cancelled.
        if ( mCall != null && !mCall.isCanceled() && mCall.isExecuted() ) {
            Debug.log(TAG, "Do cancel!");
            mCall.cancel();
        }

        // cancel delayed tasks
        if (mDebugTestTask != null ) {
            Debug.log(TAG, "Debug offline request: %s - cancelled", getClass().getSimpleName());
            // Passing true interrupts the sleeping worker, whose catch block then reports
            // ERR_CANCELLED through notifyError.
            mDebugTestTask.cancel(true);
            // Clearing the field lets the next doAsyncRequest start a fresh task at once instead
            // of being refused.
            mDebugTestTask = null;
        }
    }

    // Callback<T>

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // An empty body surfaces as EOFException and is passed on as a successful null result.
        if (throwable instanceof EOFException) {
            //null value
            notifySuccess(null);
        } else {
            // Failures carry no HTTP status, so the code is ERR_CANCELLED for a cancelled call and
            // NO_CODE otherwise, with the throwable attached.
            BaseResponseModel errorModel = new BaseResponseModel()
                    .setError(call.isCanceled() ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE, null, throwable);
            notifyError(errorModel);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Debug.log(TAG, "Got response, code = " + response.code());

        if (response.isSuccessful()) {
            // get model from response
            T responseModel = response.body();
            Debug.log(TAG, "Response body: %s", String.valueOf(responseModel));

            // success
            notifySuccess(responseModel);
        } else {
            Debug.log(TAG, "Error occurs!");

            String errorString = null;
            String errorMsg = null;
            try {
                // A positive helper code is reported as is, and the error body is then never read.
                int httpErrCode = HellUtils.fixKyivstar(response);
                if (httpErrCode > 0) {
                    notifyError(new BaseResponseModel().setError(httpErrCode, null, null));
                    return;
                }


                // If reading the body fails, errorString stays null and only the status code is
                // reported.
                errorString = response.errorBody().string();
                Debug.log(TAG, "Error data: %s", errorString);
            } catch (Exception ex) {
                Debug.err(TAG, ex);
            }

            // The message is taken from an errorMessage field of a JSON object. For the body
            // {"errorMessage":"Bad token"}, errorMsg becomes Bad token; for any other shape it
            // stays null.
            if (errorString != null) {
                try {
                    JSONObject errorModel = new JSONObject(errorString);
                    errorMsg = errorModel.getString("errorMessage");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // get error
            BaseResponseModel errorModel = new BaseResponseModel();
            // The HTTP status is reported even when no message could be parsed.
            errorModel.setError(response.code(), errorMsg, null);

            // notify error
            notifyError(errorModel);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    // debug support

    @Nullable
    protected T getDebugOfflineResponse() {
        // Subclasses override this to return a canned body. The default null makes every offline
        // request end with getDebugOfflineError.
        return null;
    }

    protected BaseResponseModel getDebugOfflineError() {
        // The default offline error is HTTP 500 with no message; subclasses may override it.
        return new BaseResponseModel().setError(HttpURLConnection.HTTP_INTERNAL_ERROR,
                null, null);
    }

    /**
     * Runs the offline imitation on the AsyncTask pool: it sleeps mDebugWaitTime, then hands
     * delivery of the debug outcome to UiUtils.post.
     */
    private void performDebugRequest() {
        // Only one imitation runs at a time. A call made while one is pending is refused and
        // produces no callback.
        if ( mDebugTestTask != null && !mDebugTestTask.isDone() ) {
            Debug.log(TAG, "Debug offline request: %s - refused!", getClass().getSimpleName());
            return;
        }

        mDebugTestTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                try {
                    // await some time for request executing
                    TimeUnit.MILLISECONDS.sleep(mDebugWaitTime);

                    UiUtils.post(() -> {
                        // get debug response
                        T response = getDebugOfflineResponse();
                        if ( response != null ) {
                            Debug.log(TAG, "Debug offline request: %s - response: '%s'",
                                    getClass().getSimpleName(), response.toString());
                            notifySuccess(response);
                        } else { // error response
                            BaseResponseModel error = getDebugOfflineError();
                            Debug.log(TAG, "Debug offline request: %s - error: '%s'",
                                    getClass().getSimpleName(), error.toString());
                            notifyError(error);
                        }
                    });

                } catch (Exception ex) {
                    // This catch block reports from the worker thread directly, not through
                    // UiUtils.post.
                    notifyError((isCancelException(ex) ? new BaseResponseModel().setError(IRequest.ERR_CANCELLED, null, null) : getDebugOfflineError()));
                }

                // The field is left alone, as it may hold a newer task; once this one is done the
                // next doAsyncRequest starts a new task.
                return null;
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(mDebugTestTask);
    }

    /**
     * Logs the request line and body for debugging. Any failure, such as a null mCall or a request
     * without a body, is swallowed so that logging cannot stop a request.
     */
    private void logRequest() {
        try {
            Request copy = mCall.request().newBuilder().build();
            Debug.log(TAG, "Request: %s", copy.toString());
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            Debug.log(TAG, "Body: %s", buffer.readUtf8());
        } catch (Exception ex) { /* do nothing */ }
    }

    /**
     * An interrupted sleep or interrupted I/O counts as cancellation; socket timeouts are
     * InterruptedIOException subclasses and so count too.
     */
    final boolean isCancelException(Exception ex) {
        return (ex instanceof InterruptedIOException || ex instanceof InterruptedException);
    }

    /**
     * Result of doSyncRequest. On success, response holds the body and errorModel stays null; on
     * failure, errorModel is set; both are null after an empty body.
     */
    public static class SyncResponse<T> {
        public T response;
        public BaseResponseModel errorModel;
    }
}
