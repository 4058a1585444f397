/*
 * Runs registered requests one after another, starting the next only when the previous one reports
 * success, and reports the whole chain through its own listeners. addRequest attaches a success
 * listener that advances the chain and an error listener that stops it. doAsyncRequest copies the
 * registered list into the active queue and starts the first request. setSuccess or setError, when
 * called between steps, end the chain early with success or a null error. cancel cancels the
 * running, queued and registered requests and forgets all of them.
 */
package im.urban.driver.network.base;

import android.content.Context;

import java.util.LinkedList;

/**
 * Performs a series of asyncRequest calls. The next request is carried out only in case of successful completion of the previous one.
 */

@Deprecated
public class BatchService extends RequestListenersLayer<Object> {

    public static final String TAG = BatchService.class.getSimpleName();

    private static final int STATUS_PENDING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_ERROR   = 2;

    /**
     * Registered requests in order, kept across runs so doAsyncRequest can replay them.
     */
    private LinkedList<IRequest> mRequestChain;
    /**
     * Requests still to run in the current pass; internalDoAsyncRequest takes them from the front.
     */
    private LinkedList<IRequest> mActiveChain;

    private IRequest mCurrentRequest;

    /**
     * Allows at most one error notification per pass, even if several requests report errors.
     */
    private boolean mErrorProcessed;

    private int mStatus;

    private Context mContext;

    public BatchService(Context context) {

        mRequestChain   = new LinkedList<>();
        mActiveChain    = new LinkedList<>();

        mErrorProcessed = false;
        mStatus = STATUS_PENDING;

        mContext = context;
    }

    public <R> BatchService addRequest(IRequest<R> request) {
        mRequestChain.add(request);
        // On success the next queued request starts; when none remain, the batch reports success
        // with null.
        request.addResponseListener(response -> {
            if ( mActiveChain.size() != 0 ) {
                internalDoAsyncRequest();
            } else {
                mCurrentRequest = null;
                notifySuccess(null);
            }
        });

        request.addErrorListener(error -> {
            if ( !mErrorProcessed ) {
                mCurrentRequest     = null;
                mErrorProcessed     = true;
                notifyError(error);
            }
        });
        return this;
    }

    @Override
    public void doAsyncRequest() {
        super.doAsyncRequest();

        // A new pass resets any early-exit status set during the previous one.
        mStatus = STATUS_PENDING;
        mErrorProcessed = false;

        mActiveChain.clear();
        mActiveChain.addAll(mRequestChain);

        internalDoAsyncRequest();
    }

    @Override
    public void cancel() {
        super.cancel();

        if ( mCurrentRequest != null ) {
            mCurrentRequest.cancel();
            mCurrentRequest = null;
        }

        for ( IRequest request : mActiveChain ) {
            request.cancel();
        }

        for ( IRequest request : mRequestChain ) {
            request.cancel();
        }

        mActiveChain.clear();
        mRequestChain.clear();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Sets the overall success to the series of requests.
     */
    public void setSuccess() {
        mStatus = STATUS_SUCCESS;
    }

    /**
     * Sets the overall error to the series of requests.
     */

    public void setError() {
        mStatus = STATUS_ERROR;
    }

    /**
     * mStatus is checked before each step, so setSuccess or setError stop the chain at the next
     * request boundary.
     */
    private void internalDoAsyncRequest() {
        if ( mStatus == STATUS_SUCCESS ) {
            notifySuccess(null);
            mCurrentRequest = null;
            mActiveChain.clear();
        } else if ( mStatus == STATUS_ERROR ) {
            notifyError(null);
            mCurrentRequest = null;
            mActiveChain.clear();
        } else {
            mCurrentRequest = mActiveChain.pollFirst();
            mCurrentRequest.doAsyncRequest();
        }
    }
}
