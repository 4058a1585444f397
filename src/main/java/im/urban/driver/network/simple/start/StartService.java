/*
 * Wraps the d/start call in a BaseService. start builds the Retrofit call from a position body,
 * stores it in mCall and returns this. The client is created with the interface's needToken flag.
 * Offline, the service supplies both an empty success model and a fixed error model with code 403.
 */
package im.urban.driver.network.simple.start;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

public class StartService extends BaseService<StartResponseModel> {

    private StartRequestModel.IClient mClient = ServiceGenerator.createService(StartRequestModel.IClient.class, StartRequestModel.IClient.needToken);

    public StartService(Context context, IResponseListener<StartResponseModel> listener) {
        super(context, listener);
    }

    public StartService start(StartRequestModel requestModel) {
        mCall = mClient.start(requestModel);
        return this;
    }

    /**
     * Overrides the offline error with a fixed 403 model.
     */
    @Override
    protected BaseResponseModel getDebugOfflineError() {
        // The third argument of setError is left null here; only the code and message are filled.
        return new BaseResponseModel().setError(403, "asd", null);
    }

    @Nullable
    @Override
    protected StartResponseModel getDebugOfflineResponse() {
        // Empty model, because StartResponseModel adds no fields.
        return new StartResponseModel();
    }
}
