/*
 * Screens a stream of GPS fixes for implausible jumps. addLocation asks filter whether the speed
 * implied by the previous fix exceeds Const.MAX_VELOCITY and passes only accepted fixes to the
 * consumer. When local tracking is enabled in Debug, it also broadcasts every fix with its
 * verdict. The previous fix is the only state kept.
 */
package im.urban.driver.utils.map;

import android.location.Location;

import im.urban.driver.Const;
import im.urban.driver.service.TrackBroadcast;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.functional.IConsumer;

public class GpsSmoothing {

    public static final String TAG = GpsSmoothing.class.getSimpleName();

    private Location mLastLocation;
    private IConsumer<Location> mConsumer;

    public GpsSmoothing(IConsumer<Location> consumer) {
        mConsumer = consumer;
    }

    public void addLocation(Location location) {
        boolean filtered = filter(location);
        if (!filtered) {
            mConsumer.onConsume(location);
        }
        // Runs for both outcomes, so the debug track also shows dropped fixes, marked 1, while
        // kept ones are marked 0.
        debugTrack(location, filtered);
    }

    private void debugTrack(Location location, boolean filtered) {
        if (Debug.TRACK_LOCATIONS_LOCALLY) {
            TrackBroadcast.sendDebugLocation(location, filtered ? 1 : 0);
        }
    }

    // Drops a location if reaching it from the previous one would need more than 100 km/h
    private boolean filter(Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append("Accuracy=").append(location.getAccuracy()).append("; ");
        boolean filtered = false;
        if (mLastLocation != null) {
            sb.append("Has prev loc; ");
            double distance = MapUtils.distance(location.getLatitude(), location.getLongitude(), mLastLocation.getLatitude(), mLastLocation.getLongitude(), null);
            sb.append("Distance=").append(distance).append("; ");
            // Fix timestamps are in milliseconds, so this gives seconds. With the distance in
            // metres the velocity below is m/s, and times 3.6 it is km/h: 50 m in 2 s is 25 m/s,
            // or 90 km/h.
            double time = (location.getTime() - mLastLocation.getTime()) / 1000.0;
            sb.append("Time=").append(time).append(" sec; ");
            // Guards the division when two fixes share a timestamp or arrive out of order. For
            // example, 5 m at zero or negative elapsed time becomes 5000 m/s.
            if (time < 0.001) {
                time = 0.001;
            }
            double velocity = distance / time;
            sb.append("Velocity=").append(velocity).append("m/s=");
            sb.append(velocity * 3.6).append("km/h; ");
            filtered = velocity * 3.6 > Const.MAX_VELOCITY;
        }
        Debug.log(TAG, sb.toString());

        // Replaced even when this fix is dropped, so the next fix is judged against the dropped
        // one, not the last accepted one.
        mLastLocation = location;
        return filtered;
    }

}
