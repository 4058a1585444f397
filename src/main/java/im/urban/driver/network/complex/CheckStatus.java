/*
 * Background task that works out the driver's current state from the server and publishes it as a
 * number. The profile is requested only when a profile listener is set, and then only until one
 * request succeeds. Each pass then requests the driver's status and, depending on whether it
 * carries a transaction id or a request id, also asks for the transaction status. The result is
 * mapped to a state that is posted on the UI thread to the prefs and to the status listener. The
 * task returns true after a successful mapping, and returns null either when cancelled or after
 * setting error 401.
 */
package im.urban.driver.network.complex;

import im.urban.driver.activities.layers.BaseNetworkActivity;
import im.urban.driver.async.TaskService;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.my_status.MyStatusResponseModel;
import im.urban.driver.network.simple.my_status.MyStatusService;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.transaction.TransactionResponseModel;
import im.urban.driver.network.simple.transaction.TransactionService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

public class CheckStatus extends TaskService<Boolean> {

    private BaseNetworkActivity mActivity;
    /**
     * When true, each successful transaction status is also written into the stored TrackInfo.
     */
    private boolean mUpdateTrackInfo = false;
    /**
     * If this is null, publishState does nothing, and the prefs status is not updated either.
     */
    private IConsumer<Integer> mStatusListener;
    private IConsumer<ProfileResponseModel> mProfileListener;

    public CheckStatus(BaseNetworkActivity activity, boolean updateTrackInfo) {
        super(activity);
        mActivity = activity;
        mUpdateTrackInfo = updateTrackInfo;
    }

    public CheckStatus(BaseNetworkActivity activity) {
        this(activity, false);
    }

    /**
     * Returns this so the setters can be chained before the task runs.
     */
    public CheckStatus setListener(IConsumer<Integer> listener) {
        mStatusListener = listener;
        return this;
    }

    public CheckStatus setProfileListener(IConsumer<ProfileResponseModel> listener) {
        mProfileListener = listener;
        return this;
    }

    /**
     * Errors that are not fatal retry at once with no delay. Only cancellation, or a 401 or 500
     * from the profile or the status request, ends the task without a result.
     */
    @Override
    public Boolean task() {
        // Kept across passes, so a profile that has loaded is not requested again when only the
        // status request is retried; it is set back to null only on a profile error.
        BaseService.SyncResponse<ProfileResponseModel> profileResponse = null;
        BaseService.SyncResponse<MyStatusResponseModel> myStatusResponse;
        // Both services are built once and reused for every retry.
        ProfileService profileService = new ProfileService(mActivity, null).getProfileData();
        MyStatusService myStatusService = new MyStatusService(mActivity, null).myStatus();
        do {
            if (mProfileListener != null && profileResponse == null) {
                profileResponse = profileService.doSyncRequest();

                if (isCancelled()) return null;

                if (profileResponse.errorModel != null) {
                    if (profileResponse.errorModel.getCode() == 401
                            || profileResponse.errorModel.getCode() == 500) {
                        setError(401);
                        return null;
                    }

                    // Setting this to null makes the next pass request the profile again.
                    profileResponse = null;
                    continue;
                }

                ProfileResponseModel response = profileResponse.response;
                // The response is copied into a local so the posted lambda captures it.
                UiUtils.post(() -> mProfileListener.onConsume(response));
            }

            myStatusResponse = myStatusService.doSyncRequest();

            if (isCancelled()) return null;

            if (myStatusResponse.errorModel != null) {
                if (myStatusResponse.errorModel.getCode() == 401
                        || myStatusResponse.errorModel.getCode() == 500) {
                    setError(401);
                    return null;
                }
                // In a do-while(true) loop, continue checks the always-true condition and starts
                // the next pass.
                continue;
            }

            // Starting at 0 makes the inner loop run one status lookup before it can reach the 200
            // exit.
            int status = 0;
            do {
                if (status == 200) {

                    // The profile is saved only when one was requested and loaded, after the state
                    // has been published.
                    if (profileResponse != null && profileResponse.response != null) {
                        ProfileResponseModel profileResponseModel = profileResponse.response;
                        UiUtils.post(() -> DriverPrefs.instance().getProfileData().set(profileResponseModel));
                    }

                    return true;
                }

                MyStatusResponseModel response = myStatusResponse.response;
                // A positive transaction id takes priority over a request id. For example,
                // transactionId 0 and requestId 7 use the request path, and null or non-positive
                // values for both fall back to the simple status.
                if (response.getTransactionId() != null && response.getTransactionId() > 0) {
                    status = grabTransactionStatus(response);
                } else if (response.getRequestId() != null && response.getRequestId() > 0) {
                    status = grabRequestStatus(response);
                } else {
                    status = grabSimpleStatus(response);
                }

                // Codes other than 200 and 401 repeat the lookup with the same status response.
                // For example, a 404 from the transaction request asks for the transaction status
                // again.
                if (isCancelled()) return null;
            } while (status != 401);

            // Reached only when a lookup returned 401.
            setError(401);
            return null;
        } while (true);
    }

