/*
 * Holds the response listeners, error listeners and cancelled flag shared by request
 * implementations. Subclasses call notifySuccess or notifyError to send a result to every
 * registered listener.
 */
package im.urban.driver.network.base;

import im.urban.driver.utils.functional.Stream;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class RequestListenersLayer<T> implements IRequest<T> {

    public static final String TAG = RequestListenersLayer.class.getSimpleName();

    // listeners data structure
    protected Set<IErrorListener> mErrorListeners;
    protected Set<IResponseListener<T>> mResponseListeners;
    protected boolean mCancelled;

    public RequestListenersLayer() {
        // Linked sets keep registration order for notifications and drop a listener that is added
        // twice.
        mErrorListeners = new LinkedHashSet<>();
        mResponseListeners = new LinkedHashSet<>();
    }

    @Override
    public IRequest<T> addErrorListener(IErrorListener errorListener) {
        mErrorListeners.add(errorListener);
        return this;
    }

    @Override
    public IRequest<T> addResponseListener(IResponseListener<T> responseListener) {
        mResponseListeners.add(responseListener);
        return this;
    }

    protected void notifySuccess(T responseModel) {
        Stream.from(mResponseListeners).ignoreExceptions()
                .foreach(l -> l.onResponse(responseModel));
    }

    protected void notifyError(BaseResponseModel responseModel) {
        Stream.from(mErrorListeners).ignoreExceptions()
                .foreach(l -> l.onError(responseModel));
    }

    @Override
    public void doAsyncRequest() {
        // Subclasses call super first, so a reused request starts out not cancelled.
        mCancelled = false;
    }

    @Override
    public void cancel() {
        // Only the flag is set here; subclasses stop their own work after calling super.
        mCancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }
}
