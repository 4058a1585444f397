// Stand-in for Google Play Services' GeoDataApi: autocomplete is a search by name with the
// device's android.location.Geocoder; each found place is kept under its place id (its
// coordinates) so getPlaceById finds it again.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoDataApi {
    private static final int MAX_RESULTS = 5;
    /** Geocoder calls block on the network, so they run here. */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "GeoDataApi");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, Place> mPlaces = new ConcurrentHashMap<>();

    /**
     * With bounds, only addresses inside them are found. The app passes no filter.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        // The filter argument is ignored here, while Play Services narrows the predictions by it,
        // and the bounds here keep only addresses inside them, where Play Services only biases the
        // results toward them.
        final Geocoder geocoder = new Geocoder(client.getContext());
        return new PendingResult<>(() -> {
            List<Address> addresses = bounds == null
                    ? geocoder.getFromLocationName(query, MAX_RESULTS)
                    : geocoder.getFromLocationName(query, MAX_RESULTS,
                            bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude);
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (addresses != null) {
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                        // Place ids are the coordinates as text, such as "48.8566,2.3522", so
                        // finding the same address again overwrites its entry; Play Services gives
                        // opaque ids instead.
                        String placeId = latLng.latitude + "," + latLng.longitude;
                        mPlaces.put(placeId, new Place(latLng));
                        predictions.add(new AutocompletePrediction(placeId, primaryText(address),
                                join(address.getLocality(), address.getCountryName()), query));
                    }
                }
            }
            return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions);
        }, status -> new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList()), BACKGROUND);
    }

    /**
     * Finds places of earlier autocomplete results; fails with ERROR when it knows none of the ids.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                Place place = mPlaces.get(placeId);
                if (place != null) {
                    places.add(place);
                }
            }
            return new PlaceBuffer(new Status(places.isEmpty() ? CommonStatusCodes.ERROR : CommonStatusCodes.SUCCESS), places);
        }, status -> new PlaceBuffer(status, Collections.<Place>emptyList()), Runnable::run);
    }

    private static String primaryText(Address address) {
        String street = join(address.getThoroughfare(), address.getSubThoroughfare());
        if (!street.isEmpty()) {
            return street;
        }
        return address.getFeatureName() != null ? address.getFeatureName() : join(address.getAddressLine(0));
    }

    private static String join(String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                present.add(part);
            }
        }
        return TextUtils.join(", ", present);
    }
}
