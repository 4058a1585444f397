// Stand-in for Google Play Services' LatLngBounds: a box from its south-west to its north-east
// corner; when west > east it crosses the 180th meridian.
package com.google.android.gms.maps.model;

/**
 * With equals not overridden, two bounds with the same corners are unequal here, while Play
 * Services compares corners; contains and including are also not offered.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        double longitude = west <= east ? (west + east) / 2 : (west + east + 360.0) / 2;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude);
    }

    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.NaN;
        private double mEast = Double.NaN;

        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(mWest)) {
                mWest = longitude;
                mEast = longitude;
            } else if (!containsLongitude(longitude)) {
                // The box grows on the side that needs fewer degrees, across the 180th meridian if
                // that is shorter.
                if (degreesEastward(longitude, mWest) < degreesEastward(mEast, longitude)) {
                    mWest = longitude;
                } else {
                    mEast = longitude;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(mWest)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }

        private boolean containsLongitude(double longitude) {
            return mWest <= mEast
                    ? mWest <= longitude && longitude <= mEast
                    : mWest <= longitude || longitude <= mEast;
        }

        private static double degreesEastward(double from, double to) {
            return ((to - from) % 360.0 + 360.0) % 360.0;
        }
    }
}
