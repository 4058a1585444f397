// Stand-in for Google Play Services' AutocompleteFilter: the type of the filter argument of
// GeoDataApi.getAutocompletePredictions; the app passes none.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
