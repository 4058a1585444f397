/*
 * Wraps the d/request-sms call in a BaseService. requestSms builds the Retrofit call from the
 * body, stores it in the inherited mCall and returns this for chaining. The offline fake replies
 * with an SmsResponseModel whose code comes from Strings.randNums(4).
 */
package im.urban.driver.network.simple.request_sms;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.utils.Strings;

public class SmsService extends BaseService<SmsResponseModel> {

    private SmsRequestModel.IClient mClient = ServiceGenerator.createService(SmsRequestModel.IClient.class, true);

    public SmsService(Context context, IResponseListener<SmsResponseModel> listener) {
        super(context, listener);
    }

    public SmsService requestSms(SmsRequestModel requestModel) {
        mCall = mClient.requestSms(requestModel);
        return this;
    }

    @Nullable
    @Override
    protected SmsResponseModel getDebugOfflineResponse() {
        return new SmsResponseModel().setDebugCode(Strings.randNums(4));
    }
}
