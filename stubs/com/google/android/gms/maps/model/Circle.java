// Stand-in for Google Play Services' Circle: a circle kept on the stand-in map.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions mOptions;

    /**
     * Made by GoogleMap.addCircle.
     */
    public Circle(CircleOptions options) {
        mOptions = options;
    }
}
