/*
 * Checks how pickup zones gate going online. A zone is drawn on the map, a car outside it is
 * refused, a car that has just driven in is let online, and an online driver who drives out is
 * stopped. startInZone signs in and adds one zone, stores the driver id in mId for later
 * assertions, and waits until the map holds exactly one polygon, read by reflection through
 * polygons.
 */
package im.urban.driver.main;

import android.app.Dialog;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.fragments.dialogs.UnavailableAreaDialog;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.longpool.LongPoolService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupZoneTest extends MainHarness {

    private String mId;

    private MainActivity startInZone() throws Exception {
        mId = signedInDriver();
        backend.setApproved(mId, true);
        // The zone covers 50.44 to 50.46 north and 30.50 to 30.54 east, given as four corner
        // pairs. So 50.45, 30.52 is inside, while 50.50, 30.60 and 50.48 are outside.
        backend.addPickupZone("Centre", 1.0, 50.44, 30.50, 50.46, 30.50, 50.46, 30.54, 50.44, 30.54);
        MainActivity main = startMain();
        waitUntil("the zone on the map", () -> {
            try {
                return polygons(main).size() == 1;
            } catch (Exception e) {
                // The wait condition cannot throw checked exceptions, so reflection failures are
                // rethrown as assertion errors.
                throw new AssertionError(e);
            }
        });
        return main;
    }

    @Test
    public void zonesAreDrawnAndACarOutsideThemIsNotLetOnline() throws Exception {
        MainActivity main = startInZone();
        List<LatLng> points = polygons(main).get(0).getPoints();
        assertEquals(4, points.size());
        // The third point is 50.46, 30.54, the third corner passed to addPickupZone, so the
        // polygon keeps the given order.
        assertEquals(50.46, points.get(2).latitude, 1e-9);
        assertEquals(30.54, points.get(2).longitude, 1e-9);

        main.findViewById(im.urban.driver.R.id.btn_online).performClick();
        waitUntil("the out-of-zone dialog", () -> {
            moveDeviceTo(50.50, 30.60);
            return shownDialog(main, UnavailableAreaDialog.TAG) != null;
        });

        assertTrue(main.currentFragment() instanceof GetOnLineFragment);
        assertEquals(0, DriverPrefs.instance().getStatus());
        assertEquals("OFFLINE", serverStatus(mId));
    }

    @Test
    public void aCarThatHasJustDrivenIntoAZoneStaysOnline() throws Exception {
        MainActivity main = startInZone();
        // The app must first hold the car outside the zones, checked on the CAR marker, so the
        // test covers a car that only then moves in.
        waitUntil("the car outside the zones", () -> {
            moveDeviceTo(50.50, 30.60);
            Marker car = main.setMarker(BaseMapActivity.CAR, null);
            return car != null && car.getPosition() != null && car.getPosition().latitude == 50.50;
        });
        goOnline(main, 50.45, 30.52);
        // Reported once more inside the zone after going online, so any zone check on the new
        // place runs before the dialog is looked for.
        moveDeviceTo(50.45, 30.52);
        idle();

        assertNull(shownDialog(main, UnavailableAreaDialog.TAG));
        assertEquals(1, DriverPrefs.instance().getStatus());
        assertEquals("ONLINE", serverStatus(mId));
    }

    @Test
    public void anOnlineDriverWhoLeavesTheZonesIsStopped() throws Exception {
        MainActivity main = startInZone();
        goOnline(main, 50.45, 30.52);
        waitUntil("the long poll", () -> longPollOpen(mId));

        // A one-element array lets the lambda change the value between rounds.
        double[] jitter = {0};
        waitUntil("the out-of-zone dialog", () -> {
            // Alternates the offset between 0.00001 and 0 each round, so every report is a new
            // place while the car stays at 50.48, outside the zone.
            jitter[0] = 0.00001 - jitter[0];
            moveDeviceTo(50.48, 30.52 + jitter[0]);
            // Advances the main looper by 300 ms so delayed work from the zone check can run
            // within the round.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shownDialog(main, UnavailableAreaDialog.TAG) != null;
        });
        idle();
        assertEquals("OFFLINE", serverStatus(mId));
        assertFalse(LongPoolService.getInstance().isStarted());

        Dialog dialog = shownDialog(main, UnavailableAreaDialog.TAG);
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the dialog's content view must take the driver back to the go-online screen with
        // status 0.
        waitUntil("the go-online screen", () -> main.currentFragment() instanceof GetOnLineFragment);
        assertEquals(0, DriverPrefs.instance().getStatus());
    }
}
