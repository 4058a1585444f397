/*
 * Keeps one long-poll waiting request open, built from the saved latitude and longitude, and
 * reacts to how it ends. start and stop set mStarted and open or cancel the request. A successful
 * response saves track info, then either broadcasts it locally or hands it to AppService with a
 * notification, and restarts the recreate timer. An error cancels everything, then either retries
 * after 3 s or, for codes 401, 403 and 409, schedules an app restart. mRestore and mStarted gate
 * the delayed retry, so a stop or a fresh start during the delay suppresses it.
 */
package im.urban.driver.service.subtasks.longpool;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.Const;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.simple.waiting_request.WaitingRequestModel;
import im.urban.driver.network.simple.waiting_request.WaitingResponseModel;
import im.urban.driver.network.simple.waiting_request.WaitingService;
import im.urban.driver.notifications.Notifications;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppService;
import im.urban.driver.service.subtasks.IService;
import im.urban.driver.utils.InfiniteTimer;
import im.urban.driver.utils.ui.UiUtils;

public class LongPoolService implements IService {

    private Context mAppContext;
    private WaitingService mWaitingService;

    private boolean mStarted = false;
    private boolean mRestore = false;

    private static LongPoolService instance;

    /**
     * Lazily creates the shared instance on the first call; onInit must run before start, because
     * doStart passes mAppContext to the request.
     */
    public static LongPoolService getInstance() {
        if (instance == null) {
            instance = new LongPoolService();
        }

        return instance;
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void onInit(Context context) {
        mAppContext = context;
    }

    @Override
    public void start() {
        mStarted = true;
        doStart();
    }

    @Override
    public void stop() {
        mStarted = false;
        doStop();
    }

    private void doStart() {

        // Cancels any earlier request first, so calling start twice replaces the open request
        // instead of adding a second one.
        if (mWaitingService != null) {
            mWaitingService.cancel();
            mWaitingService = null;
        }

        // Clears a pending restore, so a delayed retry scheduled by an earlier error finds
        // mRestore false and does not open a duplicate request.
        mRestore = false;

        double lat = DriverPrefs.instance().getLatitude();
        double lon = DriverPrefs.instance().getLongitude();

        // Coordinates are read from prefs each time the request is opened, so every reopen reports
        // the latest saved position.
        mWaitingService = new WaitingService(mAppContext, response -> onSuccess(response))
                .waitForRequest(new WaitingRequestModel().setLatLong(lat, lon));

        mWaitingService.addErrorListener(model -> onError(model));

        mWaitingService.doAsyncRequest();
    }

    private void doStop() {

        if (mWaitingService != null) {
            mWaitingService.cancel();
            mWaitingService = null;
        }

        mRestore = false;

        // Also cancels the recreate timer, so nothing reopens the request after stop.
        mRecreateLongPoolTimer.cancel();
    }

    final void onSuccess(WaitingResponseModel response) {
        // The intent carries no extras; the track info is saved to prefs before sending, so a
        // receiver reads it from there.
        Intent intent = new Intent("im.urban.driver.long_pool_response");
        TrackInfo trackInfo = TrackInfo.fromWaitingResponse(response);

        DriverPrefs.instance().saveTrackInfo(trackInfo);

        // With a registered receiver only the broadcast is sent; otherwise AppService gets the
        // request id and a notification is shown instead.
        if (DriverPrefs.instance().isReceiverExists()) {
            LocalBroadcastManager
                    .getInstance(mAppContext)
                    .sendBroadcast(intent);
        } else {
            AppService.gotIncomingRequest(mAppContext, trackInfo.requestId);
            Notifications.showRequestNotification();
        }

        mRecreateLongPoolTimer.restart();
    }

    final void onError(BaseResponseModel error) {
        // doStop clears mRestore and cancels the timer, so mRestore must be set after this call.
        doStop();

        mRestore = true;

        // Example: code 500 schedules a retry in 3000 ms, while 401, 403 or 409 skip the retry and
        // go to the restart branch below.
        if (error.getCode() != 401 && error.getCode() != 403 && error.getCode() != 409) {
            UiUtils.postDelayed(3000, () -> {
                // If stop or start ran during the 3 s, mRestore is false and the retry is skipped;
                // it also requires app status 1.
                if (mRestore && mStarted && DriverPrefs.instance().getAppStatus().get() == 1) {
                    doStart();
                }
            });
        }

        if (error.getCode() == 409 || error.getCode() == 403 || error.getCode() == 401) {
            AppService.scheduleAppRestart(mAppContext);
            Crashlytics.logException(new Exception("d/waiting-request: Got " + error.getCode() + " error!"));
        }
    }

    /**
     * Every Const.WAITING_REQUEST_RESTART (15000) ms the request is reopened while status is 1 and the service is
     * started.
     */
    private InfiniteTimer mRecreateLongPoolTimer = new InfiniteTimer(Const.WAITING_REQUEST_RESTART) {
        @Override
        public boolean onPeriod() {
            // doStart cancels the current request before opening another, so each period replaces
            // the open request.
            if (DriverPrefs.instance().getStatus() == 1 && mStarted) {
                doStart();
            }

            return false;
        }
    };
}
