/*
 * Simulates driver movement for debugging by producing a fake Location every 500 ms. Each location
 * is passed to LocationSender and saved in prefs. The position depends on app status: statuses 0
 * and 1 walk a random route inside a fixed box, 2 walks a straight route to the pickup, 3 and 4
 * sit at the pickup address, 5 walks to the destination, and any other status stays at the start
 * point. Routes are flat arrays of latitude/longitude pairs read by an index that advances by 2.
 * When started with publish true, the first location is also broadcast locally once.
 */
package im.urban.driver.service.subtasks.tracking;

import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.DriverApp;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.simple.my_location.MyLocationService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.map.MapUtils;

import java.util.Random;

public class DebugTrackingImpl implements ITracking {

    public static final String TAG = DebugTrackingImpl.class.getSimpleName();

    private static final double START_LAT = 51.522075;
    private static final double START_LONG = 31.286927;

    private boolean mActive = false;

    @Override
    public boolean isActive() {
        return mActive;
    }

    private boolean mNeedPublish = false;

    @Override
    public boolean startTracking(boolean publish) {
        // Only the first location produced after this call is broadcast; onFinish then clears the
        // flag.
        mNeedPublish = publish;

        // The first location appears when the countdown finishes after 500 ms, not immediately.
        mTrackTimer.start();

        mActive = true;

        LocationSender.instance().start();

        return true;
    }

    @Override
    public void stopTracking() {
        mTrackTimer.cancel();
        mActive = false;

        if (mLocationService != null) {
            mLocationService.cancel();
            mLocationService = null;
        }

        LocationSender.instance().stop();
    }

    private MyLocationService mLocationService;
    /**
     * The countdown length equals its interval, so onTick does nothing useful; onFinish computes a
     * point and calls start() again, forming a 500 ms loop that only cancel ends.
     */
    private CountDownTimer mTrackTimer = new CountDownTimer(500, 500) {

        private int mLastStatus = -1;

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Location location;
            try {
                // Any exception while computing a point falls back to the fixed start point, which
                // is still sent and saved, so the loop keeps producing positions.
                location = publishCoords();
            } catch (Exception e) {
                location = new Location("dbg");

                location.setLatitude(START_LAT);
                location.setLongitude(START_LONG);

                LocationSender.instance().setLocation(location);
                DriverPrefs.instance().saveLocation(location);
            }

            if (mNeedPublish) {
                Intent intent = new Intent("im.urban.driver.track_location");
                intent.putExtra("location", location);

                LocalBroadcastManager
                        .getInstance(DriverApp.getContext())
                        .sendBroadcast(intent);

                mNeedPublish = false;
            }

            // Re-arms the countdown for the next tick; stopTracking's cancel ends the loop.
            start();
        }

        private Location publishCoords() {
            // Seeded with the current status on the first call, so an initial status 2 or 5 builds
            // its route only because the route array is still null.
            if (mLastStatus == -1) {
                mLastStatus = DriverPrefs.instance().getAppStatus().get();
            }

            Location location = new Location("dbg");

            switch (DriverPrefs.instance().getAppStatus().get()) {
                case 0:
                case 1: {

                    // Rebuilds once no full pair remains: for an array of length 6, indexes 0, 2
                    // and 4 are used, and at 6 (≥ 5) a new random route is made.
                    if (mOnlineCoordinates == null || (mOnlineIndex) >= mOnlineCoordinates.length - 1) {
                        makeOnlineRoute();
                    }

                    location.setLatitude(mOnlineCoordinates[mOnlineIndex]);
                    location.setLongitude(mOnlineCoordinates[mOnlineIndex + 1]);

                    mOnlineIndex += 2;
                }
                break;

                case 2: {
                    if (mLastStatus != 2 || mGoingToPassenger == null) {
                        makeToPassengerRoute();
                        // Dropping the online route means a return to status 0 or 1 starts a new
                        // random route from the current position.
                        mOnlineCoordinates = null;
                    }

                    // Clamps to the last pair, so for length 6 the index stays at 4 and the
                    // position stops at the route's end.
                    if (mCurrentGoingToPassengerIndex >= mGoingToPassenger.length - 1) {
                        mCurrentGoingToPassengerIndex = mGoingToPassenger.length - 2;
                    }

                    location.setLatitude(mGoingToPassenger[mCurrentGoingToPassengerIndex]);
                    location.setLongitude(mGoingToPassenger[mCurrentGoingToPassengerIndex + 1]);
                    mCurrentGoingToPassengerIndex += 2;
                }
                break;

                case 3:
                case 4: {
                    TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();

                    // Without track info the location is sent with its coordinates left unset.
                    if (trackInfo != null) {
                        location.setLatitude(trackInfo.getFromAddress().getLat());
                        location.setLongitude(trackInfo.getFromAddress().getLon());
                    }
                }
                break;

                case 5: {
                    // The route is rebuilt on entering status 5, or when none exists yet.
                    if (mLastStatus != 5 || mGoingToDestination == null) {
                        makeToDestinationRoute();
                    }

                    if (mCurrentGoingToDestinationIndex >= mGoingToDestination.length - 1) {
                        mCurrentGoingToDestinationIndex = mGoingToDestination.length - 2;
                    }

                    location.setLatitude(mGoingToDestination[mCurrentGoingToDestinationIndex]);
                    location.setLongitude(mGoingToDestination[mCurrentGoingToDestinationIndex + 1]);

                    mCurrentGoingToDestinationIndex += 2;
                }
                break;

                default: {
                    location.setLatitude(START_LAT);
                    location.setLongitude(START_LONG);
                }
            }

            // Recorded after the switch, so the next tick can detect a change of status.
            mLastStatus = DriverPrefs.instance().getAppStatus().get();

            LocationSender.instance().setLocation(location);
            DriverPrefs.instance().saveLocation(location);

            return location;
        }

