/*
 * Sends the stop request through the shared BaseService flow. stop stores a POST of the given body
 * in the inherited mCall and returns this for chaining. The offline debug response is an empty
 * StopResponseModel.
 */
package im.urban.driver.network.simple.stop;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

public class StopService extends BaseService<StopResponseModel> {
    private StopRequestModel.IClient mClient = ServiceGenerator.createService(StopRequestModel.IClient.class, true);

    public StopService(Context context, IResponseListener<StopResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * The request model is sent as the JSON body as given; this only builds the call.
     */
    public StopService stop(StopRequestModel requestModel) {
        mCall = mClient.stop(requestModel);
        return this;
    }

    @Nullable
    @Override
    protected StopResponseModel getDebugOfflineResponse() {
        return new StopResponseModel();
    }
}
