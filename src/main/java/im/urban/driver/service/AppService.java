package im.urban.driver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.notifications.AppReceiver;
import im.urban.driver.service.subtasks.ServiceManager;
import im.urban.driver.service.subtasks.check_status.CheckStatusService;
import im.urban.driver.service.subtasks.longpool.LongPoolService;
import im.urban.driver.service.subtasks.tracking.TrackingService;
import im.urban.driver.utils.Debug;

/**
 * Runs the background subtasks (location tracking, status polling, long poll) on the commands
 * sent by AppServiceCalls, and stops itself once none of them is running.
 */
public class AppService extends Service {
    public static final String TAG = AppService.class.getSimpleName();

    static final String ACTION_SHUTDOWN = "im.urban.driver.service.shutdown";
    static final String ACTION_START_TRACKING = "im.urban.driver.service.start_tracking";
    static final String ACTION_STOP_TRACKING = "im.urban.driver.service.stop_tracking";
    static final String ACTION_START_CHECKING_STATUS = "im.urban.driver.service.start_checking_status";
    static final String ACTION_STOP_CHECKING_STATUS = "im.urban.driver.service.stop_checking_status";
    static final String ACTION_START_LONG_POOL = "im.urban.driver.service.start_long_pool";
    static final String ACTION_STOP_LONG_POOL = "im.urban.driver.service.stop_long_pool";
    private static final String ACTION_INCOMING_REQUEST = "im.urban.driver.service.incoming_request";
    private static final String EXTRA_REQUEST_ID = "request_id";

    /**
     * A fixed request code, so the PendingIntent set on the alarm and the one later cancelled
     * match.
     */
    private static final int RESTART_INTENT = 102588;
    private static final long RESTART_DELAY = 1000;

    private ServiceManager mServiceManager;
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        mServiceManager = new ServiceManager(getApplicationContext());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Debug.log(TAG, "Command: %s", action);

        if (ACTION_START_TRACKING.equals(action)) {
            // Publishing makes the first location reach the screen waiting for it.
            mServiceManager.start(TrackingService.getInstance().publish(true));
        } else if (ACTION_STOP_TRACKING.equals(action)) {
            mServiceManager.stop(TrackingService.getInstance());
        } else if (ACTION_START_CHECKING_STATUS.equals(action)) {
            mServiceManager.start(CheckStatusService.getInstance());
        } else if (ACTION_STOP_CHECKING_STATUS.equals(action)) {
            mServiceManager.stop(CheckStatusService.getInstance());
        } else if (ACTION_START_LONG_POOL.equals(action)) {
            mServiceManager.start(LongPoolService.getInstance());
        } else if (ACTION_STOP_LONG_POOL.equals(action)) {
            mServiceManager.stop(LongPoolService.getInstance());
        } else if (ACTION_SHUTDOWN.equals(action)) {
            mServiceManager.shutdown();
        } else if (ACTION_INCOMING_REQUEST.equals(action)) {
            Debug.log(TAG, "Incoming request: %d", intent.getLongExtra(EXTRA_REQUEST_ID, 0));
            wakeUpScreen();
        }

        // A later command that is already queued keeps the service alive, since stopSelf(startId)
        // only stops after the last one.
        if (!mServiceManager.hasActiveServices()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServiceManager.shutdown();
    }

    /**
     * Turns the screen on for the time the driver has to accept the request. The lock releases
     * itself after that time, also when the service has stopped meanwhile.
     */
    @SuppressWarnings("deprecation")
    private void wakeUpScreen() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire(Const.ACCEPT_TIME);
    }

    /**
     * Reports a request that is being offered to the driver.
     */
    public static void gotIncomingRequest(Context context, long requestId) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction(ACTION_INCOMING_REQUEST);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        context.startService(intent);
    }

    public static void scheduleAppRestart(Context context) {
        scheduleAppRestart(context, RESTART_DELAY);
    }

    /**
     * After the delay in milliseconds, MainActivity gets the restart action and initialises
     * itself again. A later call replaces the pending restart.
     */
    public static void scheduleAppRestart(Context context, long delay) {
        Debug.log(TAG, "App restart in %d ms", delay);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, createRestartIntent());
    }

    public static void cancelRestarting() {
        AlarmManager alarmManager = (AlarmManager) DriverApp.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createRestartIntent());
    }

    private static PendingIntent createRestartIntent() {
        Intent intent = AppReceiver.createMainActivityIntent(AppReceiver.ACTION_RESTART);
        return PendingIntent.getActivity(DriverApp.getContext(), RESTART_INTENT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
