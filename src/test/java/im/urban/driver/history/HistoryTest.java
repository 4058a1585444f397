/*
 * Drives the ride-history screen against the test backend. Two finished trips are recorded for a
 * signed-in driver and the history drawer item is opened. Then the list rows, the single-trip
 * screen and its help link are checked by their visible text. A second test checks that the empty
 * text stays when there are no finished trips. A third tests HistoryAdapter on its own and
 * requires addItems to report new rows as a range insertion. Trips and their maps arrive
 * asynchronously, so the test polls with waitUntil instead of asserting right away.
 */
package im.urban.driver.history;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import backend.Backend;
import backend.DriverRecords;
import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.adapters.HistoryAdapter;
import im.urban.driver.fragments.main.history.SingleHistoryFragment;
import im.urban.driver.network.simple.my_trips.MyTripsResponseModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {

    @Test
    public void finishedTripsAreListedAndOneOpensWithItsHelp() throws Exception {
        String id = signedInDriver();
        Backend.Order older = new Backend.Order("Old Street 3", 50.44, 30.51);
        older.name = "Ivan Sydorenko";
        // The older trip is finished with rating 5 and pushed back with daysAgo. The assertions
        // below expect it in row 1, after the newer trip.
        DriverRecords.daysAgo(backend, DriverRecords.finishedTrip(backend, id, older, 5), 2);
        Backend.Order order = new Backend.Order("Sample Street 1", 50.45, 30.52).to("Main Square 5", 50.46, 30.53);
        order.name = "Olga Petrenko";
        JsonObject trip = DriverRecords.trip(backend, DriverRecords.finishedTrip(backend, id, order, 4));
        String created = trip.get("created").getAsString(); // yyyy-MM-dd HH:mm:ss GMT
        // The expected row date is rebuilt from the backend's "created" text by position.
        // Characters 8–10 give the day, 5–7 the month, 0–4 the year and 11–16 the hours and
        // minutes, so the row must read dd/MM/yyyy HH:mm.
        String date = created.substring(8, 10) + "/" + created.substring(5, 7) + "/" + created.substring(0, 4)
                + " " + created.substring(11, 16);
        // Locale.US keeps the decimal point a dot whatever the machine locale, so a total of 123.4
        // is expected as "123.40 UAH".
        String price = String.format(Locale.US, "%.2f UAH", trip.get("total_cost").getAsDouble());

        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_history);
        RecyclerView list = main.findViewById(R.id.history);
        // Row texts are compared only once both rows exist and both rows have hidden their loading
        // label.
        waitUntil("both trips with their maps", () -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.txt_loading).getVisibility() == View.GONE
                && list.getChildAt(0).findViewById(R.id.txt_loading).getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 must hold the newer trip's name, date and price, each followed by a newline.
        assertEquals("Olga Petrenko\n" + date + "\n" + price + "\n", texts(list.getChildAt(0)));
        assertTrue(texts(list.getChildAt(1)).startsWith("Ivan Sydorenko\n"));
        assertEquals(View.GONE, main.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(main.getString(R.string.screen_ride_history), ((android.widget.TextView) main.findViewById(R.id.txt_title)).getText());

        // The fragment is looked up by its TAG after polling, because it is not in place right
        // after the click.
        list.getChildAt(0).performClick();
        waitUntil("the trip", () -> main.getSupportFragmentManager().findFragmentByTag(SingleHistoryFragment.TAG) != null);
        View single = ((SingleHistoryFragment) main.getSupportFragmentManager().findFragmentByTag(SingleHistoryFragment.TAG)).getView();
        waitUntil("the map of the trip", () -> single.findViewById(R.id.txt_loading).getVisibility() == View.GONE);
        // The detail screen must show the pickup address and the destination given through
        // to(...). Its rating bar must show the 4 the trip was finished with.
        assertEquals("Olga Petrenko\n" + price + "\nFrom\nSample Street 1\nTo\nMain Square 5\nCar class\nComfort\nHelp\n",
                texts(single));
        assertEquals(4f, ((RatingBar) single.findViewById(R.id.rate)).getRating(), 0f);

        single.findViewById(R.id.btn_help).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(main.getString(R.string.url_help)), browser.getData());
    }

    @Test
    public void withoutFinishedTripsTheEmptyTextStays() {
        signedInDriver();
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_history);
        // There are no rows to wait for here, so the test waits until the latest dialog is no
        // longer showing. It takes that as the answer having arrived.
        waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.history)).getAdapter().getItemCount());
    }

    @Test
    public void loadedTripsAreAnnouncedAsNewRows() {
        // The adapter is used without any activity: it gets a bare RecyclerView and an empty list.
        // The observer stores the start and count of the last range insertion.
        HistoryAdapter adapter = new HistoryAdapter(new RecyclerView(app), new ArrayList<>());
        int[] inserted = {0, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.addItems(Arrays.asList(new MyTripsResponseModel(), new MyTripsResponseModel()));
        // Two items added to an empty adapter must be announced as an insertion at 0 with count 2.
        // A plain data-changed notice would leave the array at {0, 0} and fail this check.
        assertArrayEquals(new int[]{0, 2}, inserted);
    }
}
