/*
 * Checks the last step: rating the passenger on the receipt screen sends five stars to the server,
 * clears the saved TrackInfo and returns the app to status 1, online with a long poll open.
 */
package im.urban.driver.trip;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

import org.junit.Test;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.ReceiptFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RateTest extends TripSteps {

    /** A tap on the last star. */
    private static void tapFifthStar(RatingBar bar) {
        // One pixel inside the right padding lands on the last star, and y is the bar's middle.
        float x = bar.getWidth() - bar.getPaddingRight() - 1, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void ratingThePassengerSendsTheRateClearsTheTripAndGoesOnlineAgain() throws Exception {
        // the trip was ended (status 6) when the app went away; coming back it fetches the receipt
        startedTrip(order(), "Lva Tolstoho 1", 50.4393, 30.5155);
        // The trip is stopped and ended on the server by hand before the app is restored at status
        // 6.
        api("POST", "d/stop", "{}");
        api("POST", "d/end-the-trip/" + transactionId, null);
        DriverPrefs.instance().setStatus(6);
        MainActivity main = restore(ReceiptFragment.class);

        tapFifthStar(main.findViewById(R.id.rate));
        waitUntil("online again", () -> {
            // A fix is handed on at each check, as in restore.
            moveDeviceTo(CAR_LAT, CAR_LON);
            return shows(main, OnlineFragment.class) && backend.driverState(driverId).get("long_poll_open").getAsBoolean();
        });
        assertEquals("RATED", backend.driverState(driverId).get("receipt_status").getAsString());
        assertEquals(5, api("GET", "d/receipt/" + transactionId, null).getAsJsonObject("data").get("rate_passenger").getAsInt());
        assertEquals("ONLINE", backend.driverState(driverId).get("status").getAsString());
        assertEquals(1, DriverPrefs.instance().getStatus());
        // A null TrackInfo shows the finished trip is cleared from the prefs.
        assertNull(DriverPrefs.instance().getTrackInfo());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(GetOnLineFragment.TAG) != null);
    }
}
