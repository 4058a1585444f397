/*
 * Drives the app's tray notifications end to end. Order, skip, cancel and plain push notifications
 * are raised, and their PendingIntents are fired through fire, which hands each saved intent to
 * AppReceiver. When a tap has to reopen the app, sendToBack first pauses MainActivity so the order
 * arrives while the app is away. bringBack then delivers the activity intent that AppReceiver
 * started to that same MainActivity instance. Each test checks the resulting screen, the tray, the
 * skip alarm and the counts kept in DriverPrefs.
 */
package im.urban.driver.orders;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.notifications.AppReceiver;
import im.urban.driver.notifications.NotificationsManager;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.gcm.PassengerGcmListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActionsTest extends OrderFlow {

    /** Another app comes to the front: MainActivity is paused and its long-poll receiver goes. */
    private void sendToBack(MainActivity main) {
        // The wait makes sure the receiver flag in DriverPrefs has cleared before the test goes
        // on, so the next order meets an app with no live receiver.
        controllerOf(main).pause();
        waitUntil("the receiver to go", () -> !DriverPrefs.instance().isReceiverExists());
    }

    /** The activity AppReceiver asked for reaches the running MainActivity (singleTop), which comes to the front. */
    private String bringBack(MainActivity main) {
        // Takes the intent that AppReceiver started and checks that it targets MainActivity; its
        // action tells the caller which notification was tapped.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String action = next.getAction();
        // newIntent followed by resume hands the intent to the existing instance instead of
        // building a second activity, and idle lets the resulting fragment change run.
        controllerOf(main).newIntent(next).resume();
        idle();
        return action;
    }

    private void pushOrder(String requestId) {
        app.startService(new Intent(app, PassengerGcmListenerService.class).putExtra("dataType", "request")
                .putExtra("request_id", requestId).putExtra("from_address", "Sample Street 1")
                .putExtra("from_lat", "50.46").putExtra("from_long", "30.53"));
        // Waiting on the title prefix, rather than on any notification, stops a notification of
        // another kind from ending the wait.
        waitUntil("the order notification", () -> notification() != null
                && text(notification()).startsWith(app.getString(R.string.passenger_request_title)));
    }

    private ShadowAlarmManager alarms() {
        // Robolectric's shadow of the alarm service keeps the alarms the app scheduled, so a test
        // can read the skip alarm and fire it.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void anOrderWhileTheAppIsAwayComesAsANotificationWhoseTapOpensItWithItsElapsedTime() {
        MainActivity main = goOnline();
        sendToBack(main);
        backend.createOrder(order("Olena", 4.9, 1.0));
        // With the app in the background the order shows only in the tray, and the screen stays on
        // OnlineFragment.
        waitUntil("the order notification", () -> notification() != null);
        // The rating 4.9 appears as 4.90, with two decimals, after the pickup address.
        assertEquals(app.getString(R.string.passenger_request_title) + ": "
                + app.getString(R.string.passenger_request_message, "Sample Street 1", "4.90"), text(notification()));
        assertTrue(main.currentFragment() instanceof OnlineFragment);
        idle();
        assertTrue("the screen wakes up", ShadowPowerManager.getLatestWakeLock().isHeld());

        // The recorded time of the order is where its countdown starts; two seconds of wall-clock
        // time past it let the test check that the offer opens with the spent time already taken
        // off.
        long shown = DriverPrefs.instance().getLastRequestTime();
        waitUntil("two seconds", () -> System.currentTimeMillis() - shown >= 2000);
        fire(notification().contentIntent);
        assertEquals(AppReceiver.ACTION_SHOW_REQUEST, bringBack(main));
        assertTrue(main.currentFragment() instanceof OrderIntakeFragment);
        String left = ((TextView) main.findViewById(R.id.tvTimer)).getText().toString();
        // The timer reads mm:ss, so substring(3) keeps only the seconds: "00:13" gives 13.
        int secondsLeft = Integer.parseInt(left.substring(3));
        // 11 to 13 seconds is 15 less at least 2 elapsed, with up to two more seconds of slack for
        // the time taken before the view is read.
        assertTrue("15 s less the 2 s gone: " + left, left.startsWith("00:") && secondsLeft >= 11 && secondsLeft <= 13);
        assertNull("the tapped notification closes", notification());
        // Opening the offer also leaves no skip alarm scheduled.
        assertNull("the skip alarm is off", alarms().getNextScheduledAlarm());
    }

    @Test
    public void unansweredOrdersCountAsSkippedAndTappingTheSkipNotificationClearsTheCount() {
        // Status 1 is the online state in which the order push is handled, set directly without
        // opening MainActivity.
        DriverPrefs.instance().setStatus(1);
        for (int skipped = 1; skipped <= 2; skipped++) {
            pushOrder(String.valueOf(skipped));
            // Each order push schedules a skip alarm about 15 s ahead; the assertion allows a
            // one-second delta.
            ShadowAlarmManager.ScheduledAlarm skip = alarms().getNextScheduledAlarm();
            assertEquals(15000, skip.triggerAtTime - System.currentTimeMillis(), 1000);
            // Firing the alarm counts the order as skipped: the count is 1 after the first round
            // and 2 after the second, and the notification text uses the plural form for that
            // count.
            fire(skip.operation);
            assertEquals(skipped, DriverPrefs.instance().getSkippedCount());
            assertEquals(app.getString(R.string.skip_title) + ": "
                    + app.getResources().getQuantityString(R.plurals.skip_message, skipped, skipped), text(notification()));
        }

        // Tapping the skip notification clears the count and removes the notification; only the
        // started intent is checked, since no activity is resumed here.
        fire(notification().contentIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, DriverPrefs.instance().getSkippedCount());
        assertNull(notification());
    }

    @Test
    public void tappingTheCancelNotificationShowsTheCancelDialog() {
        MainActivity main = goOnline();
        long requestId = backend.createOrder(order("Olena", 4.9, 1.0));
        // The app is in front, so the order goes straight to OrderIntakeFragment and is confirmed
        // there to start a trip before the app is sent back.
        waitUntil("the order on screen", () -> main.currentFragment() instanceof OrderIntakeFragment);
        main.findViewById(R.id.btn_confirm).performClick();
        waitUntil("the trip screen", () -> main.currentFragment() instanceof OnTripFragment);
        sendToBack(main);

        // A cancel on the server during the trip, with the app away, arrives as a notification
        // titled like the cancel dialog.
        backend.cancelOrder(requestId);
        waitUntil("the cancel notification", () -> notification() != null
                && text(notification()).startsWith(app.getString(R.string.cancel_dialog_title)));
        fire(notification().contentIntent);
        assertEquals(AppReceiver.ACTION_ON_CANCEL_CLICKED, bringBack(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.cancel_dialog_message)));
    }

    @Test
    public void swipingTheNotificationAwayRemovesIt() {
        app.startService(new Intent(app, PassengerGcmListenerService.class).putExtra("dataType", "awake")
                .putExtra("title", "Wake up").putExtra("message", "Orders are waiting near you"));
        waitUntil("the push notification", () -> notification() != null);
        Notification shown = notification();

        // Swiping away fires the deleteIntent, after which both the tray and
        // NotificationsManager's own record are empty.
        fire(shown.deleteIntent);
        assertNull(notification());
        assertFalse(NotificationsManager.instance().hasNotifications());
    }
}
