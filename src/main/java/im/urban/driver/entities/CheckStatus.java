/*
 * Holds a nullable request status, transaction id and transaction status; marked deprecated.
 */
package im.urban.driver.entities;

import android.support.annotation.Nullable;

@Deprecated
public class CheckStatus {

	@Nullable
	public String mRequestStatus;

	@Nullable
	public Integer mTransactionId;

	@Nullable
	public String mTransactionStatus;
}
