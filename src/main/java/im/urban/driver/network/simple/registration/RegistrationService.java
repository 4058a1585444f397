/*
 * Wraps the registration endpoint in a BaseService: register builds the Retrofit call from a
 * request body and stores it in the inherited mCall. getDebugOfflineResponse supplies a canned
 * reply with a fixed driver identifier.
 */
package im.urban.driver.network.simple.registration;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

public class RegistrationService extends BaseService<RegistrationResponseModel> {

    private RegistrationRequestModel.IClient mClient = ServiceGenerator.createService(RegistrationRequestModel.IClient.class, true);

    public RegistrationService(Context context, IResponseListener<RegistrationResponseModel> listener) {
        super(context, listener);
    }

    /**
     * Does not run the request itself; it only stores the call and returns this so the caller can
     * chain on the same service.
     */
    public RegistrationService register(RegistrationRequestModel requestModel) {
        mCall = mClient.registration(requestModel);
        return this;
    }

    @Nullable
    @Override
    protected RegistrationResponseModel getDebugOfflineResponse() {
        return new RegistrationResponseModel().setDriverIdentifier("1234567890");
    }
}
