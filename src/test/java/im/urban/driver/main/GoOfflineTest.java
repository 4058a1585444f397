/*
 * Checks that pressing back on the online screen takes the driver offline: the go-online screen
 * returns, server and local status are offline, both background services stop and the server sees
 * the long poll close.
 */
package im.urban.driver.main;

import org.junit.Test;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.longpool.LongPoolService;
import im.urban.driver.service.subtasks.tracking.TrackingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GoOfflineTest extends MainHarness {

    @Test
    public void backOnTheOnlineScreenGoesOffline() {
        String id = signedInDriver();
        backend.setApproved(id, true);
        MainActivity main = startMain();
        goOnline(main, 50.45, 30.52);
        // The long poll must be open first, so that the later wait for it to end proves that going
        // offline closed it.
        waitUntil("the long poll", () -> longPollOpen(id));

        main.currentFragment().getView().findViewById(R.id.img_back).performClick();
        waitUntil("the go-online screen", () -> main.currentFragment() instanceof GetOnLineFragment);
        idle();

        assertEquals("OFFLINE", serverStatus(id));
        assertEquals(0, DriverPrefs.instance().getStatus());
        assertFalse(LongPoolService.getInstance().isStarted());
        assertFalse(TrackingService.getInstance().isStarted());
        // Polled rather than asserted, since nothing earlier in the test waits for the server's
        // side of the poll to close.
        waitUntil("the long poll to end", () -> !longPollOpen(id));
    }
}
