/*
 * Posts a rating for one transaction using the interface declared in RateRequestModel. rate
 * converts the numeric transaction id into the path string, stores the resulting call in the
 * inherited mCall and returns the service.
 */
package im.urban.driver.network.simple.rate;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

/**
 * Rate Simple Service
 */
public class RateService extends BaseService<RateResponseModel> {
    private RateRequestModel.IClient mClient = ServiceGenerator.createService(RateRequestModel.IClient.class, RateRequestModel.IClient.needToken);

    public RateService(Context context, IResponseListener<RateResponseModel> responseListener) {
        super(context, responseListener);
    }

    public RateService rate(long transactionId, RateRequestModel rateRequestModel) {
        // String.valueOf gives plain digits, so 42L produces the path d/rate/42.
        mCall = mClient.rate(String.valueOf(transactionId), rateRequestModel);
        return this;
    }

    /**
     * The offline debug answer is an empty model with nothing set.
     */
    @Nullable
    @Override
    protected RateResponseModel getDebugOfflineResponse() {
        return new RateResponseModel();
    }
}
