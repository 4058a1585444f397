/*
 * Wraps the start-trip call in a BaseService. startTrip puts the transaction id into the
 * d/start-the-trip/{transaction_id} path, sends the model as the JSON body and stores the call in
 * mCall. The client is built with the interface's needToken flag, which is true. Offline, the
 * service answers with an empty StartTripResponseModel.
 */
package im.urban.driver.network.simple.start_trip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class StartTripService extends BaseService<StartTripResponseModel> {

    /**
     * A field initializer runs before the constructor body, so the client exists before startTrip
     * can be called.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, IClient.needToken);

    public StartTripService(Context context, @NonNull IResponseListener<StartTripResponseModel> listener) {
        super(context, listener);
    }

    /**
     * The transaction id fills the path segment and the model becomes the JSON body.
     */
    public StartTripService startTrip(String transactionId, StartTripRequestModel model) {
        mCall = mClient.startTrip(transactionId, model);
        return this;
    }

    @Nullable
    @Override
    protected StartTripResponseModel getDebugOfflineResponse() {
        return new StartTripResponseModel();
    }

    public interface IClient {

        boolean needToken = true;



        /**
         * For transaction id 77, the request is POST d/start-the-trip/77 with the destination
         * address as its JSON body.
         */
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/start-the-trip/{transaction_id}")
        Call<StartTripResponseModel> startTrip(@Path("transaction_id") String transactionId, @Body StartTripRequestModel model);
    }
}
