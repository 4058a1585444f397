package im.urban.driver.service;

import android.content.Context;
import android.content.Intent;

/**
 * Commands for AppService. Each one starts AppService with its action, and AppService runs it on
 * its ServiceManager.
 */
public class AppServiceCalls {

    /**
     * Stops every subtask; AppService then stops itself.
     */
    public static void shutdown(Context context) {
        send(context, AppService.ACTION_SHUTDOWN);
    }

    /**
     * The first location found after this is broadcast as "im.urban.driver.track_location".
     */
    public static void startTracking(Context context) {
        send(context, AppService.ACTION_START_TRACKING);
    }

    public static void stopTracking(Context context) {
        send(context, AppService.ACTION_STOP_TRACKING);
    }

    public static void startCheckingStatus(Context context) {
        send(context, AppService.ACTION_START_CHECKING_STATUS);
    }

    public static void stopCheckingStatus(Context context) {
        send(context, AppService.ACTION_STOP_CHECKING_STATUS);
    }

    public static void startLongPool(Context context) {
        send(context, AppService.ACTION_START_LONG_POOL);
    }

    public static void stopLongPool(Context context) {
        send(context, AppService.ACTION_STOP_LONG_POOL);
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
