// Stand-in for Google Play Services' CameraUpdate: a camera move, applied by GoogleMap. A bounds
// fit uses Web Mercator zoom levels (the world is 256 dp wide at zoom 0), clamped to 2..21.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double WORLD_DP = 256.0;

    private final LatLng mTarget;
    /** NaN keeps the current zoom. */
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0, 0);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(bounds.getCenter(), Float.NaN, bounds, width, height, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    CameraPosition applyTo(CameraPosition camera) {
        float zoom = mBounds != null ? fitZoom() : Float.isNaN(mZoom) ? camera.zoom : mZoom;
        // NaN (no room to fit into) ends at the least zoom.
        zoom = zoom >= MAX_ZOOM ? MAX_ZOOM : zoom >= MIN_ZOOM ? zoom : MIN_ZOOM;
        return new CameraPosition(mTarget, zoom);
    }

    /**
     * The greatest zoom at which the bounds fit into width x height px less the padding on each side.
     */
    private float fitZoom() {
        double worldPx = WORLD_DP * Resources.getSystem().getDisplayMetrics().density;
        double west = mBounds.southwest.longitude;
        double east = mBounds.northeast.longitude;
        double widthFraction = ((east - west) % 360.0 + 360.0) % 360.0 / 360.0;
        double heightFraction = (mercatorY(mBounds.northeast.latitude) - mercatorY(mBounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = log2((mWidth - 2 * mPadding) / worldPx / widthFraction);
        double zoomY = log2((mHeight - 2 * mPadding) / worldPx / heightFraction);
        return (float) Math.min(zoomX, zoomY);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
