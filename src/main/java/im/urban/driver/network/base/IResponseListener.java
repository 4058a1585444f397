/*
 * Callback that receives a request's successful result, which may be null.
 */
package im.urban.driver.network.base;

public interface IResponseListener<T> {
	public void onResponse(T data);
}
