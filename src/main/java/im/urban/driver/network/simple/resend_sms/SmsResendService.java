/*
 * Wraps the d/resend-sms call in a BaseService and mirrors SmsService. requestSms builds the call
 * from the body, stores it in mCall and returns this. The reply type is the shared
 * SmsResponseModel, and the offline fake fills its code from Strings.randNums(4).
 */
package im.urban.driver.network.simple.resend_sms;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.simple.request_sms.SmsResponseModel;
import im.urban.driver.utils.Strings;

public class SmsResendService extends BaseService<SmsResponseModel> {

    private SmsResendRequestModel.IClient mClient = ServiceGenerator.createService(SmsResendRequestModel.IClient.class, true);

    public SmsResendService(Context context, IResponseListener<SmsResponseModel> listener) {
        super(context, listener);
    }

    /**
     * Has the same name as the method in SmsService, but this one targets the resend endpoint.
     */
    public SmsResendService requestSms(SmsResendRequestModel requestModel) {
        mCall = mClient.requestSms(requestModel);
        return this;
    }

    @Nullable
    @Override
    protected SmsResponseModel getDebugOfflineResponse() {
        return new SmsResponseModel().setDebugCode(Strings.randNums(4));
    }
}
