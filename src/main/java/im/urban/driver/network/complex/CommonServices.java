/*
 * Builds three TaskService jobs that chain blocking requests to the driver backend: restoring an
 * online status, finishing a trip and fetching its receipt, and telling a passenger that the
 * driver is waiting. Each job's task() runs its requests in order and posts the caller's callbacks
 * through UiUtils.post. It returns true on success, or null when a step fails, and records a
 * positive error code with setError. The static helpers needContinue and needCancel decide, for
 * each response, whether to repeat a request or stop, and on a 401 they also post the login
 * screen.
 */
package im.urban.driver.network.complex;

import android.content.Context;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.layers.BaseNetworkActivity;
import im.urban.driver.async.TaskService;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.end_trip.EndTripResponseModel;
import im.urban.driver.network.simple.end_trip.EndTripService;
import im.urban.driver.network.simple.my_status.MyStatusResponseModel;
import im.urban.driver.network.simple.my_status.MyStatusService;
import im.urban.driver.network.simple.receipt.ReceiptResponseModel;
import im.urban.driver.network.simple.receipt.ReceiptService;
import im.urban.driver.network.simple.start.StartRequestModel;
import im.urban.driver.network.simple.start.StartService;
import im.urban.driver.network.simple.stop.StopRequestModel;
import im.urban.driver.network.simple.stop.StopResponseModel;
import im.urban.driver.network.simple.stop.StopService;
import im.urban.driver.network.simple.transaction.TransactionResponseModel;
import im.urban.driver.network.simple.transaction.TransactionService;
import im.urban.driver.network.simple.wait_passenger.WaitPassengerResponseModel;
import im.urban.driver.network.simple.wait_passenger.WaitPassengerService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

@Deprecated
public class CommonServices {

    private static final boolean DBG = false;

