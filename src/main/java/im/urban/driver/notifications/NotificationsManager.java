/*
 * Keeps the app's pending notifications and shows the most recently set one as a single system
 * notification under NOTIFICATION_ID. A SparseArray maps each tag to its NotificationInfo for
 * lookup, while a LinkedList keeps the order of set calls. set and remove change both together,
 * and each change calls update to re-post or cancel. update builds the notification from the last
 * queued entry, and setupActions turns its actions into PendingIntents whose extras carry the
 * action and tag back to AppReceiver, which removes the entry when asked.
 */
package im.urban.driver.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.DriverApp;
import im.urban.driver.R;

import java.util.LinkedList;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class NotificationsManager {
    private static final String TAG = NotificationsManager.class.getSimpleName();
    public static final int MAX_NOTIFICATIONS_TO_BE_DISPLAYED = 3;
    public static final int NOTIFICATION_ID = 21756;

    /**
     * Created on the first instance call and kept for the process.
     */
    private static NotificationsManager instance;

    private NotificationManagerCompat mManager;
    /**
     * Order of set calls; the last element is the entry on screen.
     */
    private LinkedList<NotificationInfo> mNotificationsQueue;
    private SparseArray<NotificationInfo> mNotificationArray;

    private NotificationsManager() {
        mManager = NotificationManagerCompat.from(DriverApp.getContext());
        mNotificationsQueue = new LinkedList<>();
        mNotificationArray = new SparseArray<>();
    }

    public static NotificationsManager instance() {
        if (instance == null) {
            instance = new NotificationsManager();
        }

        return instance;
    }

    public void set(int tag, final NotificationInfo notification) {
        // Re-setting a tag moves it to the end of the queue, so it becomes the shown entry even if
        // it was set before.
        final NotificationInfo oldValue = mNotificationArray.get(tag);

        if (oldValue != null) {
            mNotificationsQueue.remove(oldValue);
        }

        mNotificationArray.put(tag, notification);
        mNotificationsQueue.add(notification);

        // Tags are stamped onto the info and its actions so PendingIntent extras can name the
        // entry to remove; mPrimaryAction must be non-null or this throws.
        notification.mTag = tag;

        notification.mPrimaryAction.mNotificationTag = tag;
        if (notification.mSecondaryAction != null) {
            notification.mSecondaryAction.mNotificationTag = tag;
        }

        // A new or replaced entry is announced with sound and vibration.
        update(true);
    }

    public void remove(int tag) {
        final NotificationInfo value = mNotificationArray.get(tag);

        if (value != null) {
            mNotificationsQueue.remove(value);
            mNotificationArray.remove(tag);

            // Removal re-posts silently; e.g. with a request and then a skip entry set, removing
            // the skip shows the request again without sound.
            update(false);
        }
    }

    public boolean isActive(int tag) {
        return mNotificationArray.get(tag) != null;
    }

    public boolean hasNotifications() {
        return mNotificationArray.size() > 0;
    }

    public int getLast() {
        // -1 when nothing is queued.
        return mNotificationsQueue.size() == 0 ? -1 : mNotificationsQueue.getLast().mTag;
    }

    private void update(boolean enableSound) {
        if (mNotificationArray.size() == 0) {
            mManager.cancel(NOTIFICATION_ID);
        } else {
            final Bitmap bitmap = BitmapFactory.decodeResource(DriverApp.getContext().getResources(), R.drawable.ic_driver_tray_largicon);

            final NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(DriverApp.getContext());
            builder.setSmallIcon(R.drawable.ic_driver_tray_smollcon);
            builder.setLargeIcon(bitmap);

            final Notification notification = setupSingleNotification(builder, enableSound).build();

            // Hide the small icon the system draws next to the large one
            try {
                // Looks up the framework view id "right_icon" by name; 0 means it was not found,
                // and the views are left as built.
                int rightIconId = DriverApp.getContext().getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (rightIconId != 0) {
                    if (notification.contentView != null)
                        notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                    // headsUpContentView and bigContentView are only touched above API level 21.
                    if (Build.VERSION.SDK_INT > 21) {
                        if (notification.headsUpContentView != null)
                            notification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                        if (notification.bigContentView != null)
                            notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                // Failures here are logged and reported, and the notification is still posted.
                Log.e(TAG, "update: ", e);
                Crashlytics.logException(e);
            }
            mManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private NotificationCompat.Builder setupSingleNotification(NotificationCompat.Builder builder, boolean enableSound) {
        final NotificationInfo info = mNotificationsQueue.getLast();

        builder.setContentTitle(info.mTitle);
        builder.setContentText(info.mMessage);

        // BigTextStyle shows the full message when expanded, where the content text alone is cut
        // to one line.
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.setBigContentTitle(info.mTitle);
        style.bigText(info.mMessage);
        builder.setStyle(style);

        // Ticker, sound and vibration are only set when enableSound is true.
        if (enableSound) {
            builder.setTicker(info.mMessage);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        setupActions(builder, info);

        return builder;
    }

    private void setupActions(NotificationCompat.Builder notification, final NotificationInfo info) {
        final NotificationAction primary = info.mPrimaryAction;
        final NotificationAction secondary = info.mSecondaryAction;

        final PendingIntent primaryPendingIntent = createPendingIntent(primary);
        // Auto-cancel follows the primary action's close flag; the same PendingIntent serves both
        // a tap on the body and the first button.
        notification.setAutoCancel(primary.mCloseAfterClick);
        notification.setContentIntent(primaryPendingIntent);
        notification.addAction(0, primary.mName, primaryPendingIntent);

        if (secondary != null) {
            final PendingIntent secondaryPendingIntent = createPendingIntent(secondary);
            notification.addAction(0, secondary.mName, secondaryPendingIntent);
        }

        // Swiping the notification away broadcasts ACTION_DELETE_NOTIFICATION with this entry's
        // tag, so AppReceiver removes it and update shows the next remaining entry, if any.
        final NotificationAction delete = new NotificationAction();
        final Intent deleteIntent = new Intent(DriverApp.getContext(), AppReceiver.class);
        deleteIntent.setAction(AppReceiver.ACTION_DELETE_NOTIFICATION);
        delete.mAction = deleteIntent;
        delete.mName = null;
        delete.mNotificationTag = info.mTag;
        final PendingIntent deletePendingIntent = createPendingIntent(delete);
        notification.setDeleteIntent(deletePendingIntent);
    }

    PendingIntent createPendingIntent(final NotificationAction action) {
        // The action is wrapped into its own Intent; since mAction is transient, the Intent is not
        // serialized into itself.
        action.mAction.putExtra(AppReceiver.EXTRA_ACTION_INFO, Parcels.wrap(action));
        // The tag is the request code, so entries with different tags get separate PendingIntents;
        // FLAG_CANCEL_CURRENT replaces an earlier one for the same tag and an equal Intent,
        // keeping the extras current.
        return PendingIntent.getBroadcast(DriverApp.getContext(), action.mNotificationTag, action.mAction, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Parcel
    public static class NotificationAction {
        /**
         * Transient so serialization skips it; after unwrapping in AppReceiver it is null.
         */
        public transient Intent   mAction;
        public String mName;
        public boolean mCloseAfterClick = false;
        public int mNotificationTag;
    }

    public static class NotificationInfo {
        public String           mMessage;
        public String           mTitle;
        public String           mShortMessage;
        /**
         * Assigned by set from the tag passed in, and read by getLast and setupActions.
         */
        int                      mTag;

        @NonNull
        public NotificationAction mPrimaryAction;
        public NotificationAction mSecondaryAction;
    }
}
