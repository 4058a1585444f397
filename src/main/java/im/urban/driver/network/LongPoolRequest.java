/*
 * Runs a repeating request loop over a BaseService. start registers this object as the service's
 * response and error listener, issues the first async request and starts a watchdog timer. Each
 * successful response goes to the ILongPoolListener, and its return value decides whether another
 * request is issued. A 408 counts as a reconnect attempt that the listener may accept or refuse.
 * Any other error ends the loop, unless the watchdog caused it, in which case the loop starts
 * again; mService, mListener, mAttempt and mAutoRestart are shared by these callbacks and the
 * timer.
 */
package im.urban.driver.network;

import im.urban.driver.Const;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IErrorListener;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.InfiniteTimer;

import java.net.HttpURLConnection;

@Deprecated
public class LongPoolRequest<T extends BaseResponseModel> implements IErrorListener, IResponseListener<T> {
    public static final String TAG = LongPoolRequest.class.getSimpleName();

    /**
     * Counts consecutive 408 errors since the last start or successful response. Two 408s in a row
     * pass 1 and then 2 to onReconnect; a response in between resets the count, so the next 408
     * passes 1.
     */
    private int mAttempt;
    private ILongPoolListener<T> mListener;
    private BaseService<T> mService;
    /**
     * Set only by the watchdog just before it cancels the service, so that onError recognises the
     * resulting error and restarts the loop instead of reporting it.
     */
    private boolean mAutoRestart = false;
    // Cancels a hanging request so that onError restarts it
    private InfiniteTimer mAutoCancel = new InfiniteTimer(Const.LONG_POOL_AUTORESTART) {
        @Override
        public boolean onPeriod() {
            if (mService != null) {
                mAutoRestart = true;
                mService.cancel();
            }
            return false;
        }
    };

    /**
     * The attempt count and the auto-restart flag are reset here, so a restart triggered by the
     * watchdog begins from a clean state.
     */
    public void start(BaseService<T> service, ILongPoolListener<T> listener) {
        mListener = listener;
        mAttempt = 0;

        mService = service;

        mService.addResponseListener(this);
        mService.addErrorListener(this);
        mService.doAsyncRequest();

        mAutoRestart = false;
        mAutoCancel.start();
    }

    /**
     * The listener and service are cleared after the cancel, so callbacks that arrive later find a
     * null listener and never reach the caller.
     */
    public void stop() {
        if (mService != null) {
            mService.cancel();
        }

        mAutoRestart = false;
        mAutoCancel.cancel();

        mListener = null;
        mService = null;
    }

    @Override
    public void onError(BaseResponseModel errorModel) {

        if (errorModel.getCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            // A 408 is treated as an expected long-poll timeout, so the watchdog period starts
            // over instead of firing on top of the reconnect.
            mAutoCancel.restart();
            Debug.log(TAG, "Got 408 error, need reconnect!");
            mAttempt++;
            // With no listener, the loop stops rather than reconnecting.
            boolean needReconnect = mListener != null && mListener.onReconnect(mAttempt, mService);
            if (needReconnect) {
                Debug.log(TAG, "onReconnect returned TRUE, restarting...");
                mService.doAsyncRequest();
            }
            else {
                Debug.log(TAG, "onReconnect returned FALSE, stopping...");
                stop();
            }
        }
        else {
            Debug.err(TAG, "Got error! Stop!");

            // Errors caused by the watchdog's own cancel are hidden from the listener.
            if (mListener != null && !mAutoRestart) {
                mListener.onError(errorModel);
            }

            if (!mAutoRestart) {
                stop();
            } else {
                start(mService, mListener);
            }
        }

        // Cleared on every path, so one watchdog cancel affects only the single error it produced.
        mAutoRestart = false;
    }

    @Override
    public void onResponse(T response) {
        mAttempt = 0;
        // A false return issues no new request and leaves the service registration and the timer
        // as they are.
        boolean continueRequest = mListener != null && mListener.onResponse(response);
        Debug.log(TAG, "Got response, continue=%s", Boolean.valueOf(continueRequest));
        if (continueRequest) {
            mService.doAsyncRequest();
        }
    }

    public interface ILongPoolListener<T extends BaseResponseModel> {
        /**
         * @return true if need to continue request (continue long-pool)
         */
        boolean onResponse(T response);
        void onError(BaseResponseModel errorModel);

        /**
         * @param attempt reconnection attempt number (from 1). Will be reset to 0 if response got success from server.
         *
         * @return true if need to reconnect, otherwise return false.
         */
        boolean onReconnect(int attempt, BaseService<T> service);
    }
}
