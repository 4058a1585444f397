/*
 * Checks the two taps that take the driver from driving to the passenger to the destination
 * screen. The first tap marks arrival on the server and shows the pickup hint. The second tap,
 * taken once the saved status reads 3, moves the app to status 4 and its destination screen.
 */
package im.urban.driver.trip;

import android.widget.TextView;

import org.junit.Test;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.AddDestinationAddressFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;

public class ArrivedTest extends TripSteps {

    @Test
    public void arrivingTellsTheServerAndThePassengerInTheCarOpensTheDestinationScreen() throws Exception {
        MainActivity main = driveToPassenger();

        // The first tap is the arrival: the server's transaction turns WAITING.
        tap(main, R.id.order_container);
        waitUntil("the pickup state", () -> DriverPrefs.instance().getStatus() == 3);
        assertEquals("WAITING", transaction().get("status").getAsString());
        idle();
        assertEquals(app.getString(R.string.state_pickup) + app.getString(R.string.append_about_cash),
                ((TextView) main.findViewById(R.id.txt_hint)).getText().toString());

        // The second tap means the passenger is in the car.
        tap(main, R.id.order_container);
        waitUntil("the destination screen", () -> shows(main, AddDestinationAddressFragment.class));
        assertEquals(4, DriverPrefs.instance().getStatus());
        assertEquals(app.getString(R.string.add_destination),
                ((TextView) main.findViewById(R.id.txt_address)).getText().toString());
    }
}
