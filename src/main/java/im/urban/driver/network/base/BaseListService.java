/*
 * Executes a Retrofit call that returns a list and reports the result through the listener layer
 * it extends, either asynchronously as the call's own Callback or synchronously as a SyncResponse.
 * Subclasses set mCall, and each real request clones it, because a Retrofit Call can be run only
 * once. When Debug.OFFLINE_TEST is on, no network is used: the async path waits on a pool thread
 * and then posts the subclass's canned response or error, and the sync path sleeps before
 * returning them. For unsuccessful HTTP responses, a positive result from HellUtils replaces the
 * server code.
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseListService<T> extends RequestListenersLayer<List<T>> implements Callback<List<T>> {
    public static final String TAG = BaseListService.class.getSimpleName();

    /**
     * Set by subclasses before a request. Each real request replaces it with a fresh clone, so
     * cancel acts on the most recent call.
     */
    protected Call<List<T>> mCall;

    private Context mContext;

    /**
     * Debug mode
     */
    protected long mDebugWaitTime;
    /**
     * At most one offline debug request runs at a time. The field is cleared when that request is
     * cancelled; once it is done, a new one may start.
     */
    FutureTask<Void> mDebugTestTask;

    public BaseListService(Context context, IResponseListener<List<T>> responseListener) {
        mContext = context;

        // Debug mode
        mDebugWaitTime = 500;

        if (responseListener != null) {
            mResponseListeners.add(responseListener);
        }
    }

    @Override
    public void doAsyncRequest() {
        super.doAsyncRequest();

        logRequest();

        if (mCall == null) {
            Debug.err(TAG, "Call is NULL!");
            return;
        }

        if (Debug.OFFLINE_TEST) {
            // Debug offline mode
            performDebugRequest();
        }
        else {
            // Real request
            mCall = mCall.clone();
            mCall.enqueue(this);
        }
    }

    /**
     * Blocks the calling thread. Returns null when no call is set; otherwise it returns a
     * SyncResponse describing success, error or a closed connection.
     */
    public SyncResponse<List<T>> doSyncRequest() {
        if (mCall == null) {
            Debug.err(TAG, "Call is NULL!");
            return null;
        }

        logRequest();

        SyncResponse<List<T>> syncResponse;

        if (Debug.OFFLINE_TEST) {
            // Debug offline mode
            syncResponse = new SyncResponse<>();
            try {
                // Offline mode blocks for two seconds, and an interrupt during the wait is
                // reported as ERR_CANCELLED.
                TimeUnit.SECONDS.sleep(2);
                syncResponse.response = getDebugOfflineResponse();
                if (syncResponse.response == null) {
                    syncResponse.errorModel = getDebugOfflineError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                syncResponse.errorModel =
                        new BaseResponseModel().setError(isCancelException(e) ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE, null, e);
            }
        }
        else {
            // Real request
            syncResponse = new SyncResponse<>();
            try {
                mCall = mCall.clone();
                Response<List<T>> response = mCall.execute();
                if (response.isSuccessful()) {
                    syncResponse.response = response.body();
                }
                else {
                    // Check on Kyivstar error
                    int code = -1;
                    // A positive result from HellUtils takes precedence over both the HTTP status
                    // and a cancelled call.
                    if ((code = HellUtils.fixKyivstar(response)) > 0) {
                        syncResponse.errorModel = new BaseResponseModel().setError(code, null, null);
                    } else {
                        syncResponse.errorModel =
                                new BaseResponseModel()
                                        .setError(mCall.isCanceled() ? IRequest.ERR_CANCELLED : response.code(), null, null);
                    }
                }
            } catch (Exception e) {
                // Just stop loop if server close connection
                if (e instanceof EOFException) {
                    // Treated like an empty success, so a loop built on this service ends instead
                    // of showing an error.
                    syncResponse.response = null;
                }
                else {
                    e.printStackTrace();
                    syncResponse.errorModel =
                            new BaseResponseModel().setError(mCall.isCanceled() ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE, null, e);
                }
            }
        }

        return syncResponse;
    }

    @Override
    public void cancel() {
        super.cancel();

        Debug.log(TAG, "Cancelling the request");
        // Only a call that was executed and is not already cancelled gets cancelled.
        if (mCall != null && !mCall.isCanceled() && mCall.isExecuted()) {
            Debug.log(TAG, "Do cancel!");
            mCall.cancel();
        }

        // Debug mode
        if (mDebugTestTask != null) {
            Debug.log(TAG, "Debug offline request: %s - cancelled", getClass().getSimpleName());
            // Interrupting the sleeping worker makes it report ERR_CANCELLED through notifyError
            // from the pool thread.
            mDebugTestTask.cancel(true);
            // Clearing the field lets the next offline request start without waiting for the old
            // task to finish.
            mDebugTestTask = null;
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        // Just stop loop if server close connection
        if (t instanceof EOFException) {
            // A closed connection ends the request as a success with a null list rather than as an
            // error.
            notifySuccess(null);
        }
        else {
            // Reports ERR_CANCELLED when the call was cancelled, otherwise NO_CODE, and keeps the
            // throwable for getError.
            notifyError(new BaseResponseModel()
                    .setError(call.isCanceled() ? IRequest.ERR_CANCELLED : IErrorListener.NO_CODE, null, t));
        }
    }

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {
        Debug.log(TAG, "Got response, code = " + response.code());
        if (response.isSuccessful()) {
            List<T> serverResponseList = response.body();
            // The body may be null on success, for example with a 204.
            Debug.log(TAG, "Response body: %s", String.valueOf(serverResponseList));
            notifySuccess(serverResponseList);
        }
        else {
            Debug.log(TAG, "Error occurs!");
            // parse error to string
            String errorStr = null;
            try {
                int code = -1;
                // A positive HellUtils code is reported on its own, without reading the error
                // body.
                if ((code = HellUtils.fixKyivstar(response)) > 0) {
                    notifyError(new BaseResponseModel().setError(code, null, null));
                    return;
                }

                errorStr = response.errorBody().string();
                Debug.log(TAG, "Error data: %s", errorStr);
            } catch (Exception e) {
                Debug.err(TAG, e);
            }

            String message = null;
            if (errorStr != null) {
                try {
                    // For example, a 400 whose JSON body has errorMessage set to Bad phone gives
                    // code 400 and description Bad phone. An unreadable body, or one without that
                    // key, leaves the description null but keeps the HTTP code.
                    message = new JSONObject(errorStr).getString("errorMessage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            BaseResponseModel errorModel = new BaseResponseModel();
            errorModel.setError(response.code(), message, null);
            notifyError(errorModel);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    //region Debug tools

    @Nullable
    protected List<T> getDebugOfflineResponse() {
        // Null by default, so offline requests fall back to getDebugOfflineError unless a subclass
        // supplies data.
        return null;
    }

    protected BaseResponseModel getDebugOfflineError() {
        // The default offline failure is an HTTP 500 with no description.
        return new BaseResponseModel().setError(HttpURLConnection.HTTP_INTERNAL_ERROR, null, null);
    }

    private void performDebugRequest() {
        // Refuses a new offline request while an earlier one is still pending; a finished or
        // cancelled task does not block.
        if (mDebugTestTask != null && !mDebugTestTask.isDone()) {
            Debug.log(TAG, "Debug offline request: %s - refused!", getClass().getSimpleName());
            return;
        }

        mDebugTestTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    TimeUnit.MILLISECONDS.sleep(mDebugWaitTime);
                    // The result is built and reported inside UiUtils.post rather than directly on
                    // the pool thread.
                    UiUtils.post(() -> {
                        List<T> response = getDebugOfflineResponse();
                        if (response != null) {
                            Debug.log(TAG, "Debug offline request: %s - response: '%s'",
                                    getClass().getSimpleName(), response.toString());
                            notifySuccess(response);
                        } else {
                            BaseResponseModel model = getDebugOfflineError();
                            Debug.log(TAG, "Debug offline request: %s - error: '%s'",
                                    getClass().getSimpleName(), model.toString());
                            notifyError(model);
                        }
                    });
                } catch (Exception e) {
                    // An interrupt, such as one from cancel, reports ERR_CANCELLED; any other
                    // failure reports the subclass's offline error.
                    notifyError(isCancelException(e) ? new BaseResponseModel().setError(IRequest.ERR_CANCELLED, null, null) : getDebugOfflineError());
                }

                // Left alone, as the field may hold a newer task.
                return null;
            }
        });

        AsyncTask.THREAD_POOL_EXECUTOR.execute(mDebugTestTask);
    }

    private void logRequest() {
        try {
            // Requests without a body throw inside the try, so only the request line is logged for
            // them.
            Request request = mCall.request().newBuilder().build();
            Debug.log(TAG, "Request: %s", request.toString());

            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Debug.log(TAG, "Body: %s", buffer.readUtf8());
        } catch (Exception ignored) {
        }
    }

    //endregion

    final boolean isCancelException(Exception e) {
        // Both the I/O interrupt and the thread interrupt count as cancellation.
        return (e instanceof InterruptedIOException || e instanceof InterruptedException);
    }

    /**
     * errorModel is set on failure, and response holds the body on success, which may be null.
     * Both stay null after a closed connection.
     */
    public static class SyncResponse<T> {
        public BaseResponseModel errorModel;
        public T response;
    }
}
