/*
 * Runs the trip-closing sequence as a configurable task. It is built with a transaction id, the
 * fluent setters choose which stages run, and task() then goes offline, ends the trip and fetches
 * the receipt in that order, skipping any stage whose listener is null. Each stage repeats its
 * request until it succeeds, a 401 stops the task with that error code, or the task is cancelled.
 * Results reach the listeners through UiUtils.post.
 */
package im.urban.driver.network.complex;

import android.content.Context;

import im.urban.driver.async.TaskService;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.end_trip.EndTripResponseModel;
import im.urban.driver.network.simple.end_trip.EndTripService;
import im.urban.driver.network.simple.receipt.ReceiptResponseModel;
import im.urban.driver.network.simple.receipt.ReceiptService;
import im.urban.driver.network.simple.stop.StopRequestModel;
import im.urban.driver.network.simple.stop.StopResponseModel;
import im.urban.driver.network.simple.stop.StopService;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

public class GetReceiptService extends TaskService<Boolean> {

    /**
     * Sent as a string to both the end-trip and receipt requests.
     */
    private long mTransactionId;
    /**
     * A non-null listener in any of these three fields is also what enables its stage in task().
     */
    private Runnable mOfflineListener;
    private Runnable mEndTripListener;
    private IConsumer<ReceiptResponseModel> mReceiptListener;

    public GetReceiptService(Context context, long transactionId) {
        super(context);

        mTransactionId = transactionId;
    }

    public GetReceiptService setEndTripListener(Runnable endTripListener) {
        mEndTripListener = endTripListener;

        return this;
    }

    public GetReceiptService setOfflineListener(Runnable offlineListener) {
        mOfflineListener = offlineListener;

        return this;
    }

    public GetReceiptService setReceiptListener(IConsumer<ReceiptResponseModel> receiptListener) {
        mReceiptListener = receiptListener;

        return this;
    }

    @Override
    public Boolean task() {
        if (mOfflineListener != null) {
            // The request is built once and sent again on every retry.
            StopService stopService = new StopService(getContext(), null).stop(new StopRequestModel());
            while (true) {
                BaseService.SyncResponse<StopResponseModel> stopResponse = stopService.doSyncRequest();
                // Cancellation is checked after each reply, so a cancelled task returns null
                // without posting anything for the current stage.
                if (isCancelled()) {
                    return null;
                }
                if (stopResponse.errorModel != null) {
                    int code = stopResponse.errorModel.getCode();
                    // 404 is accepted as the offline result, 401 ends the task, and any other
                    // error repeats the request with no limit.
                    if (code == 404) {
                        publishOffline();
                        break;
                    } else {
                        if (code == 401) {
                            setError(code);
                            return null;
                        }
                        continue;
                    }
                }

                publishOffline();

                break;
            }
        }

        if (mEndTripListener != null) {
            EndTripService endTripService = new EndTripService(getContext(), null).endTrip(String.valueOf(mTransactionId));
            while (true) {
                BaseService.SyncResponse<EndTripResponseModel> endResponse = endTripService.doSyncRequest();
                if (isCancelled()) {
                    return null;
                }
                // Here every error except 401 repeats the request, including 404, which the stop
                // stage treats as success.
                if (endResponse.errorModel == null) {
                    publishEndTheTrip();
                    break;
                } else {
                    int code = endResponse.errorModel.getCode();
                    if (code == 401) {
                        setError(code);
                        return null;
                    }
                }
            }
        }

        if (mReceiptListener != null) {
            ReceiptService receiptService = new ReceiptService(getContext(), null).receipt(String.valueOf(mTransactionId));
            while (true) {
                BaseService.SyncResponse<ReceiptResponseModel> receiptResponse = receiptService.doSyncRequest();
                if (isCancelled()) {
                    return null;
                }
                if (receiptResponse.errorModel == null) {
                    publishReceipt(receiptResponse.response);
                    break;
                } else {
                    int code = receiptResponse.errorModel.getCode();
                    if (code == 401) {
                        setError(code);
                        return null;
                    }
                }
            }
        }

        return true;
    }

    private void publishOffline() {
        if (mOfflineListener != null) {
            UiUtils.post(mOfflineListener);
        }
    }

    private void publishEndTheTrip() {
        if (mEndTripListener != null) {
            UiUtils.post(mEndTripListener);
        }
    }

    /**
     * Each helper checks its listener again before posting, so it does nothing when called without
     * one.
     */
    private void publishReceipt(ReceiptResponseModel receiptModel) {
        if (mReceiptListener != null) {
            UiUtils.post(() -> mReceiptListener.onConsume(receiptModel));
        }
    }
}
