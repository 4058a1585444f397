// Stand-in for Google Play Services' UiSettings: the stand-in map takes no gestures, so there is
// nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
