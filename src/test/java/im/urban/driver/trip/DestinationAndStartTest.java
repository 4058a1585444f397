/*
 * Checks the destination dialog on the screen the driver reaches once the passenger is in. A
 * shadow Geocoder answers name searches from a fixed table, so the app's ordering of results and
 * the chosen place can be checked, down to the started trip's dest_address and TO marker. A latch
 * in the shadow can hold a search open, letting the second test type new text while a search still
 * runs.
 */
package im.urban.driver.trip;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.fragments.main.AddDestinationAddressFragment;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replaces the platform Geocoder in every test of this class.
 */
@Config(shadows = DestinationAndStartTest.FixedGeocoder.class)
public class DestinationAndStartTest extends TripSteps {

    /** The device's geocoder, answering a name search from a fixed list of places. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * The columns are street, house number, town, country, latitude and longitude; a null town
         * or country is set as null on the Address.
         */
        static final String[][] PLACES = {
                {"Sahaidachnoho St", "5", "Odesa", "Ukraine", "46.48", "30.74"},
                {"Sahaidachnoho St", "12", "Lviv", null, "49.84", "24.03"},
                {"Sahaidachnoho St", "1", "Kyiv", "Ukraine", "50.4627", "30.5203"},
                {"Sahaidachnoho St", "3", null, null, "48.92", "24.71"},
                {"Sahaidachnoho St", "7", "Berdychiv", null, "49.90", "28.60"},
                {"Khreshchatyk", "1", "Kyiv", "Ukraine", "50.4501", "30.5234"}};

        /** While set, a search waits until it opens. */
        static volatile CountDownLatch sGate;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws InterruptedException {
            // While a gate is set, the search blocks here until the test counts it down, so a
            // search can be kept running on purpose.
            if (sGate != null) {
                sGate.await();
            }
            List<Address> found = new ArrayList<>();
            for (String[] place : PLACES) {
                // A row matches when its street contains the search text, both lower-cased with
                // the root locale. Matches keep table order and only the first maxResults are
                // added. For "sahaid", the first five rows match and the last does not.
                if (place[0].toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < maxResults) {
                    Address address = new Address(Locale.US);
                    address.setThoroughfare(place[0]);
                    address.setSubThoroughfare(place[1]);
                    address.setLocality(place[2]);
                    address.setCountryName(place[3]);
                    address.setLatitude(Double.parseDouble(place[4]));
                    address.setLongitude(Double.parseDouble(place[5]));
                    found.add(address);
                }
            }
            return found;
        }
    }

    /** Searches the typed text in the destination dialog and lists what it found, in order. */
    private List<String> search(MainActivity main, String text) {
        tap(main, R.id.dest_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_search)).setText(text);
        ListView results = dialog.findViewById(R.id.lst_results);
        waitUntil("the search results", () -> results.getAdapter().getCount() > 0);
        return rows(results);
    }

    /** The rows the list shows, each on one line. */
    private static List<String> rows(ListView results) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and its text flattened to one line, so a
            // town on a second line follows the street after a space.
            rows.add(texts(results.getAdapter().getView(i, null, results)).replace('\n', ' ').trim());
        }
        return rows;
    }

    /** The driver has arrived and the passenger is in: the destination screen is up. */
    private MainActivity destinationScreen() throws IOException {
        MainActivity main = driveToPassenger();
        tap(main, R.id.order_container);
        waitUntil("the pickup state", () -> DriverPrefs.instance().getStatus() == 3);
        // The first tap marks arrival. The second, taken only once status 3 is saved, puts the
        // passenger in and opens the destination screen.
        tap(main, R.id.order_container);
        waitUntil("the destination screen", () -> shows(main, AddDestinationAddressFragment.class));
        return main;
    }

    @Test
    public void thePlaceFoundAsTheDriverTypesBecomesTheDestinationOfTheStartedTrip() throws Exception {
        MainActivity main = destinationScreen();

        List<String> rows = search(main, "sahaid");
        // places in Kyiv or Ukraine first, then by town; places without one last
        assertEquals("Sahaidachnoho St, 1 Kyiv, Ukraine", rows.get(0));
        assertEquals("Sahaidachnoho St, 5 Odesa, Ukraine", rows.get(1));
        assertEquals("Sahaidachnoho St, 7 Berdychiv", rows.get(2));
        assertEquals("Sahaidachnoho St, 12 Lviv", rows.get(3));
        assertEquals("Sahaidachnoho St, 3", rows.get(4));

        ListView results = ShadowDialog.getLatestDialog().findViewById(R.id.lst_results);
        // Picks the first row, the one in Kyiv.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();
        // The chosen place reads with a comma before the town, unlike the dialog row.
        String destination = "Sahaidachnoho St, 1, Kyiv, Ukraine";
        assertEquals(destination, ((TextView) main.findViewById(R.id.txt_address)).getText().toString());

        tap(main, R.id.btn_ok);
        waitUntil("the trip to the destination", () -> shows(main, OnTripFragment.class)
                && marker(main, BaseMapActivity.TO) != null);
        assertEquals(5, DriverPrefs.instance().getStatus());
        assertEquals("TRIP", transaction().get("status").getAsString());
        // The server keeps the destination as address, latitude and longitude joined by pipes.
        assertEquals(destination + "|50.4627|30.5203", transaction().get("dest_address").getAsString());
        assertEquals(new LatLng(50.4627, 30.5203), marker(main, BaseMapActivity.TO).getPosition());
        assertEquals(app.getString(R.string.state_finish) + app.getString(R.string.append_about_cash),
                ((TextView) main.findViewById(R.id.txt_hint)).getText().toString());
    }

    @Test
    public void textTypedWhileASearchRunsIsSearchedNext() throws Exception {
        MainActivity main = destinationScreen();
        tap(main, R.id.dest_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edt_search);
        ListView results = dialog.findViewById(R.id.lst_results);

        // A one-count latch: the first search blocks in the geocoder until the test opens it.
        CountDownLatch gate = new CountDownLatch(1);
        FixedGeocoder.sGate = gate;
        try {
            field.setText("khresh");
            // Lets 1.5 s of the main looper's clock pass so the search for the first text begins
            // and blocks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the search starts
            View searching = dialog.findViewById(R.id.progress_bar);
            assertEquals(View.VISIBLE, searching.getVisibility());
            // This text is typed while the first search is still held at the gate.
            field.setText("sahaid");
            gate.countDown();
            waitUntil("the first results", () -> searching.getVisibility() == View.GONE);
            // The first text matches only the last table row, so rows holding the other street
            // prove the newer text was searched.
            waitUntil("the results of the newer text", () -> rows(results).toString().contains("Sahaidachnoho"));
        } finally {
            // Opening the gate again here keeps a failed assertion from leaving a search blocked,
            // and clearing sGate stops later searches from waiting.
            gate.countDown();
            FixedGeocoder.sGate = null;
        }
    }
}
