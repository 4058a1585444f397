// Stand-in for Google Play Services' SettingsApi: answers from the device's LocationManager.
// SUCCESS when every provider the requests need is enabled, RESOLUTION_REQUIRED (resolved in the
// system location settings) when one is off, SETTINGS_CHANGE_UNAVAILABLE when the device lacks one.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        return new PendingResult<>(() -> new LocationSettingsResult(check(manager, request)),
                LocationSettingsResult::new, Runnable::run);
    }

    private static Status check(LocationManager manager, LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.mLocationRequests) {
            String provider = locationRequest.provider();
            if (!manager.getAllProviders().contains(provider)) {
                return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            }
            if (!manager.isProviderEnabled(provider)) {
                return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
        return new Status(LocationSettingsStatusCodes.SUCCESS);
    }
}
