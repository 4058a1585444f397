/*
 * Sends the driver's rating for a transaction and, if the rating is accepted, reloads the driver
 * profile. The rating outcome and then the profile are each delivered to an optional listener
 * through UiUtils.post. The task returns true only when both requests finish without an error, and
 * neither request is retried.
 */
package im.urban.driver.network.complex;

import android.content.Context;

import im.urban.driver.async.TaskService;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.rate.RateRequestModel;
import im.urban.driver.network.simple.rate.RateResponseModel;
import im.urban.driver.network.simple.rate.RateService;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

public class RatePassenger extends TaskService<Boolean> {

    private int mRate;
    private long mTransactionId;

    private IConsumer<Boolean> mRateListener;
    private IConsumer<ProfileResponseModel> mProfileListener;

    public RatePassenger(Context context, long transactionId, int rate) {
        super(context);

        mTransactionId = transactionId;
        mRate = rate;
    }

    public RatePassenger setRateListener(IConsumer<Boolean> rateSuccess) {
        mRateListener = rateSuccess;

        return this;
    }

    public RatePassenger setProfileListener(IConsumer<ProfileResponseModel> profileListener) {
        mProfileListener = profileListener;

        return this;
    }

    @Override
    public Boolean task() {
        RateService rateService = new RateService(getContext(), null).rate(mTransactionId, new RateRequestModel().setRate(mRate));
        BaseService.SyncResponse<RateResponseModel> rateResponse = rateService.doSyncRequest();

        // The listener gets true when the rating had no error and false otherwise, and it is
        // skipped if the task was cancelled by this point.
        if (mRateListener != null && !isCancelled()) {
            UiUtils.post(() -> mRateListener.onConsume(rateResponse.errorModel == null));
        }

        // Any error code is passed to setError here, including zero or negative ones, and the
        // profile is then never requested.
        if (rateResponse.errorModel != null) {
            setError(rateResponse.errorModel.getCode());
            return null;
        }

        ProfileService profileService = new ProfileService(getContext(), null).getProfileData();
        BaseService.SyncResponse<ProfileResponseModel> profileResponse = profileService.doSyncRequest();

        // The profile listener is called even when the profile request failed, and it receives
        // whatever body that reply holds.
        if (mProfileListener != null && !isCancelled()) {
            UiUtils.post(() -> mProfileListener.onConsume(profileResponse.response));
        }

        if (profileResponse.errorModel != null) {
            setError(profileResponse.errorModel.getCode());
            return null;
        }

        return true;
    }
}
