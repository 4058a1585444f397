/*
 * Covers four ways a trip or order ends in a cancel: the passenger cancels and status polling sees
 * it, the server answers the driver's arrive tap with a cancel, the server answers the start tap
 * with a cancel, or an order vanishes before the driver confirms it. Each case ends through
 * okReturnsToOnline. It waits for the dialog, presses OK and checks that the app is back at status
 * 1, with the server marking the driver ONLINE and a long poll open.
 */
package im.urban.driver.trip;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.AddDestinationAddressFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppServiceCalls;

import static org.junit.Assert.assertEquals;

public class CancellationTest extends TripSteps {

    /** The cancel dialog shows; its OK brings the driver back to the online screen, waiting for orders. */
    private void okReturnsToOnline(MainActivity main, int message) {
        // The dialog is matched on its message text, so the passenger's cancel and the system
        // cancel are told apart by the string they show.
        waitUntil("the cancel dialog", () -> dialogText().contains(app.getString(message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The open long poll shows the app is waiting for orders again, not only showing the
        // online screen.
        waitUntil("the online screen waiting for orders", () -> shows(main, OnlineFragment.class)
                && backend.driverState(driverId).get("long_poll_open").getAsBoolean());
        assertEquals(1, DriverPrefs.instance().getStatus());
        assertEquals("ONLINE", backend.driverState(driverId).get("status").getAsString());
    }

    @Test
    public void aPassengersCancelSeenByPollingShowsTheDialogAndOkReturnsToOnline() throws Exception {
        MainActivity main = driveToPassenger();
        backend.cancelOrder(requestId);
        okReturnsToOnline(main, R.string.cancel_dialog_message);
    }

    @Test
    public void aCancelAnswerWhileArrivingShowsTheCancelDialog() throws Exception {
        MainActivity main = driveToPassenger();
        // no status poll, so only the answer to the driver's tap can tell of the cancel
        AppServiceCalls.stopCheckingStatus(app);
        idle();
        // The trip is cancelled on the server only after polling stops, so the answer to the tap
        // is the first sign of the cancel.
        backend.cancelTrip(transactionId);
        tap(main, R.id.order_container);
        okReturnsToOnline(main, R.string.cancel_dialog_message);
        assertEquals("CANCEL", transaction().get("status").getAsString());
    }

    @Test
    public void aCancelAnswerWhileStartingShowsTheCancelDialog() throws Exception {
        acceptedOrder(order());
        api("POST", "d/waiting-a-passenger/" + transactionId, null);
        // Status 4 is set directly instead of by taps, so the app restores straight onto the
        // destination screen.
        DriverPrefs.instance().setStatus(4);
        MainActivity main = restore(AddDestinationAddressFragment.class);
        AppServiceCalls.stopCheckingStatus(app);
        idle();
        backend.cancelTrip(transactionId);
        // This is the start tap, and its answer carries the cancel.
        tap(main, R.id.btn_ok);
        okReturnsToOnline(main, R.string.cancel_dialog_message);
        assertEquals("CANCEL", transaction().get("status").getAsString());
    }

    @Test
    public void anOrderGoneBeforeTheAcceptShowsTheSystemCancelDialog() throws Exception {
        onlineDriver();
        MainActivity main = restore(OnlineFragment.class);
        requestId = backend.createOrder(order());
        waitUntil("the order", () -> shows(main, OrderIntakeFragment.class));
        backend.cancelOrder(requestId);
        tap(main, R.id.btn_confirm);
        okReturnsToOnline(main, R.string.cancel_dialog_sys_message);
    }
}
