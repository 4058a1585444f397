// Stand-in for Google Play Services' OnMapReadyCallback: receives the map of MapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
