// Stand-in for Google Play Services' Marker: a marker kept on the stand-in map until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mShownOn;
    private final MarkerOptions mOptions;
    private LatLng mPosition;
    private float mRotation;

    /**
     * Made by GoogleMap.addMarker; shownOn is the map's list of markers.
     */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        mOptions = options;
        mPosition = options.mPosition;
        mShownOn = shownOn;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void remove() {
        mShownOn.remove(this);
    }
}
