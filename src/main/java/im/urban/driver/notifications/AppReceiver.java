/*
 * Handles the broadcasts that notification taps, swipes and the skip alarm send. Each broadcast
 * may carry a NotificationAction wrapped under EXTRA_ACTION_INFO. After the action-specific work,
 * that action's close flag and tag decide whether NotificationsManager drops the entry. Most
 * actions open MainActivity through createMainActivityIntent and collapse the status bar, while
 * the skip action raises the skipped count and swaps the request notification for a skip
 * notification.
 */
package im.urban.driver.notifications;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.urban.driver.DriverApp;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.ui.UiUtils;

import org.parceler.Parcels;

public class AppReceiver extends BroadcastReceiver
{
    public static final  String ACTION_DELETE_NOTIFICATION = "im.urban.driver.delete_notification";
    public static final  String ACTION_SHOW_REQUEST        = "im.urban.driver.show_request";
    public static final  String ACTION_SHOW_APP            = "im.urban.driver.show_app";
    public static final  String ACTION_ON_SKIP             = "im.urban.driver.on_skip";
    public static final  String ACTION_ON_SKIP_CLICKED     = "im.urban.driver.on_skip_clicked";
    public static final  String ACTION_ON_CANCEL_CLICKED   = "im.urban.driver.on_cancel_clicked";
    public static final  String ACTION_RESTART             = "im.urban.driver.restart";
    public static final  String ACTION_PUSH_MESSAGE        = "push_message";
    public static final  String ACTION_ON_PUSH_CLICKED     = "im.urban.driver.on_push_clicked";
    public static final  String TAG                        = AppReceiver.class.getSimpleName();
    public static final String EXTRA_ACTION_INFO = "action_info";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // Null when the broadcast carries no wrapped action, as with the skip alarm, which leaves
        // closeNotification false and the tag at -1.
        final NotificationsManager.NotificationAction act = Parcels.unwrap(intent.getParcelableExtra(EXTRA_ACTION_INFO));

        boolean closeNotification = act != null && act.mCloseAfterClick;
        int  notificationTag = act != null ? act.mNotificationTag : -1;

        if(ACTION_DELETE_NOTIFICATION.equals(action)) {
            // Fired by swiping the notification away; it always removes the tagged entry, whatever
            // its close flag.
            closeNotification = true;
        }
        else if(ACTION_SHOW_REQUEST.equals(action)) {
            final Intent intentTo = createMainActivityIntent(ACTION_SHOW_REQUEST);
            DriverApp.getContext().startActivity(intentTo);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Builds a skip PendingIntent with the same action and request code as the alarm armed
            // by showRequestNotification, so the pending auto-skip is cancelled once the driver
            // opens the request.
            alarmManager.cancel(Notifications.createOnSkipAction());

            UiUtils.closeSystemDialogs(context);
        }
        else if(ACTION_ON_SKIP.equals(action)) {
            // Runs when the accept time passes without the request being opened; the count is
            // raised before showSkipNotification reads it.
            DriverPrefs.instance().incrementSkippedCount();
            NotificationsManager.instance().remove(Notifications.GOT_NEW_REQUEST);
            Notifications.showSkipNotification();
        }
        else if(ACTION_ON_SKIP_CLICKED.equals(action)) {
            final Intent intentTo = createMainActivityIntent(null);
            DriverApp.getContext().startActivity(intentTo);
            // Opening the app from the skip notification resets the count, so the next skip
            // notification starts from one.
            DriverPrefs.instance().clearSkippedCount();

            UiUtils.closeSystemDialogs(context);
        }
        else if(ACTION_ON_CANCEL_CLICKED.equals(action)) {
            final Intent intentTo = createMainActivityIntent(ACTION_ON_CANCEL_CLICKED);
            DriverApp.getContext().startActivity(intentTo);

            UiUtils.closeSystemDialogs(context);
        }
        else if(ACTION_PUSH_MESSAGE.equals(action)) {
            // The push broadcast maps to a different MainActivity action, ACTION_ON_PUSH_CLICKED.
            final Intent intentTo = createMainActivityIntent(ACTION_ON_PUSH_CLICKED);
            DriverApp.getContext().startActivity(intentTo);

            UiUtils.closeSystemDialogs(context);
        }
        else if(ACTION_SHOW_APP.equals(action)) {
            final Intent intentTo = createMainActivityIntent(null);
            DriverApp.getContext().startActivity(intentTo);

            UiUtils.closeSystemDialogs(context);
        }

        if(closeNotification) {
            // Runs after the branch work; remove does nothing for a tag that has no entry, such as
            // -1.
            NotificationsManager.instance().remove(notificationTag);
        }
    }

    public static Intent createMainActivityIntent(final String action) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity, and
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity. A null
        // action launches it without an action.
        final Intent intentTo = new Intent(DriverApp.getContext(), MainActivity.class);
        intentTo.setAction(action);
        intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intentTo;
    }
}
