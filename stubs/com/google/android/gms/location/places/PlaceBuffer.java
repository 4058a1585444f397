// Stand-in for Google Play Services' PlaceBuffer: the places of GeoDataApi.getPlaceById.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class PlaceBuffer extends DataBuffer<Place> implements Result {
    private final Status mStatus;

    public PlaceBuffer(Status status, List<Place> places) {
        super(places);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