        private void makeToPassengerRoute() {
            TrackInfo trackInfo = setupPoints();

            // If setupPoints returns null, the previous route and index are kept.
            if (trackInfo != null) {
                // The pickup route starts from getMyLocation, while the destination route below
                // starts from the saved latitude and longitude.
                LatLng myCoords = DriverPrefs.instance().getMyLocation();
                LatLng passengerCoords = new LatLng(trackInfo.getFromAddress().getLat(), trackInfo.getFromAddress().getLon());

                mGoingToPassenger = MapUtils.makeDirectRoute(myCoords, passengerCoords, 30);
                mCurrentGoingToPassengerIndex = 0;
            }
        }

        private void makeToDestinationRoute() {
            TrackInfo trackInfo = setupPoints();

            if (trackInfo != null) {
                LatLng myCoords = new LatLng(
                        DriverPrefs.instance().getLatitude(),
                        DriverPrefs.instance().getLongitude()
                );

                LatLng destinationCoords = new LatLng(trackInfo.getDestinationAddress().get().getLat(), trackInfo.getDestinationAddress().get().getLon());

                mGoingToDestination = MapUtils.makeDirectRoute(myCoords, destinationCoords, 30);
                mCurrentGoingToDestinationIndex = 0;
            }
        }

        private void makeOnlineRoute() {
            // Ensures a saved location exists, so getMyLocation below has a starting point.
            if (!DriverPrefs.instance().hasLocation()) {
                Location location = new Location("dbg");

                location.setLatitude(START_LAT);
                location.setLongitude(START_LONG);

                LocationSender.instance().setLocation(location);
                DriverPrefs.instance().saveLocation(location);
            }

            // Bounding box from which the random target is drawn.
            double latMin = 51.513698, latMax = 51.519573;
            double longMin = 31.280658, longMax = 31.299079;

            double latNew = 0, longNew = 0;

            Random random = new Random();

            // Starting at 0 makes the loop run at least once.
            double dist = 0;

            // Pick a random point at least 100 m away from the current location
            while (dist < 100) {
                double rand1 = random.nextDouble();
                double rand2 = random.nextDouble();

                latNew = latMin + ((latMax - latMin) * rand1);
                longNew = longMin + ((longMax - longMin) * rand2);

                dist = MapUtils.distance(
                        DriverPrefs.instance().getMyLocation(),
                        new LatLng(latNew, longNew), null
                );
            }

            mOnlineCoordinates = MapUtils.makeDirectRoute(
                    DriverPrefs.instance().getMyLocation(),
                    new LatLng(latNew, longNew), 40);

            // Resets the index so walking begins at the first pair of the new route.
            mOnlineIndex = 0;
        }

        private TrackInfo setupPoints() {
            if (!DriverPrefs.instance().hasLocation()) {
                Location location = new Location("dbg");

                location.setLatitude(START_LAT);
                location.setLongitude(START_LONG);

                LocationSender.instance().setLocation(location);
                DriverPrefs.instance().saveLocation(location);
            }

            TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();

            // Callers treat null as "keep the current route".
            if (trackInfo == null) {
                Debug.err(TAG, "WTF???");
                return null;
            }

            return trackInfo;
        }
    };

    /**
     * Latitude sits at even indexes and longitude at the following odd index.
     */
    private double[] mOnlineCoordinates;
    private int mOnlineIndex;

    private double[] mGoingToPassenger;
    private double[] mGoingToDestination;

    private int mCurrentGoingToPassengerIndex = 0;
    private int mCurrentGoingToDestinationIndex = 0;
}
