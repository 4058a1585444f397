// Test side of the backend replacement for the history, statistics and settings tests: a driver's
// finished trips and time online, today or some days back, and a profile photo, made through
// Backend's own calls.
package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class DriverRecords {

    private DriverRecords() {
    }

    /** The driver goes online, takes the order, the server finishes the trip, the driver rates it and goes offline. */
    public static long finishedTrip(BackendServer backend, String driverId, Backend.Order order, int rate)
            throws InterruptedException {
        Backend.Driver d = backend.driver(driverId);
        backend.setApproved(driverId, true);
        backend.start(d, new JsonObject());
        order.driverId = driverId;
        backend.createOrder(order);
        long request = backend.waitForOrder(d, new JsonObject()).getAsJsonObject("data").get("request_id").getAsLong();
        long trip = backend.accept(d, request).get("transaction_id").getAsLong();
        backend.finishTrip(trip);
        backend.rate(d, trip, rate);
        backend.stop(d);
        return trip;
    }

    /** The trip as d/my-trips lists it. */
    public static JsonObject trip(BackendServer backend, long trip) {
        synchronized (backend) {
            return backend.tripJson(backend.trips.get(trip), backend.baseUrl() + "files/");
        }
    }

    /** Moves a trip back by whole days. */
    public static void daysAgo(BackendServer backend, long trip, int days) {
        synchronized (backend) {
            Backend.Trip t = backend.trips.get(trip);
            t.created -= days * Backend.DAY;
            t.started -= days * Backend.DAY;
            t.finished -= days * Backend.DAY;
        }
    }

    /** Time online from the start of the (GMT) day that is some days back. */
    public static void online(BackendServer backend, String driverId, int daysAgo, double hours) {
        synchronized (backend) {
            long day = (Backend.now() / Backend.DAY - daysAgo) * Backend.DAY;
            backend.driver(driverId).onlineTimes.add(new long[]{day, day + (long) (hours * 3600 * 1000)});
        }
    }

    /** A profile photo of the driver, as d/profile/image keeps it. */
    public static String photo(BackendServer backend, String driverId) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        return backend.saveFile(backend.driver(driverId), "personal_photo", "photo.png", png.toByteArray(),
                backend.baseUrl() + "files/");
    }
}
