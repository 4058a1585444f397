/*
 * Contract for a cancellable asynchronous request with chained listener registration. Its negative
 * error codes stay apart from HTTP statuses and from NO_CODE.
 */
package im.urban.driver.network.base;

import android.content.Context;

public interface IRequest<T> {
	public static final int ERR_CANCELLED          = -10;
	public static final int ERR_EXCEPTION          = -11;

	public IRequest<T> addResponseListener(IResponseListener<T> responseListener);
	public IRequest<T> addErrorListener(IErrorListener errorListener);
	public void doAsyncRequest();
	public void cancel();
	public boolean isCancelled();
	public Context getContext();
}
