/*
 * Checks the screen for driving to the pickup, restored at status 2, and a started trip at status
 * 5 that follows the server. The first test covers the hint, pickup time, cash warning and pickup
 * marker, then a time that changes after a new fix. The second has the server change the
 * destination, which moves the TO marker and the navigator's route.
 */
package im.urban.driver.trip;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriveToPassengerTest extends TripSteps {

    @Test
    public void theTripScreenShowsThePassengerPickupTimeAndCashHintAndFollowsTheServer() throws Exception {
        MainActivity main = driveToPassenger();

        assertEquals(2, DriverPrefs.instance().getStatus());
        assertTrue(main.findViewById(R.id.img_avatar).isShown());
        assertEquals(app.getString(R.string.state_arrived) + app.getString(R.string.append_about_cash),
                ((TextView) main.findViewById(R.id.txt_hint)).getText().toString());
        // The server's time_to_pickup is divided by 60 with integer division before formatting, so
        // 150 would show as 2.
        assertEquals(app.getString(R.string.pickup_time, transaction().get("time_to_pickup").getAsInt() / 60),
                ((TextView) main.findViewById(R.id.txt_time)).getText().toString());
        // The warning string is HTML, so it is compared as the text it renders to.
        assertTrue(dialogText().contains(Html.fromHtml(app.getString(R.string.warn_cash)).toString()));
        assertEquals(new LatLng(PICKUP_LAT, PICKUP_LON), marker(main, BaseMapActivity.FROM).getPosition());
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        assertEquals("Olena", trackInfo.passengerName);
        assertEquals("380671234567", trackInfo.passengerPhone);

        // the car comes near the passenger: it sends its place and the next status poll brings the new time
        fix(50.4480, 30.5200, System.currentTimeMillis() + 120000);
        // Polled in a loop, as the new time arrives only with a later status poll.
        waitUntil("the new pickup time", () -> app.getString(R.string.pickup_time, 0)
                .equals(((TextView) main.findViewById(R.id.txt_time)).getText().toString()));
    }

    @Test
    public void aNewDestinationFromTheServerShowsTheAlertAndMovesTheToMarker() throws Exception {
        startedTrip(order(), "Lva Tolstoho 1", 50.4393, 30.5155);
        MainActivity main = restore();
        assertEquals(5, DriverPrefs.instance().getStatus());
        assertEquals(new LatLng(50.4393, 30.5155), marker(main, BaseMapActivity.TO).getPosition());
        // An empty text means no dialog is showing yet.
        assertEquals("", dialogText());

        backend.changeDestination(transactionId, "Peremohy 10", 50.455, 30.44);
        waitUntil("the destination alert", () -> dialogText().contains(
                app.getString(R.string.dest_address_changed, "Peremohy 10")));
        assertEquals(new LatLng(50.455, 30.44), marker(main, BaseMapActivity.TO).getPosition());
        // The saved TrackInfo takes the new address too, not only the map.
        assertEquals("Peremohy 10", DriverPrefs.instance().getTrackInfo().getDestinationAddress().get().getAddress());

        // the navigator now routes to the new destination
        installNavigator();
        // With the navigator installed, a tap on the time opens a route to the new destination;
        // the 1e-9 tolerance allows for double rounding.
        tap(main, R.id.time_container);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(50.455, route.getDoubleExtra("lat_to", 0), 1e-9);
        assertEquals(30.44, route.getDoubleExtra("lon_to", 0), 1e-9);
    }
}
