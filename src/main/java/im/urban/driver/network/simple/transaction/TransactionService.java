/*
 * Polls a transaction's status with a GET on d/transaction/{id}/status. getTransactionStatus
 * stores that call in the inherited mCall and returns this. The offline debug response derives a
 * status from the driver status stored in DriverPrefs. A static counter, shared by all instances,
 * makes successive debug responses change the pickup time and sometimes add new addresses or a
 * cancellation.
 */
package im.urban.driver.network.simple.transaction;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.preferences.DriverPrefs;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class TransactionService extends BaseService<TransactionResponseModel> {
    /**
     * Counts debug responses across all instances; it is never reset here.
     */
    static int responseCount = 0;
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public TransactionService(Context context, IResponseListener<TransactionResponseModel> responseListener) {
        super(context, responseListener);
    }

    public TransactionService getTransactionStatus(String transactionId) {
        mCall = mClient.transactionStatus(transactionId);
        return this;
    }

    @Nullable
    @Override
    protected TransactionResponseModel getDebugOfflineResponse() {
        TransactionResponseModel model = new TransactionResponseModel();
        // Stored status 0 or 1 gives null, 2 gives TO, 3 or 4 gives WAITING, 5 gives TRIP, and 6
        // or 7 gives FINISH; any other value leaves mStatus null.
        switch (DriverPrefs.instance().getStatus()) {
            case 0:
                model.mStatus = null;
                break;
            case 1:
                model.mStatus = null;
                break;
            case 2:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_TO;
                break;
            case 3:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_WAITING;
                break;
            case 4:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_WAITING;
                break;
            case 5:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_TRIP;
                break;
            case 6:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_FINISH;
                break;
            case 7:
                model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_FINISH;
                break;
        }
        model.mTransactionId = 321;
        // Uses the count before the increment below. The first response gets 185 and the next 184,
        // down to 1 at count 184; count 185 gives 185 again.
        model.mTimeToPickup = 185d - (responseCount % 185);

        responseCount++;
        // Checked after the increment, so the 8th, 16th and later multiples get new addresses and
        // coordinates. Only counts that are not multiples of 8 can become CANCEL, so 10 and 30
        // cancel, but 40 takes the address branch and keeps the status taken from prefs.
        if (responseCount % 8 == 0 && responseCount > 0) {
            model.mDestAddress = "New dest address, Chernihiv|51.518845|31.298242";
            model.mStartAddress = "Bla bla bla, Chernihiv, Some street";
            model.mGpsLat = 51.511327;
            model.mGpsLong = 31.294015;
        } else if (responseCount % 10 == 0 && responseCount > 0) {
            model.mStatus = TransactionResponseModel.TRANSACTION_STATUS_CANCEL;
        }

        return model;
    }

    public interface IClient {
        /**
         * Set to false here, while every other client shown sets needToken to true.
         */
        boolean needToken = false;

        @GET("d/transaction/{id}/status")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<TransactionResponseModel> transactionStatus(@Path("id") String id);
    }
}
