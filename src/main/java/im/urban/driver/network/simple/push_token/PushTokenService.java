/*
 * Sends a push registration id through the interface declared in PushTokenRequestModel. pushToken
 * wraps the given request model in a Retrofit call, stores it in the inherited mCall and returns
 * the service for chaining. The client is created per instance with that interface's needToken
 * flag.
 */
package im.urban.driver.network.simple.push_token;

import android.content.Context;
import android.support.annotation.NonNull;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

/**
 * Push Token Simple Service
 */
public class PushTokenService extends BaseService<PushTokenResponseModel> {
    private PushTokenRequestModel.IClient mClient = ServiceGenerator.createService(PushTokenRequestModel.IClient.class, PushTokenRequestModel.IClient.needToken);

    public PushTokenService(Context context, @NonNull IResponseListener<PushTokenResponseModel> responseListener) {
        super(context, responseListener);
    }

    public PushTokenService pushToken(PushTokenRequestModel pushTokenRequestModel) {
        mCall = mClient.pushToken(pushTokenRequestModel);
        return this;
    }
}
