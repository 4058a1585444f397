// Stand-in for Google Play Services' FusedLocationProviderApi: hands on the device's own fixes
// from android.location.LocationManager until the client disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final android.location.LocationListener handOn = listener::onLocationChanged;
        // This stub asks a single LocationManager provider for updates, whereas the real fused
        // provider combines several location sources.
        manager.requestLocationUpdates(request.provider(), request.mInterval, request.mSmallestDisplacement,
                handOn, Looper.getMainLooper());
        client.releaseOnDisconnect(() -> manager.removeUpdates(handOn));
    }
}
