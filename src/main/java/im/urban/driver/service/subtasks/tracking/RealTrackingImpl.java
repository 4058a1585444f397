/*
 * Collects device locations from the platform LocationManager (GPS and network providers) and from
 * the Fused Location API at the same time, feeding fixes into one GpsSmoothing filter. Each
 * location the filter emits is saved to DriverPrefs and handed to LocationSender, and the first
 * one after a publishing start is also sent as a local broadcast. startTracking stops any earlier
 * session, then registers both sources and starts LocationSender only when fine location
 * permission is granted. stopTracking undoes this. isActive follows whether a LocationManager is
 * held.
 */
package im.urban.driver.service.subtasks.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.map.GpsSmoothing;
import im.urban.driver.utils.map.SphericalUtil;
import im.urban.driver.utils.ui.UiUtils;

import java.util.Random;

public class RealTrackingImpl implements ITracking, GoogleApiClient.ConnectionCallbacks, LocationListener {
    public static final String TAG = RealTrackingImpl.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Fused request: high accuracy, preferred interval 30 s, updates no faster than every 5 s, and
     * only after at least 1 m of movement.
     */
    public RealTrackingImpl() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setSmallestDisplacement(1);
        locationRequest.setFastestInterval(5 * 1000);

        mLocationRequest = locationRequest;
    }

    @Override
    public void onLocationChanged(Location location) {
        Debug.log(TAG, "Got location from Fused API");
        // Fused fixes go into the same smoothing filter as the platform listener's fixes.
        mGpsSmoothing.addLocation(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without permission the client stays connected but no updates are requested.
        if (ContextCompat.checkSelfPermission(DriverApp.getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Platform listener registered for both GPS and network providers; besides feeding fixes, it
     * reacts to GPS being switched off.
     */
    protected android.location.LocationListener mListener = new android.location.LocationListener() {
        Random mRandom = new Random();

        @Override
        public void onLocationChanged(Location location) {

            Debug.log(TAG, "Got location from Default Location Listener");

            // With NOISE_LOCATIONS on, about 10% of fixes are kept, each moved 0–150 m at a random
            // bearing of 0–360 degrees, and the rest are dropped. Example: nextDouble 0.05 passes,
            // then 0.5 and 0.25 give a 75 m offset at 90 degrees.
            if (Debug.NOISE_LOCATIONS) {
                if (mRandom.nextDouble() < 0.1) {
                    Location tloc = new Location("noised");
                    LatLng noisedLatLng = SphericalUtil.computeOffset(new LatLng(location.getLatitude(), location.getLongitude()), 150 * mRandom.nextDouble(), 360 * mRandom.nextDouble());
                    tloc.setLatitude(noisedLatLng.latitude);
                    tloc.setLongitude(noisedLatLng.longitude);
                    mGpsSmoothing.addLocation(tloc);
                }
            } else {
                mGpsSmoothing.addLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Stays empty for any status other than the three matched below.
            String str = "";

            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    str = "out of service";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    str = "temporarily unavailable";
                    break;
                case LocationProvider.AVAILABLE:
                    str = "available";
                    break;
            }

            Debug.log(TAG, "Provider '%s' status changed to: '%s'", provider, str);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Debug.log(TAG, "Provider enabled: %s", provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Debug.log(TAG, "Provider disabled: %s", provider);

            // Only losing GPS brings MainActivity forward with the restore_provider action, closes
            // system dialogs and shows an error toast. Losing the network provider is just logged.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                Intent restoreLocIntent = new Intent(DriverApp.getContext(), MainActivity.class);
                restoreLocIntent.setAction("restore_provider");
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an application
                // context rather than an Activity.
                restoreLocIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DriverApp.getContext().startActivity(restoreLocIntent);

                UiUtils.closeSystemDialogs(DriverApp.getContext());
                Toast.makeText(DriverApp.getContext(), R.string.err_gps_disabled, Toast.LENGTH_LONG).show();
            }
        }
    };

    private LocationManager mManager;
    /**
     * Set by startTracking and cleared after the first broadcast, so at most one location per
     * start is published.
     */
    private boolean mNeedPublish = false;

    /**
     * Receives smoothed fixes from both sources. Each one is persisted and becomes
     * LocationSender's current location before the optional one-time broadcast.
     */
    private GpsSmoothing mGpsSmoothing = new GpsSmoothing(location -> {
        DriverPrefs.instance().saveLocation(location);
        LocationSender.instance().setLocation(location);

        if (mNeedPublish) {
            Intent intent = new Intent("im.urban.driver.track_location");
            intent.putExtra("location", location);
            LocalBroadcastManager.getInstance(DriverApp.getContext()).sendBroadcast(intent);
            mNeedPublish = false;
        }
    });

    @Override
    public boolean isActive() {
        // True from startTracking until stopTracking, even when the permission check failed and no
        // updates were requested.
        return mManager != null;
    }

    @Override
    public boolean startTracking(boolean publish) {
        // Tears down the previous client and listeners first so updates are not registered twice.
        if (mManager != null) {
            stopTracking();
        }

        mNeedPublish = publish;
        mManager = (LocationManager) DriverApp.getContext().getSystemService(Context.LOCATION_SERVICE);

        boolean result = false;

        if (ContextCompat.checkSelfPermission(DriverApp.getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Minimum time 0 ms and minimum distance 0 m, so every fix either provider produces
            // reaches mListener.
            mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mListener);
            mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);

            mGoogleApiClient = new GoogleApiClient.Builder(DriverApp.getContext())
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();

            // Server sending starts only together with the sources; without permission result
            // stays false.
            LocationSender.instance().start();

            result = true;
        }

        return result;
    }

    @Override
    public void stopTracking() {
        if (mManager != null) {
            // the client is only created when the location permission was granted
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }

            // Removal is guarded by the same permission check as registration.
            if (ContextCompat.checkSelfPermission(DriverApp.getContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mManager.removeUpdates(mListener);
            }

            // Stops server sending, then clears mManager, which also makes isActive false.
            LocationSender.instance().stop();
            mManager = null;
        }
    }
}
