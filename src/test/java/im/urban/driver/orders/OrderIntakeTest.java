/*
 * Covers an order offered through the long poll while the driver is online, from the offer screen
 * to each way it can end. receive creates the order on the test backend, waits for
 * OrderIntakeFragment and checks that the request id saved in DriverPrefs is the new one, so each
 * test that uses it starts from a shown offer. The tests accept it, decline it, let the 15 s
 * countdown run out, or accept it after the server has expired it. In each case they compare the
 * screen, the stored status and the backend's driver state. The last test sends a TrackInfo
 * through a Parcel and back.
 */
package im.urban.driver.orders;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.entities.TrackInfo$$Parcelable;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.check_status.CheckStatusService;
import im.urban.driver.utils.HellUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderIntakeTest extends OrderFlow {

    private OrderIntakeFragment receive(MainActivity main, Backend.Order order) {
        long requestId = backend.createOrder(order);
        waitUntil("the order on screen", () -> main.currentFragment() instanceof OrderIntakeFragment);
        // Comparing ids ties the stored offer to the order just created.
        assertEquals(requestId, DriverPrefs.instance().getTrackInfo().requestId);
        return (OrderIntakeFragment) main.currentFragment();
    }

    private static String textOf(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonObject state() {
        return backend.driverState(driverId);
    }

    @Test
    public void anOrderByLongPollShowsThePassengerAndATapAcceptsItAndOpensTheTrip() {
        MainActivity main = goOnline();
        Backend.Order order = order("Olena", 4.7, 1.5);
        order.fromLat = 50.495; // 5 km north of the car: 10 minutes at city speed
        order.fromLon = 30.52;
        View screen = receive(main, order).getView();

        assertEquals("4.7", textOf(screen, R.id.txt_rate));
        assertEquals("Sample Street 1", textOf(screen, R.id.txt_address));
        assertEquals(app.getString(R.string.pickup_time, 10), textOf(screen, R.id.txt_time));
        // A coefficient of 1.5 is shown as x1.5, and because it is above 1 the high-coefficient
        // icon becomes visible.
        assertEquals("x1.5", textOf(screen, R.id.txt_num));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivHighCoeff).getVisibility());
        // The countdown starts at fifteen seconds.
        assertEquals("00:15", textOf(screen, R.id.tvTimer));
        assertEquals("Olena", DriverPrefs.instance().getTrackInfo().passengerName);

        // A tap anywhere on the offer view accepts it.
        screen.performClick();
        waitUntil("the trip screen", () -> main.currentFragment() instanceof OnTripFragment);
        TrackInfo trip = DriverPrefs.instance().getTrackInfo();
        // Accepting moves the status from 1, online, to 2. The trip's transaction id must match
        // the one the server created, with its status TO.
        assertEquals(2, DriverPrefs.instance().getStatus());
        assertEquals(state().get("transaction_id").getAsLong(), trip.transactionId);
        assertEquals("TO", state().get("transaction_status").getAsString());
        assertTrue(CheckStatusService.getInstance().isStarted());
        assertTrue(texts(main.currentFragment().getView()).contains(app.getString(R.string.state_arrived)));
    }

    @Test
    public void declineCancelsTheOfferOnTheServerAndGoesBackOnline() {
        MainActivity main = goOnline();
        View screen = receive(main, order("Petro", 5.0, 1.0)).getView();
        assertEquals("only a coefficient above 1 shows its icon",
                View.GONE, screen.findViewById(R.id.ivHighCoeff).getVisibility());
        // Before the decline the server holds the offer as request_id; declining clears it and the
        // status returns to 1.
        assertFalse(state().get("request_id").isJsonNull());

        screen.findViewById(R.id.btn_cancel).performClick();
        waitUntil("the online screen", () -> main.currentFragment() instanceof OnlineFragment);
        assertTrue(state().get("request_id").isJsonNull());
        assertEquals(1, DriverPrefs.instance().getStatus());
    }

    @Test
    public void whenTheCountdownRunsOutTheOfferLeavesTheScreenAndExpiresOnTheServer() {
        MainActivity main = goOnline();
        // A 300 ms server expiry is far shorter than the screen's countdown, yet the screen stays
        // on the offer until its own timer ends.
        backend.offerTimeoutMillis = 300;
        receive(main, order("Petro", 5.0, 1.0));

        // Advancing the main looper 14900 ms keeps the offer shown; 200 ms more, 15100 ms in all,
        // passes the 15 s countdown and the screen returns to OnlineFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertTrue(main.currentFragment() instanceof OrderIntakeFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.currentFragment() instanceof OnlineFragment);
        waitUntil("the offer to expire", () -> state().get("request_id").isJsonNull());
        assertEquals(1, DriverPrefs.instance().getStatus());
        // Going back online also reopens the long poll.
        waitUntil("the long poll again", this::pollOpen);
    }

    @Test
    public void acceptingAnExpiredOfferShowsTheSystemCancelWhoseOkReturnsOnlineWithTheLongPoll() {
        MainActivity main = goOnline();
        // With a 200 ms expiry the server drops the offer while it is still on screen, so the
        // accept below reaches an offer that no longer exists.
        backend.offerTimeoutMillis = 200;
        View screen = receive(main, order("Petro", 5.0, 1.0)).getView();
        waitUntil("the offer to expire", () -> state().get("request_id").isJsonNull());

        screen.findViewById(R.id.btn_confirm).performClick();
        // The wait checks the message text, so only the system-cancel dialog can end it.
        waitUntil("the system-cancel dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.cancel_dialog_sys_message)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK returns to the online screen with the long poll open, and no transaction was created
        // on the server.
        waitUntil("the long poll again", () -> main.currentFragment() instanceof OnlineFragment && pollOpen());
        assertFalse(dialog.isShowing());
        assertEquals(1, DriverPrefs.instance().getStatus());
        assertTrue("no trip", state().get("transaction_id").isJsonNull());
    }

    @Test
    public void anOrderKeepsItsDestinationThroughAParcel() {
        TrackInfo order = new TrackInfo();
        order.getDestinationAddress().set(new HellUtils.Address("Main Square 5", 50.46, 30.53));
        Parcel parcel = Parcel.obtain();
        ((Parcelable) Parcels.wrap(order)).writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; resetting it to 0 lets the CREATOR read
        // from the start.
        parcel.setDataPosition(0);
        // The destination sits behind getDestinationAddress and has to survive the Parceler wrap
        // and unwrap.
        TrackInfo restored = Parcels.unwrap(TrackInfo$$Parcelable.CREATOR.createFromParcel(parcel));
        assertEquals("Main Square 5", restored.getDestinationAddress().get().getAddress());
    }
}
