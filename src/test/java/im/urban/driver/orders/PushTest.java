/*
 * Delivers push messages by starting PassengerGcmListenerService with string extras, and checks
 * what the app does with each dataType. A request push is saved as the current order and notified
 * when the status is online and no long poll runs. Offline, or with the long poll open, the order
 * push is ignored; an awake message sent after it shows that the order was handled first. Awake
 * and other types show their title and message. The last test checks that the InstanceID token
 * reaches the backend when MainActivity starts and again after a refresh.
 */
package im.urban.driver.orders;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.gcm.BaseInstanceIDListenerService;
import im.urban.driver.service.gcm.PassengerGcmListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends OrderFlow {

    /** A push message as Play Services hands it to the app's listener service. */
    private void push(String... keysAndValues) {
        // The varargs alternate key and value: keysAndValues[0] is a key, [1] its value, and so
        // on.
        Intent message = new Intent(app, PassengerGcmListenerService.class).putExtra("from", "100000000000");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        app.startService(message);
        idle();
    }

    private void pushOrder(String requestId) {
        // Numbers travel as strings, as in a push payload; p_rating 4.5 later shows as 4.50 in the
        // notification.
        push("dataType", "request", "request_id", requestId, "p_name", "Olena", "p_rating", "4.5",
                "from_address", "Sample Street 1", "from_lat", "50.46", "from_long", "30.53", "koeff", "1.2",
                "to_address", "Riverside 5");
    }

    private String token() throws IOException {
        // Reads the current token for the sender id kept in resources, with the GCM scope; the
        // tests compare it with the token the backend holds.
        return InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    @Test
    public void anOrderPushWhileOnlineWithoutTheLongPollSavesTheOrderAndShowsItsNotification() {
        // Status 1 with no MainActivity means online with no long poll running, the one case here
        // in which an order push is acted on.
        DriverPrefs.instance().setStatus(1);
        pushOrder("7");
        waitUntil("the order notification", () -> notification() != null);

        TrackInfo order = DriverPrefs.instance().getTrackInfo();
        // The request_id string "7" is stored as the number 7, and to_address becomes the
        // destination.
        assertEquals(7, order.requestId);
        assertEquals("Olena", order.passengerName);
        assertEquals("Sample Street 1", order.getFromAddress().getAddress());
        assertEquals("Riverside 5", order.getDestinationAddress().get().getAddress());
        assertEquals(app.getString(R.string.passenger_request_title) + ": "
                + app.getString(R.string.passenger_request_message, "Sample Street 1", "4.50"), text(notification()));
    }

    /** Pushes an order and then a message; messages are handled in turn, so the order is handled when the message shows. */
    private void pushOrderThenMessage(String requestId) {
        pushOrder(requestId);
        push("dataType", "awake", "title", "Wake up", "message", "Orders are waiting near you");
        waitUntil("the push notification", () -> notification() != null && text(notification()).startsWith("Wake up"));
        // Runs main-looper tasks due within the next three seconds, so anything the order push
        // scheduled has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void anOrderPushIsLeftAloneWhenOfflineOrWhileTheLongPollRuns() {
        // Offline first: no TrackInfo is saved, and the tray holds only the awake message.
        pushOrderThenMessage("7");
        assertNull(DriverPrefs.instance().getTrackInfo());
        assertEquals("Wake up: Orders are waiting near you", text(notification()));

        // Online with the long poll open, the order push is ignored as well.
        goOnline();
        pushOrderThenMessage("8");
        assertNull(DriverPrefs.instance().getTrackInfo());
        assertEquals("Wake up: Orders are waiting near you", text(notification()));
    }

    @Test
    public void awakeAndOtherPushesShowTheirTitleAndMessage() {
        push("dataType", "awake", "title", "Wake up", "message", "Orders are waiting near you");
        waitUntil("the push notification", () -> notification() != null);
        assertEquals("Wake up: Orders are waiting near you", text(notification()));

        push("dataType", "news", "title", "News", "message", "New tariffs from Monday");
        // notification() returns the newest entry in the tray, so the second push is what it now
        // returns.
        waitUntil("the next push", () -> text(notification()).startsWith("News"));
        assertEquals("News: New tariffs from Monday", text(notification()));
    }

    @Test
    public void theTokenIsSentWhenTheMainScreenStartsAndAgainWhenItIsRefreshed() throws IOException {
        String id = signedInDriver();
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        String first = token();
        waitUntil("the token on the server", () -> first.equals(pushToken(id)));

        // After the stored instance-ID preferences are cleared and the refresh service runs, the
        // test expects getToken to give a different token.
        app.getSharedPreferences("com.google.android.gms.iid", 0).edit().clear().commit();
        app.startService(new Intent(app, BaseInstanceIDListenerService.class));
        String refreshed = token();
        assertNotEquals(first, refreshed);
        waitUntil("the refreshed token on the server", () -> refreshed.equals(pushToken(id)));
    }

    private String pushToken(String id) {
        // A JSON null on the server becomes Java null, so the equals checks in the waits fail
        // until a token arrives.
        return backend.driverState(id).get("push_token").isJsonNull() ? null
                : backend.driverState(id).get("push_token").getAsString();
    }
}
