/*
 * Same shape as the accept service, but for cancelling. cancelRequest() stores a Retrofit DELETE
 * for the request id in mCall, and the offline debug response is an empty model because the
 * response type declares no fields of its own.
 */
package im.urban.driver.network.simple.cancel_request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class CancelRequestService extends BaseService<CancelResponseModel> {
    public static final String TAG = CancelRequestService.class.getSimpleName();

    public CancelRequestService(Context context, @NonNull IResponseListener<CancelResponseModel> listener) {
        super(context, listener);
    }

    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    /**
     * cancelRequest(7) becomes DELETE d/cancel-request/7, with the long turned into a string for
     * the path segment.
     */
    public CancelRequestService cancelRequest(long requestId) {
        mCall = mClient.cancelRequest(String.valueOf(requestId));
        return this;
    }

    @Override
    protected @Nullable
    CancelResponseModel getDebugOfflineResponse() {
        return new CancelResponseModel();
    }

    public interface IClient {
        /**
         * Interface fields are implicitly public static final, so this is a constant readable as
         * IClient.needToken.
         */
        boolean needToken = true;

        @DELETE("d/cancel-request/{request_id}") @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<CancelResponseModel> cancelRequest(@Path("request_id") String requestId);
    }
}
