package im.urban.driver.orders;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.List;

import backend.Backend;
import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.notifications.AppReceiver;

import static org.robolectric.Shadows.shadowOf;

/** Steps the order tests share: an approved driver going online, and the tray as the system keeps it. */
abstract class OrderFlow extends AppTest {
    protected String driverId;

    /** Signs in an approved driver, opens the main screen and goes online with its button. */
    protected MainActivity goOnline() {
        driverId = signedInDriver();
        backend.setApproved(driverId, true);
        MainActivity main = mainScreen();
        main.findViewById(R.id.btn_online).performClick();
        moveDeviceTo(50.45, 30.52);
        waitUntil("the long poll", () -> main.currentFragment() instanceof OnlineFragment && pollOpen());
        return main;
    }

    protected boolean pollOpen() {
        return backend.driverState(driverId).get("long_poll_open").getAsBoolean();
    }

    protected static Backend.Order order(String name, double rating, double koeff) {
        Backend.Order order = new Backend.Order("Sample Street 1", 50.46, 30.53);
        order.name = name;
        order.rating = rating;
        order.koeff = koeff;
        return order;
    }

    /** The app's notification in the tray, or null. */
    protected Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    protected static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Fires a PendingIntent of the tray or of an alarm: the system hands its intent to AppReceiver. */
    protected void fire(PendingIntent pendingIntent) {
        new AppReceiver().onReceive(app, shadowOf(pendingIntent).getSavedIntent());
        idle();
    }
}
