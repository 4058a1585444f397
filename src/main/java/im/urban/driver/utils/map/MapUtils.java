/*
 * Geodesic helpers built on Location.distanceBetween. distance fills a three-float array whose
 * slots DistanceData exposes, and makeDirectRoute lays points along the initial bearing that array
 * yields. The two distance-to helpers measure from the driver location saved in DriverPrefs to the
 * current track's pickup or destination. posInPolygon tests a point against permitted regions.
 */
package im.urban.driver.utils.map;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;

import im.urban.driver.entities.TrackInfo;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.HellUtils;

import java.util.List;

public class MapUtils {

    public static final String TAG = MapUtils.class.getSimpleName();

    //returns distance from (startLat, startLng) to (endLat, endLng)
    public static float distance(double startLat, double startLng, double endLat, double endLng, @Nullable DistanceData distanceData) {
        float[] distance;
        // Without a DistanceData a throwaway array is used and only the distance in metres is
        // returned. Passing one keeps the initial and final bearings that distanceBetween writes
        // to slots 1 and 2.
        if (distanceData == null) {
            distance = new float[3];
        } else {
            distance = distanceData.data;
        }
        Location.distanceBetween(startLat, startLng, endLat, endLng, distance);
        return distance[0];
    }

    public static float distance(LatLng from, LatLng to, @Nullable DistanceData distanceData) {
        return distance(from.latitude, from.longitude, to.latitude, to.longitude, distanceData);
    }

    public static double[] makeDirectRoute(LatLng from, LatLng to, float step) {
        DistanceData distanceData = new DistanceData();
        float fullDistance = distance(from, to, distanceData);
        // Truncates, and the offset below is (i/2)·fullDistance/pointsCount, so points are spaced
        // fullDistance/pointsCount apart and never reach 'to'. For 250 m with step 100 there are 2
        // points, at 0 m and 125 m; a distance under one step gives an empty array.
        int pointsCount = (int) (fullDistance / step);
        // Flat layout: each latitude sits at an even index and its longitude at the following odd
        // index.
        double[] latLngs = new double[pointsCount * 2];

        for (int i = 0; i < latLngs.length; i += 2) {
            LatLng destination = SphericalUtil.computeOffset(from, i * fullDistance / 2 / pointsCount, distanceData.getFirstBearingAngle());
            latLngs[i] = destination.latitude;
            latLngs[i + 1] = destination.longitude;
        }

        return latLngs;
    }

    public static float getDistanceToPassenger() {
        LatLng myLocation = DriverPrefs.instance().getMyLocation();
        TrackInfo info = DriverPrefs.instance().getTrackInfo();
        // Returns 0 when no track is stored, which callers cannot tell apart from standing at the
        // pickup point.
        if (info == null) {
            Debug.err(TAG, "wtf22 ??");
            return 0;
        }

        HellUtils.Address from = info.getFromAddress();
        LatLng fromLatLng = new LatLng(from.getLat(), from.getLon());

        return MapUtils.distance(myLocation, fromLatLng, null);
    }

    public static float getDistanceToDestination() {
        LatLng myLocation = DriverPrefs.instance().getMyLocation();
        TrackInfo info = DriverPrefs.instance().getTrackInfo();
        // Same fallback as for the pickup: no stored track gives 0 metres.
        if (info == null) {
            Debug.err(TAG, "wtf33 ??");
            return 0;
        }

        HellUtils.Address to = info.getDestinationAddress().get();
        LatLng destinationLatLng = new LatLng(to.getLat(), to.getLon());

        return MapUtils.distance(myLocation, destinationLatLng, null);
    }

    public static boolean posInPolygon(List<Polygon> allowedRegions, double lat, double lon) {
        boolean retVal = false;

        // An empty region list means no restriction, so every position is accepted.
        if (!allowedRegions.isEmpty()) {
            LatLng target = new LatLng(lat, lon);
            for (Polygon allowedRegion : allowedRegions) {
                // Stops at the first region that contains the point, and each polygon's own
                // geodesic flag decides how its edges are tested.
                retVal = PolyUtil.containsLocation(target, allowedRegion.getPoints(), allowedRegion.isGeodesic());
                if (retVal) {
                    break;
                }
            }
        } else {
            retVal = true;
        }

        return retVal;
    }

    public static class DistanceData {
        /**
         * Package-private so distance() can hand it straight to distanceBetween, which overwrites
         * all three slots; the getters are meaningful only after such a call.
         */
        float[] data = new float[3];

        public float getDistance() {
            return data[0];
        }

        //Initial bearing of the route between two points
        public float getFirstBearingAngle() {
            return data[1];
        }

        //Final bearing of the route between two points
        public float getSecondBearingAngle() {
            return data[2];
        }
    }

}
