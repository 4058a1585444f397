/*
 * Keeps one shared sender that posts the newest device location to the server on a 3-second timer.
 * setLocation only stores the latest fix, and each timer tick decides from distance, age and app
 * status whether to send it. start builds the network service with a success listener, which
 * records what was sent and when, and an error listener; both listeners cancel and restart the
 * timer while the sender is active. stop cancels the timer.
 */
package im.urban.driver.service.subtasks.tracking;

import android.location.Location;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.network.simple.my_location.MyLocationRequestModel;
import im.urban.driver.network.simple.my_location.MyLocationService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppService;
import im.urban.driver.service.TrackBroadcast;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.InfiniteTimer;
import im.urban.driver.utils.map.MapUtils;

/**
 * Checks every ~ 3 seconds whether location needs to be sent,
 * and sends it only if:
 * - distance from previous sent location > 20 meters
 * - or last sent location is null
 * - or last sent timestamp < current - 45 sec
 */

public class LocationSender {

    /**
     * Guards start and stop so that repeated calls do not build a second service or cancel the
     * timer twice.
     */
    private boolean mActive = false;
    private MyLocationService mLocationService;

    private static LocationSender instance;
    /**
     * Wall-clock millis of the last successful send; 0 until the first reply, so the age test
     * passes at once.
     */
    private long mSentTimestamp = 0;
    private Location mLastSentLocation;
    /**
     * Snapshot taken at send time, so the success listener records the fix actually sent rather
     * than one that arrived while the request was in flight.
     */
    private Location mSendingLocation;
    private Location mLocation;

    /**
     * Lazily creates the shared instance without synchronization.
     */
    public static LocationSender instance() {
        if (instance == null) {
            instance = new LocationSender();
        }
        return instance;
    }

    /**
     * Send user's location on server
     */
    private InfiniteTimer mSendLocationTimer = new InfiniteTimer(3000) {
        @Override
        public boolean onPeriod() {
            if (mLocationService != null) {
                // Stays 0 while nothing has been sent; in that case the null check on
                // mLastSentLocation decides instead.
                float distance = 0;
                if (mLastSentLocation != null) {
                    distance = MapUtils.distance(mLocation.getLatitude(), mLocation.getLongitude(), mLastSentLocation.getLatitude(), mLastSentLocation.getLongitude(), null);
                }

                // Sends only while the app status is positive. Example: a fix 10 m from the last
                // sent one, sent 50 s ago, passes the 45000 ms age test even if 10 m is under
                // Const.LOCATION_MIN_DISTANCE.
                if (mLocation != null && DriverPrefs.instance().getAppStatus().get() > 0 &&
                        (distance > Const.LOCATION_MIN_DISTANCE || mLastSentLocation == null || (System.currentTimeMillis() - mSentTimestamp > 45000))) {
                    mSendingLocation = mLocation;
                    mLocationService.sendLocation(new MyLocationRequestModel().setLatLong(mLocation.getLatitude(), mLocation.getLongitude())).doAsyncRequest();
                    if (Debug.TRACK_LOCATIONS_LOCALLY) {
                        TrackBroadcast.sendDebugLocation(mLocation, 2);
                    }
                    // False is returned only after a request is issued; the listeners set up in
                    // start cancel and restart the timer when the answer arrives.
                    return false;
                }
            }
            return true;
        }
    };

    public LocationSender() {
    }

    public void start() {
        if (!mActive) {
            // A new service is built on every start after a stop. On success the sent snapshot
            // becomes mLastSentLocation and the time is stamped, which feeds the next tick's
            // distance and age tests.
            mLocationService = new MyLocationService(DriverApp.getContext(), o -> {
                mSendLocationTimer.cancel();
                // An answer that comes after stop() starts nothing again.
                if (mActive) mSendLocationTimer.start();

                mSentTimestamp = System.currentTimeMillis();
                mLastSentLocation = mSendingLocation;
            });

            // A 401 schedules an app restart and leaves the timer untouched. Any other error
            // restarts the timer without updating the last sent location, so the same conditions
            // still hold and sending is retried.
            mLocationService.addErrorListener(error -> {
                if (error.getCode() == 401) {
                    // if we got unauthorized let's restart app
                    AppService.scheduleAppRestart(DriverApp.getContext());
                } else {
                    mSendLocationTimer.cancel();
                    if (mActive) mSendLocationTimer.start();
                }
            });

            mActive = true;
            mSendLocationTimer.start();
        }
    }

    public void stop() {
        if (mActive) {
            mSendLocationTimer.cancel();
            mActive = false;
        }
    }

    /**
     * Only stores the fix; the next timer tick picks it up.
     */
    public void setLocation(Location location) {
        mLocation = location;
    }
}
