// Stand-in for Google Play Services' Polygon: a polygon kept on the stand-in map until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> mShownOn;
    private final PolygonOptions mOptions;

    /**
     * Made by GoogleMap.addPolygon; shownOn is the map's list of polygons.
     */
    public Polygon(PolygonOptions options, List<Polygon> shownOn) {
        mOptions = options;
        mShownOn = shownOn;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mOptions.mPoints);
    }

    public boolean isGeodesic() {
        return mOptions.mGeodesic;
    }

    public void remove() {
        mShownOn.remove(this);
    }
}
