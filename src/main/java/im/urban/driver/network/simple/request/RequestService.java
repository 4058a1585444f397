/*
 * Polls the status of a pickup request. getRequestStatus puts the request id into the
 * d/request/{id}/status path and stores the GET call in mCall. Offline, getDebugOfflineResponse
 * builds a fake reply from the driver status kept in DriverPrefs, so the fake moves along with the
 * stored status.
 */
package im.urban.driver.network.simple.request;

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

public class RequestService extends BaseService<RequestResponseModel> {

    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public RequestService(Context context, IResponseListener<RequestResponseModel> listener) {
        super(context, listener);
    }

    /**
     * The id is a string because it only fills a URL path segment.
     */
    public RequestService getRequestStatus(String id) {
        mCall = mClient.requestStatus(id);
        return this;
    }

    @Nullable
    @Override
    protected RequestResponseModel getDebugOfflineResponse() {
        RequestResponseModel response = new RequestResponseModel();
        response.mRequestId = 123;

        // Fake request state derived from the driver's stored status
        int navigationStatus = DriverPrefs.instance().getStatus();
        // Stored status 0 or 1 gives no transaction and a null status; 2 to 4 gives transaction
        // 123 with ACCEPTED; 5 to 7 gives 123 with TO. For example, stored status 3 yields
        // ACCEPTED.
        switch (navigationStatus) {
            case 0:
            case 1:
                response.mTransactionId = null;
                response.mStatus = null;
                break;
            case 2:
            case 3:
            case 4:
                response.mTransactionId = 123;
                response.mStatus = RequestResponseModel.REQUEST_STATUS_ACCEPTED;
                break;
            case 5:
            case 6:
            case 7:
                response.mTransactionId = 123;
                response.mStatus = RequestResponseModel.REQUEST_STATUS_TO;
                break;
            // Any other stored value leaves transaction id and status null, just like 0 and 1,
            // with only request id 123 set.
            default:
                break;
        }

        return response;
    }

    public interface IClient {

        boolean needToken = false;



        /**
         * Retrofit substitutes the argument for {id}, so id 42 becomes GET d/request/42/status.
         */
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @GET("d/request/{id}/status")
        Call<RequestResponseModel> requestStatus(@Path("id") String id);
    }
}
