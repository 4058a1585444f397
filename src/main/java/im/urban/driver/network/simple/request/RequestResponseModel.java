/*
 * Holds the status reply for a pickup request: request id, transaction id and a status string,
 * read from pickup_request_id, transaction_id and status.
 */
package im.urban.driver.network.simple.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

public class RequestResponseModel extends BaseResponseModel {

    /**
     * Status strings to match against mStatus; the offline fake in RequestService sets only
     * ACCEPTED or TO, or leaves it null.
     */
    public static final String REQUEST_STATUS_ACCEPTED = "ACCEPTED";
    public static final String REQUEST_STATUS_TO = "TO";
    public static final String REQUEST_STATUS_CANCEL = "CANCEL";
    public static final String REQUEST_STATUS_PENDING = "PENDING";

    @Expose
    @SerializedName("pickup_request_id")
    public Integer mRequestId;

    /**
     * Boxed so it can be null, as the offline fake leaves it for early stored statuses.
     */
    @Expose
    @SerializedName("transaction_id")
    public Integer mTransactionId;

    @Expose
    @SerializedName("status")
    public String mStatus;
}
