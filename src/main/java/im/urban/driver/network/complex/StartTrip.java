/*
 * Starts a trip for one transaction, then reads that transaction's status, both as blocking calls
 * inside task(). An error from either call stores its code via setError and yields null. Otherwise
 * task() returns true and, if a listener was set beforehand and the task isn't cancelled, posts
 * whether the status is anything but "CANCEL".
 */
package im.urban.driver.network.complex;

import android.content.Context;

import im.urban.driver.async.TaskService;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.start_trip.StartTripRequestModel;
import im.urban.driver.network.simple.start_trip.StartTripResponseModel;
import im.urban.driver.network.simple.start_trip.StartTripService;
import im.urban.driver.network.simple.transaction.TransactionResponseModel;
import im.urban.driver.network.simple.transaction.TransactionService;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

public class StartTrip extends TaskService<Boolean> {
    private long mTransactionId;
    private String mAddress;
    private IConsumer<Boolean> mListener;

    public StartTrip(Context context, long transactionId, String address) {
        super(context);
        mTransactionId = transactionId;
        mAddress = address;
    }

    /**
     * Returns this so it can be chained after the constructor. Set it before task() runs, since
     * task() reads it only after both requests succeed.
     */
    public StartTrip setListener(IConsumer<Boolean> listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Boolean task() {
        StartTripService startTripService = new StartTripService(getContext(), null).startTrip(
                String.valueOf(mTransactionId),
                new StartTripRequestModel().setDestAddress(mAddress)
        );
        BaseService.SyncResponse<StartTripResponseModel> startTripResponse = startTripService.doSyncRequest();
        if (startTripResponse.errorModel != null) {
            setError(startTripResponse.errorModel.getCode());
            return null;
        }

        // Runs only after the start call succeeded, so a failed start never reaches the status
        // check.
        TransactionService transactionService = new TransactionService(getContext(), null).getTransactionStatus(String.valueOf(mTransactionId));
        BaseService.SyncResponse<TransactionResponseModel> transactionResponse = transactionService.doSyncRequest();
        if (transactionResponse.errorModel != null) {
            setError(transactionResponse.errorModel.getCode());
            return null;
        }

        if (mListener != null && !isCancelled()) {
            UiUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Putting the constant first keeps equals false for a null status, so any
                    // status other than "CANCEL", null included, yields true. task() still returns
                    // true when this value is false.
                    mListener.onConsume(!"CANCEL".equals(transactionResponse.response.mStatus));
                }
            });
        }

        return true;
    }
}
