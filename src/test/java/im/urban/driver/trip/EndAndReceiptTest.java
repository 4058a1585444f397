/*
 * Checks how a started trip ends: a driver's tap, or a finish seen by status polling, takes the
 * app to status 7 and the receipt screen, with the driver OFFLINE on the server. The cash
 * receipt's fields are compared with the server's own receipt, formatted with the app's strings.
 * The card receipt uses a layout without the total field.
 */
package im.urban.driver.trip;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Backend;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.ReceiptFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EndAndReceiptTest extends TripSteps {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void finishingTheTripGoesOfflineEndsItAndShowsTheCashReceipt() throws Exception {
        startedTrip(order(), "Lva Tolstoho 1", 50.4393, 30.5155);
        MainActivity main = restore();

        // At status 5, a tap on the order container ends the trip.
        tap(main, R.id.order_container);
        waitUntil("the receipt", () -> shows(main, ReceiptFragment.class));
        assertEquals(7, DriverPrefs.instance().getStatus());
        assertEquals("OFFLINE", backend.driverState(driverId).get("status").getAsString());
        assertEquals("FINISH", transaction().get("status").getAsString());

        // The receipt is read back from the server, so each field is checked against the same
        // numbers the app formats.
        JsonObject receipt = api("GET", "d/receipt/" + transactionId, null).getAsJsonObject("data");
        // The same total fills both the price field and the total field.
        String total = app.getString(R.string.price_inverted_format, receipt.get("total_cost").getAsDouble());
        assertEquals(total, text(main, R.id.txt_price));
        assertEquals(total, text(main, R.id.txt_total));
        assertEquals(app.getString(R.string.simple_price_format, receipt.get("pickup_cost").getAsDouble()),
                text(main, R.id.txt_base_fare));
        assertEquals(app.getString(R.string.simple_price_format, receipt.get("distance_cost").getAsDouble()),
                text(main, R.id.txt_distance));
        assertEquals(app.getString(R.string.km_format, receipt.get("total_distance").getAsFloat()), text(main, R.id.txt_km));
        // In the cash layout, the card number field shows the cash label instead.
        assertEquals(app.getString(R.string.fragment_receipt_cash), text(main, R.id.txt_card_number));
        assertEquals("Khreshchatyk 1", text(main, R.id.txt_from_address));
        assertEquals("Lva Tolstoho 1", text(main, R.id.txt_to_address));
        assertEquals(app.getString(R.string.receipt_passenger_name, "Olena"), text(main, R.id.txt_passenger_name));
    }

    @Test
    public void aFinishSeenByPollingShowsTheCardReceipt() throws Exception {
        Backend.Order order = order();
        order.payment = "card";
        startedTrip(order, "Lva Tolstoho 1", 50.4393, 30.5155);
        MainActivity main = restore();

        // The trip is finished from the server side, so only polling can bring the app to the
        // receipt.
        backend.finishTrip(transactionId);
        waitUntil("the receipt", () -> shows(main, ReceiptFragment.class));
        assertEquals(7, DriverPrefs.instance().getStatus());
        assertEquals("OFFLINE", backend.driverState(driverId).get("status").getAsString());
        // A null view shows the card layout is in use, as it has no total field.
        assertNull("the card layout", main.findViewById(R.id.txt_total));
        assertEquals(app.getString(R.string.receipt_passenger_name, "Olena"), text(main, R.id.txt_passenger_name));
    }
}
