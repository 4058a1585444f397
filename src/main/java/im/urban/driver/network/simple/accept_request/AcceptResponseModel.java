/*
 * Gson model for the accept response that reads only "transaction_id". The setter returns this, so
 * a debug response can be built in one expression.
 */
package im.urban.driver.network.simple.accept_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

public class AcceptResponseModel extends BaseResponseModel {

    @Expose @SerializedName("transaction_id") private long mTransactionId;

    public AcceptResponseModel() {}

    public long getTransactionId() {
        return mTransactionId;
    }

    public AcceptResponseModel setTransactionId(long id) {
        mTransactionId = id;
        return this;
    }
}
