/*
 * Builds the app's notification contents and the intents behind their buttons, handing each to
 * NotificationsManager under a fixed tag constant. The request notification also arms an alarm
 * that broadcasts ACTION_ON_SKIP after Const.ACCEPT_TIME. AppReceiver either cancels that alarm
 * when the request is opened or, when it fires, replaces the request notification with the skip
 * notification. Tap intents are plain broadcasts to AppReceiver; NotificationsManager attaches the
 * action details and wraps them into PendingIntents when it posts.
 */
package im.urban.driver.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.preferences.DriverPrefs;

import java.util.Locale;

public class Notifications {
    /**
     * Tags identify entries in NotificationsManager; a later set with the same tag replaces the
     * earlier entry.
     */
    public static final int GOT_NEW_REQUEST = 1;
    public static final int SKIPPED_REQUESTS = 2;
    public static final int CANCELLED_REQUEST = 3;
    public static final int PUSH_MESSAGE = 4;

    /**
     * Fixed request code, so every createOnSkipAction call addresses the same PendingIntent slot,
     * which lets AppReceiver cancel the alarm set here.
     */
    private static final int ON_SKIP_ACTION_INTENT = 102587;

    public static void showRequestNotification() {
        // A request already on screen is not rebuilt, so repeated calls do not push its alarm
        // back.
        if (!NotificationsManager.instance().isActive(GOT_NEW_REQUEST)) {
            final TrackInfo info = DriverPrefs.instance().getTrackInfo();

            // Without stored track info there is nothing to describe, so neither the notification
            // nor the alarm is set.
            if (info != null) {
                final NotificationsManager.NotificationAction action = new NotificationsManager.NotificationAction();
                action.mCloseAfterClick = true;
                action.mName = DriverApp.getContext().getString(R.string.passenger_request_action_show);
                action.mAction = createShowRequestAction();

                final NotificationsManager.NotificationInfo notificationInfo = new NotificationsManager.NotificationInfo();
                notificationInfo.mTitle = DriverApp.getContext().getString(R.string.passenger_request_title);
                // Rating is formatted to two decimals in the device locale, e.g. 4.956 becomes
                // "4.96", or "4,96" where the comma is the decimal separator.
                notificationInfo.mMessage = DriverApp.getContext().getString(R.string.passenger_request_message, info.getFromAddress().getAddress(), String.format(Locale.getDefault(), "%.2f", info.rating));
                notificationInfo.mShortMessage = DriverApp.getContext().getString(R.string.passenger_request_short_message);
                notificationInfo.mSecondaryAction = null;
                notificationInfo.mPrimaryAction = action;

                NotificationsManager.instance().set(GOT_NEW_REQUEST, notificationInfo);

                final AlarmManager alarmManager = (AlarmManager) DriverApp.getContext().getSystemService(Context.ALARM_SERVICE);
                // The alarm fires ACTION_ON_SKIP Const.ACCEPT_TIME ms from now, waking the device,
                // unless ACTION_SHOW_REQUEST cancels it first.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Const.ACCEPT_TIME, createOnSkipAction());

                // Stored only when a new request notification is actually posted, not on repeated
                // calls while one is active.
                DriverPrefs.instance().setLastRequestTime(System.currentTimeMillis());
            }
        }
    }

    public static void showSkipNotification() {
        // Read after AppReceiver has already incremented it for the current skip.
        final int skipped = DriverPrefs.instance().getSkippedCount();

        final NotificationsManager.NotificationAction action = new NotificationsManager.NotificationAction();
        action.mCloseAfterClick = true;
        action.mName = DriverApp.getContext().getString(R.string.passenger_request_action_show);
        action.mAction = Notifications.createOnSkipNotificationClickedAction();

        final NotificationsManager.NotificationInfo notificationInfo = new NotificationsManager.NotificationInfo();
        notificationInfo.mTitle = DriverApp.getContext().getString(R.string.skip_title);
        // The plural form follows the count, e.g. 1 picks the singular text and 3 the plural, and
        // the count is also passed as the format argument.
        notificationInfo.mMessage = DriverApp.getContext().getResources().getQuantityString(R.plurals.skip_message, skipped, skipped);
        notificationInfo.mShortMessage = DriverApp.getContext().getString(R.string.skip_short_message, skipped);
        notificationInfo.mSecondaryAction = null;
        notificationInfo.mPrimaryAction = action;

        NotificationsManager.instance().set(Notifications.SKIPPED_REQUESTS, notificationInfo);
    }

    public static void showCancelledNotification() {
        final NotificationsManager.NotificationAction action = new NotificationsManager.NotificationAction();
        action.mCloseAfterClick = true;
        action.mName = DriverApp.getContext().getString(R.string.passenger_request_action_show);
        action.mAction = createOnCancelAction();

        final NotificationsManager.NotificationInfo notificationInfo = new NotificationsManager.NotificationInfo();
        notificationInfo.mMessage = DriverApp.getContext().getString(R.string.cancel_dialog_message);
        // The cancel notification reuses the full message as its short message.
        notificationInfo.mShortMessage = notificationInfo.mMessage;
        notificationInfo.mTitle = DriverApp.getContext().getString(R.string.cancel_dialog_title);
        notificationInfo.mSecondaryAction = null;
        notificationInfo.mPrimaryAction = action;

        NotificationsManager.instance().set(CANCELLED_REQUEST, notificationInfo);
    }

    public static void showPushNotification(final String title,
                                            final String message) {
        // No button label is set, so mName stays null; title and message are used exactly as
        // given.
        final NotificationsManager.NotificationAction action = new NotificationsManager.NotificationAction();
        action.mCloseAfterClick = true;
        action.mAction = createOnPushAction();

        final NotificationsManager.NotificationInfo notificationInfo = new NotificationsManager.NotificationInfo();
        notificationInfo.mTitle = title;
        notificationInfo.mMessage = message;
        notificationInfo.mPrimaryAction = action;

        NotificationsManager.instance().set(PUSH_MESSAGE, notificationInfo);
    }

    /**
     * Returns a bare Intent; the action info extra is attached later by
     * NotificationsManager.createPendingIntent.
     */
    private static Intent createOnPushAction() {
        final Intent intent = new Intent(DriverApp.getContext(), AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_PUSH_MESSAGE);
        return intent;
    }

    static Intent createShowRequestAction() {
        final Intent intent = new Intent(DriverApp.getContext(), AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_SHOW_REQUEST);
        return intent;
    }

    static Intent createOnSkipNotificationClickedAction() {
        final Intent intent = new Intent(DriverApp.getContext(), AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_ON_SKIP_CLICKED);
        return intent;
    }

    static Intent createOnCancelAction() {
        final Intent intent = new Intent(DriverApp.getContext(), AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_ON_CANCEL_CLICKED);
        return intent;
    }

    public static PendingIntent createOnSkipAction() {
        final Intent intent = new Intent(DriverApp.getContext(), AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_ON_SKIP);
        // Each call creates a new PendingIntent for the same broadcast and drops the earlier one;
        // AlarmManager cancels alarms whose intent matches, so AppReceiver can cancel with a
        // freshly built one.
        return PendingIntent.getBroadcast(DriverApp.getContext(), ON_SKIP_ACTION_INTENT, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
