/*
 * Checks which screen the main activity restores from the server's state at start: the go-online
 * screen for an offline driver, the online screen for one already started, and the trip screen for
 * one who has accepted an order. Each state is set up through the driver's own API calls before
 * startMain, so the app can only learn it from the server.
 */
package im.urban.driver.main;

import org.junit.Test;

import backend.Backend;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.check_status.CheckStatusService;
import im.urban.driver.service.subtasks.longpool.LongPoolService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends MainHarness {

    @Test
    public void offlineDriverSeesTheirNameCarAndRatingAndTheVersionIsUpdated() throws Exception {
        String id = signedInDriver();
        backend.setApproved(id, true);
        // app_version is set to "1.100" here so the later wait can see the app replace it.
        api("PUT", "d/profile", "{\"brand\":\"Kia\",\"model\":\"Rio\",\"car_number\":\"AA1234BB\","
                + "\"car_color\":\"White\",\"app_version\":\"1.100\"}");

        MainActivity main = startMain();

        assertTrue(main.currentFragment() instanceof GetOnLineFragment);
        String screen = texts(main.currentFragment().getView());
        // The expected text has name, car line and rating in that order, each ending in a newline.
        assertTrue(screen, screen.contains("Test Driver\nKia Rio - AA1234BB\n5.0\n"));
        assertTrue(screen, screen.contains("Go online"));
        assertEquals(0, DriverPrefs.instance().getStatus());
        // Polled because nothing else in the test waits for the version upload; the stored value
        // must end up as "1.204".
        waitUntil("the app version on the server", () -> "1.204".equals(
                backend.driverState(id).getAsJsonObject("profile").get("app_version").getAsString()));
    }

    @Test
    public void onlineDriverGetsTheOnlineScreenBack() throws Exception {
        String id = signedInDriver();
        backend.setApproved(id, true);
        // The driver is started on the server before the app opens, so the app must discover the
        // online state by itself.
        api("POST", "d/start", "{\"lat\":50.45,\"long\":30.52}");

        MainActivity main = startMain();
        waitUntil("the online screen", () -> {
            moveDeviceTo(50.45, 30.52);
            return main.currentFragment() instanceof OnlineFragment;
        });
        idle();

        assertEquals(1, DriverPrefs.instance().getStatus());
        assertTrue(LongPoolService.getInstance().isStarted());
        waitUntil("the long poll", () -> longPollOpen(id));
    }

    @Test
    public void driverInATripGetsTheTripScreenBack() throws Exception {
        String id = signedInDriver();
        backend.setApproved(id, true);
        api("POST", "d/start", "{\"lat\":50.45,\"long\":30.52}");
        // A nearby order is created, the driver polls for it and accepts it, which gives the
        // transaction id the app is expected to restore.
        long request = backend.createOrder(new Backend.Order("Sample Street 1", 50.451, 30.521));
        api("POST", "d/waiting-request", "{\"lat\":50.45,\"long\":30.52}");
        long transaction = api("POST", "d/accept-request/" + request, null).get("transaction_id").getAsLong();

        MainActivity main = startMain();
        waitUntil("the trip screen", () -> {
            moveDeviceTo(50.45, 30.52);
            return main.currentFragment() instanceof OnTripFragment;
        });
        idle();

        // Status 2 is expected during a trip, with the track info rebuilt from the accepted
        // order's transaction and pickup address.
        assertEquals(2, DriverPrefs.instance().getStatus());
        assertEquals(transaction, DriverPrefs.instance().getTrackInfo().transactionId);
        assertEquals("Sample Street 1", DriverPrefs.instance().getTrackInfo().getFromAddress().getAddress());
        assertTrue(CheckStatusService.getInstance().isStarted());
        // The online fragment is still held under its tag beneath the trip screen.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(OnlineFragment.TAG) != null);
    }
}
