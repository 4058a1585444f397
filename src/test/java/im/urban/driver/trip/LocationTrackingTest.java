package im.urban.driver.trip;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.tracking.LocationSender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationTrackingTest extends TripSteps {
    /** About 1 m of latitude. */
    private static final double M = 0.000009;

    private double serverLat() {
        return backend.driverState(driverId).get("lat").getAsDouble();
    }

    /** Lets 3.5 s of the app's clock pass, so the sender has looked once more, and its request arrive. */
    private void aFewSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        long end = System.nanoTime() + Duration.ofMillis(500).toNanos();
        waitUntil("the request", () -> System.nanoTime() > end);
    }

    @Test
    public void fixesAreSmoothedKeptAndSentWhenFarEnoughOrLateEnough() throws Exception {
        driveToPassenger();
        aFewSeconds();
        assertEquals(CAR_LAT, serverLat(), 1e-9);
        long t = System.currentTimeMillis();

        // 10 m: kept, but not sent, as the first fix was sent moments ago
        fix(CAR_LAT + 10 * M, CAR_LON, t + 10000);
        assertEquals(CAR_LAT + 10 * M, DriverPrefs.instance().getLatitude(), 1e-9);
        aFewSeconds();
        assertEquals(CAR_LAT, serverLat(), 1e-9);

        // 30 m from the last sent place: sent
        fix(CAR_LAT + 30 * M, CAR_LON, t + 20000);
        waitUntil("the sent place", () -> Math.abs(serverLat() - (CAR_LAT + 30 * M)) < 1e-9);

        // 5 km in a second is faster than a car: dropped
        fix(CAR_LAT + 5000 * M, CAR_LON, t + 21000);
        assertEquals(CAR_LAT + 30 * M, DriverPrefs.instance().getLatitude(), 1e-9);
        aFewSeconds();
        assertEquals(CAR_LAT + 30 * M, serverLat(), 1e-9);

        // 10 m on, 45 s after the last send: sent (the sender reads the wall clock, which a test
        // cannot wind on, so its last send is made 46 s old)
        fix(CAR_LAT + 40 * M, CAR_LON, t + 700000);
        assertEquals(CAR_LAT + 40 * M, DriverPrefs.instance().getLatitude(), 1e-9);
        Field sent = LocationSender.class.getDeclaredField("mSentTimestamp");
        sent.setAccessible(true);
        sent.setLong(LocationSender.instance(), System.currentTimeMillis() - 46000);
        waitUntil("the place sent after 45 s", () -> Math.abs(serverLat() - (CAR_LAT + 40 * M)) < 1e-9);
    }

    @Test
    public void anAnswerThatComesAfterTheStopStartsNoMoreSending() throws Exception {
        onlineDriver();
        LocationSender sender = LocationSender.instance();
        sender.setLocation(place(CAR_LAT));
        sender.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the first look sends
        for (int i = 0; i < 100 && Math.abs(serverLat() - CAR_LAT) > 1e-9; i++) {
            Thread.sleep(50); // the answer waits for the main thread
        }
        assertEquals(CAR_LAT, serverLat(), 1e-9);

        sender.stop();
        sender.setLocation(place(CAR_LAT + 100 * M));
        idle();
        aFewSeconds();
        aFewSeconds();
        assertEquals(CAR_LAT, serverLat(), 1e-9);
    }

    private static Location place(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(CAR_LON);
        return location;
    }
}
