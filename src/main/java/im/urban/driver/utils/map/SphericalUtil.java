package im.urban.driver.utils.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geometry on a sphere of the Earth's mean radius.
 */
public class SphericalUtil {

    /**
     * Mean radius of the Earth in meters.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Returns the point reached by going the distance in meters from the start along the great
     * circle with the given heading, in degrees clockwise from north.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angularDistance = distance / EARTH_RADIUS;
        double headingRad = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);

        double cosDistance = Math.cos(angularDistance);
        double sinDistance = Math.sin(angularDistance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);

        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(headingRad);
        double dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(headingRad), cosDistance - sinFromLat * sinLat);

        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }
}
