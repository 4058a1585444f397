/*
 * Reports a transaction to d/waiting-a-passenger/{transaction_id} with a bodyless POST through the
 * shared BaseService flow. waiting stores the call in the inherited mCall and returns this for
 * chaining. The offline debug response is an empty WaitPassengerResponseModel.
 */
package im.urban.driver.network.simple.wait_passenger;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class WaitPassengerService extends BaseService<WaitPassengerResponseModel> {
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public WaitPassengerService(Context context, IResponseListener<WaitPassengerResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * The id is placed in the URL path as given; this builds the call without sending it.
     */
    public WaitPassengerService waiting(String transactionId) {
        mCall = mClient.waitPassenger(transactionId);
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        @POST("d/waiting-a-passenger/{transaction_id}")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<WaitPassengerResponseModel> waitPassenger(@Path("transaction_id") String transactionId);
    }

    @Nullable
    @Override
    protected WaitPassengerResponseModel getDebugOfflineResponse() {
        return new WaitPassengerResponseModel();
    }
}