    /**
     * Asks the server for the driver's status and, only when it is exactly OFFLINE, sends a start
     * request with the last stored latitude and longitude. onFinish is called directly, not
     * posted. It gets false when no start was needed or the status reply had no body, and true
     * otherwise.
     */
    public static TaskService<Boolean> createRestoreStatusService(Context context, IConsumer<Boolean> onFinish) {
        return new TaskService<Boolean>(context) {
            @Override
            public Boolean task() {
                try {
                    MyStatusService myStatusService = new MyStatusService(context, null).myStatus();
                    BaseService.SyncResponse<MyStatusResponseModel> statusResponse = myStatusService.doSyncRequest();

                    // A missing response body is handled the same way as a status other than
                    // OFFLINE: nothing is started and false is reported.
                    if (statusResponse.response == null || !"OFFLINE".equals(statusResponse.response.mStatus)) {
                        onFinish.onConsume(false);
                        return false;
                    }

                    // по неизвестным причинам, статус оказался оффлайн, поправим...
                    StartService startService = new StartService(context, null).start(new StartRequestModel()
                            .setLatLong(DriverPrefs.instance().getLatitude(), DriverPrefs.instance().getLongitude()));

                    // The start reply is not inspected, so any outcome of this request is reported
                    // as true below.
                    startService.doSyncRequest();
                } catch (Exception e) {
                    // An exception from either request is printed and logged to Crashlytics, then
                    // execution falls through to the true result below, the same as a completed
                    // start.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                onFinish.onConsume(true);

                return true;
            }
        };
    }

    /**
     * Runs up to three optional stages in a fixed order: go offline, end the trip, then fetch the
     * receipt. Each stage runs only when its callback is non-null. A failing stage returns null
     * before the later stages run, so for example onReceipt never fires if ending the trip failed.
     */
    @Deprecated
    public static TaskService<Boolean> createGetReceiptService(BaseNetworkActivity activity, TrackInfo trackInfo,
                                                               @Nullable Runnable onOffline,
                                                               @Nullable Runnable onEnd,
                                                               @Nullable IConsumer<ReceiptResponseModel> onReceipt) {
        return new TaskService<Boolean>(activity) {
            @Override
            public Boolean task() {
                // Holds the reply from the most recent request across all stages, so each failure
                // branch can report that reply's error code.
                BaseService.SyncResponse lastResponse = null;
                // если запросят, то переводит статус в оффлайн
                if (onOffline != null) {
                    boolean success = false;
                    while (!success) {
                        StopService stopService = new StopService(activity, null).stop(new StopRequestModel());
                        BaseService.SyncResponse<StopResponseModel> stopResponse = stopService.doSyncRequest();
                        lastResponse = stopResponse;
                        // A 404 from stop is treated as success, the same as an error-free reply,
                        // so onOffline is still posted.
                        if (stopResponse.errorModel != null && stopResponse.errorModel.getCode() == 404) {
                            success = true;
                            break;
                        }

                        // Any error other than 401 or 404 sends the stop request again at once,
                        // and the loop has no retry limit.
                        if (needContinue(stopResponse)) {
                            continue;
                        }

                        // Past the two checks above, an error here can only be a 401, so
                        // needCancel posts the login screen and the loop ends without success.
                        if (needCancel(activity, stopResponse)) {
                            break;
                        }

                        success = true;
                    }

                    if (success) {
                        UiUtils.post(onOffline);
                    } else {
                        // Only a positive code is passed to setError, but the task returns null on
                        // failure either way.
                        if (lastResponse != null && lastResponse.errorModel != null) {
                            if (lastResponse.errorModel.getCode() > 0) {
                                setError(lastResponse.errorModel.getCode());
                            }
                        }

                        return null;
                    }
                }

                // если запросят, то переводит поездку в завершенное состояние
                if (onEnd != null) {
                    boolean success = false;
                    while (!success) {
                        EndTripService endTripService = new EndTripService(activity, null)
                                .endTrip(String.valueOf(trackInfo.transactionId));
                        BaseService.SyncResponse<EndTripResponseModel> endResponse = endTripService.doSyncRequest();
                        lastResponse = endResponse;
                        // Unlike the stop stage, a 404 here is not success: needContinue returns
                        // false and needCancel then ends the loop as a failure.
                        if (needContinue(endResponse)) {
                            continue;
                        }

                        if (needCancel(activity, endResponse)) {
                            break;
                        }

                        success = true;
                    }

                    if (success) {
                        UiUtils.post(onEnd);
                    } else {
                        if (lastResponse != null && lastResponse.errorModel != null) {
                            if (lastResponse.errorModel.getCode() > 0) {
                                setError(lastResponse.errorModel.getCode());
                            }
                        }

                        return null;
                    }
                }

                // если запросят, то запрашивает чек
                if (onReceipt != null) {
                    ReceiptResponseModel result = null;
                    boolean success = false;

                    while (!success) {
                        ReceiptService receiptService = new ReceiptService(activity, null)
                                .receipt(String.valueOf(trackInfo.transactionId));
                        BaseService.SyncResponse<ReceiptResponseModel> receiptResponse = receiptService.doSyncRequest();
                        lastResponse = receiptResponse;
                        if (needContinue(receiptResponse)) {
                            continue;
                        }

                        if (needCancel(activity, receiptResponse)) {
                            break;
                        }

                        // The receipt is taken as-is even if the body is null, because only the
                        // absence of an error marks success.
                        result = receiptResponse.response;
                        success = true;
                    }

                    if (success) {
                        // Copied to an effectively final local so that the posted lambda can
                        // capture it.
                        ReceiptResponseModel finalResult = result;
                        UiUtils.post(() -> onReceipt.onConsume(finalResult));
                    } else {
                        if (lastResponse != null && lastResponse.errorModel != null) {
                            if (lastResponse.errorModel.getCode() > 0) {
                                setError(lastResponse.errorModel.getCode());
                            }
                        }

                        return null;
                    }
                }

                return true;
            }
        };
    }

    /**
     * Checks the trip's transaction status and, unless the passenger cancelled, sends the waiting
     * notice. onSuccess is posted only when both requests finish without error, and no request is
     * retried.
     */
    @Deprecated
    public static TaskService<Boolean> waitingPassenger(BaseNetworkActivity activity,
                                                        TrackInfo trackInfo,
                                                        Runnable onCancelled,
                                                        Runnable onSuccess) {
        return new TaskService<Boolean>(activity) {

            @Override
            public Boolean task() {
                // если пассажир отказался, то сообщаем об отмене
                TransactionService transactionService = new TransactionService(activity, null)
                        .getTransactionStatus(String.valueOf(trackInfo.transactionId));
                BaseService.SyncResponse<TransactionResponseModel> transactionResponse = transactionService.doSyncRequest();
                // The error code is recorded before needCancel, so the task's error is set even
                // though the task then returns null. A 401 also posts the login screen.
                if (transactionResponse.errorModel != null) {
                    if (transactionResponse.errorModel.getCode() > 0) {
                        setError(transactionResponse.errorModel.getCode());
                    }
                }
                if (needCancel(activity, transactionResponse)) {
                    return null;
                }

                // An error-free reply with no body also ends the task with null and calls neither
                // callback.
                if (transactionResponse.response == null) {
                    return null;
                }

                // A CANCEL status posts onCancelled and returns null, so the waiting request is
                // never sent.
                if ("CANCEL".equals(transactionResponse.response.mStatus)) {
                    UiUtils.post(onCancelled);
                    return null;
                }

                // сообщаем пассажиру, что водитель ждет на месте
                WaitPassengerService waitPassengerService = new WaitPassengerService(activity, null)
                        .waiting(String.valueOf(trackInfo.transactionId));
                BaseService.SyncResponse<WaitPassengerResponseModel> waitResponse = waitPassengerService.doSyncRequest();
                if (waitResponse.errorModel != null) {
                    if (waitResponse.errorModel.getCode() > 0) {
                        setError(waitResponse.errorModel.getCode());
                    }
                }
                if (needCancel(activity, waitResponse)) {
                    return null;
                }

                UiUtils.post(onSuccess);

                return true;
            }
        };
    }

    /**
     * Applies the non-debug rule: retry on any error except 401 and 404.
     */
    public static boolean needContinue(BaseService.SyncResponse response) {
        return needContinue(response, false);
    }

    /**
     * Decides whether a failed reply should be retried. With debug false, an error with code 500
     * or 0 gives true, 401 or 404 gives false, and a reply without an error gives false. With
     * debug true, only codes of zero or below retry, so 500 gives false.
     */
    public static boolean needContinue(BaseService.SyncResponse response, boolean debug) {
        if (debug) {
            return response.errorModel != null && response.errorModel.getCode() <= 0;
        } else {
            return response.errorModel != null && response.errorModel.getCode() != 401 &&
                    response.errorModel.getCode() != 404;
        }
    }

    /**
     * Returns true for any error at all, not just 401. A 401 also posts LoginActivity.startLogin
     * through UiUtils. Callers run needContinue first, so in practice this mostly sees 401, 404 or
     * no error.
     */
    public static boolean needCancel(BaseNetworkActivity activity, BaseService.SyncResponse response) {
        boolean cancel = response.errorModel != null;

        if (cancel && response.errorModel.getCode() == 401) {
            UiUtils.post(() -> LoginActivity.startLogin(activity, true));
        }

        return cancel;
    }
}
