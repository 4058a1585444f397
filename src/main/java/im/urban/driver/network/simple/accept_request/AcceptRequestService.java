/*
 * Wraps the accept-request endpoint. accept() prepares a Retrofit POST for a request id in the
 * inherited mCall, and getDebugOfflineResponse supplies a fixed model in place of server data.
 */
package im.urban.driver.network.simple.accept_request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AcceptRequestService extends BaseService<AcceptResponseModel> {
    public static final String TAG = AcceptRequestService.class.getSimpleName();

    public AcceptRequestService(Context context, @NonNull IResponseListener<AcceptResponseModel> listener) {
        super(context, listener);
    }

    /**
     * Field initializers run after super(context, listener) returns, so the base constructor
     * cannot see mClient.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    /**
     * Path substitution turns accept(42) into POST d/accept-request/42. Call this before issuing
     * the request so mCall is set.
     */
    public AcceptRequestService accept(long requestId) {
        mCall = mClient.acceptRequest(String.valueOf(requestId));
        return this;
    }

    @Override
    protected @Nullable
    AcceptResponseModel getDebugOfflineResponse() {
        return new AcceptResponseModel().setTransactionId(12345L);
    }

    public interface IClient {
        boolean needToken = true;

        @POST("d/accept-request/{request_id}") @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<AcceptResponseModel> acceptRequest(@Path("request_id") String requestId);
    }
}
