/*
 * Callback for failed requests; NO_CODE marks an error without an HTTP status.
 */
package im.urban.driver.network.base;

public interface IErrorListener {
	public static final int NO_CODE = -1;
	
	public void onError(BaseResponseModel error);
}