    /**
     * Returns the error code of the transaction request, -1 if cancelled, or 200 once it has
     * mapped a state.
     */
    private int grabTransactionStatus(MyStatusResponseModel response) {
        TransactionService service = new TransactionService(mActivity, null)
                .getTransactionStatus(String.valueOf(response.getTransactionId()));
        BaseService.SyncResponse<TransactionResponseModel> transactionResponse = service.doSyncRequest();
        if (isCancelled()) {
            return -1;
        }

        if (transactionResponse.errorModel != null) {
            return transactionResponse.errorModel.getCode();
        }

        if (mUpdateTrackInfo) {
            updateDataFromStatus(response, transactionResponse.response);
        }

        String status = transactionResponse.response.mStatus;
        String receiptStatus = response.mReceiptStatus;

        // TO gives 2, WAITING gives 4 if the stored app status is already 4 and 3 otherwise, TRIP
        // gives 5, and FINISH with NOT RATED gives 6. Any other FINISH, and CANCEL, fall back to
        // the online or offline state. Any other status publishes nothing but still returns 200.
        if ("TO".equals(status)) {
            publishState(2);
        } else if ("WAITING".equals(status)) {
            if (DriverPrefs.instance().getAppStatus().get() == 4) {
                publishState(4);
            } else {
                publishState(3);
            }
        } else if ("TRIP".equals(status)) {
            publishState(5);
        } else if ("FINISH".equals(status)) {
            if ("NOT RATED".equals(receiptStatus)) {
                publishState(6);
            } else {
                grabSimpleStatus(response);
            }
        } else if ("CANCEL".equals(status)) {
            grabSimpleStatus(response);
        }

        return 200;
    }

    private int grabRequestStatus(MyStatusResponseModel response) {
        return grabSimpleStatus(response);
    }

    private int grabSimpleStatus(MyStatusResponseModel response) {
        // OFFLINE gives 0, and any other value, null included, gives 1.
        publishState("OFFLINE".equals(response.mStatus) ? 0 : 1);
        return 200;
    }

    /**
     * Starts a new TrackInfo, or clears the passenger fields, when none is stored or when a
     * positive transaction id differs from the stored one. It then fills in the addresses and the
     * pickup time, which defaults to 0.0 when absent. The passenger fields are overwritten only
     * when the status response has details, and the destination has no coordinates. The result is
     * saved on every call.
     */
    private void updateDataFromStatus(MyStatusResponseModel myStatusResponse, TransactionResponseModel transactionResponse) {
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();

        if (trackInfo == null
                || (transactionResponse.mTransactionId != null
                && transactionResponse.mTransactionId > 0
                && trackInfo.transactionId != transactionResponse.mTransactionId)) {

            if (trackInfo == null) {
                trackInfo = new TrackInfo();
            }

            trackInfo.transactionId = transactionResponse.mTransactionId;
            trackInfo.passengerName = "";
            trackInfo.passengerAvatarUrl = "";
            trackInfo.passengerPhone = "";
            trackInfo.pickupTime = 0.0;
        }

        HellUtils.Address addrFrom = new HellUtils.Address(
                transactionResponse.mStartAddress,
                transactionResponse.mGpsLat,
                transactionResponse.mGpsLong);
        HellUtils.Address addrTo = new HellUtils.Address(
                transactionResponse.mDestAddress,
                null,
                null);
        trackInfo.pickupTime = (transactionResponse.mTimeToPickup != null) ? transactionResponse.mTimeToPickup : 0.0;

        if (myStatusResponse != null && myStatusResponse.mDetails != null) {
            trackInfo.passengerName = myStatusResponse.mDetails.mPassengerName;
            trackInfo.passengerAvatarUrl = myStatusResponse.mDetails.mPassengerAvaUrl;
            trackInfo.passengerPhone = myStatusResponse.mDetails.mPhone;
        }

        trackInfo.setFromAddress(addrFrom);
        trackInfo.getDestinationAddress().set(addrTo);

        DriverPrefs.instance().saveTrackInfo(trackInfo);
    }

    private void publishState(int state) {
        if (mStatusListener != null) {
            // The prefs are updated before the listener runs, so the listener already sees the new
            // status in the prefs.
            UiUtils.post(() -> {
                DriverPrefs.instance().setStatus(state);
                mStatusListener.onConsume(state);
            });
        }
    }
}
