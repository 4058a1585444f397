/*
 * Abstract activity layer that gets one location fix on request. It checks the network, the
 * fine-location permission and the device location settings through a GoogleApiClient, then starts
 * a tracking service and waits for a local broadcast carrying the location. The result is tagged
 * with the OR-ed identity bits of every caller that joined the request. It goes to
 * mTrackResponseListener and to each registered extra listener. mBusy keeps overlapping calls in
 * one flow, and mCurrentAction remembers a start that is waiting on a permission or settings
 * dialog across recreation. onStop tears down the client, any pending settings check and the
 * receiver, and onStart rebuilds the client.
 */
package im.urban.driver.activities.layers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.activities.IGoogleApiClientHolder;
import im.urban.driver.network.NetStatus;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.service.TrackBroadcast;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.delegates.PermissionUtils;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.functional.IConsumer;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseLocationActivity extends BaseMapActivity implements IGoogleApiClientHolder {
    public static final String TAG = BaseLocationActivity.class.getSimpleName();
    /**
     * Request code that routes the settings-resolution dialog's result back to onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 27821;
    /**
     * Bundle key that lets a pending start survive activity recreation.
     */
    private static final String KEY_ACTION = "action";
    /**
     * Value of mCurrentAction while a tracking start waits on a permission or settings dialog; 0
     * means nothing is pending.
     */
    public static final int ACTION_START_TRACKING = 1;

    protected WaitDialogDelegate mLocationWaitDialog;
    /**
     * When true, the wait dialog's callback finishes the activity after stopping tracking.
     */
    protected boolean mFinishIfRequestLocationFails = false;
    /**
     * Primary receiver of each outcome, which is null on several failure paths. It is called
     * without a null check, so it must be set before startTrackService.
     */
    protected IConsumer<LocationResponse> mTrackResponseListener;
    /**
     * The LinkedHashSet keeps delivery in registration order and ignores a listener added twice.
     */
    private Set<IConsumer<LocationResponse>> mAdditionalLocationListeners = new LinkedHashSet<>();
    private PermissionUtils mPermissionUtils;
    private TrackBroadcast mReceiver;
    private GoogleApiClient mClient;
    private int mCurrentAction = 0;
    /**
     * True while one request is in flight. Later startTrackService calls then only add their
     * identity bits.
     */
    private boolean mBusy = false;
    /**
     * Held so onStop can cancel a settings check that is still pending.
     */
    private PendingResult<LocationSettingsResult> mSettingsResult;
    /**
     * Bits of the identities that asked for the current fix. For example, START (1) and then
     * SHADOW (2) gives 3. The mask is cleared after delivery or after a network failure.
     */
    private int mIdentities = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is also called from onStart. Because initGoogleClient does nothing when a client
        // exists, the first onStart reuses the client built here.
        initGoogleClient();

        mLocationWaitDialog = new WaitDialogDelegate(TAG, this)
                .setAutoRestore(true)
                .setMessage(getString(R.string.request_location))
                .onCreate(savedInstanceState, () -> {
                    // The dialog callback always stops the tracking service, even when the
                    // activity is kept open.
                    AppServiceCalls.stopTracking(this);
                    if (mFinishIfRequestLocationFails) finish();
                });

        mPermissionUtils = new PermissionUtils(this)
                .add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Restores a pending start so the permission or settings result handlers can resume it
        // after recreation.
        if (savedInstanceState != null) {
            mCurrentAction = savedInstanceState.getInt(KEY_ACTION);
        }
    }

    @Override
    public GoogleApiClient getGoogleClient() {
        return mClient;
    }

    @Override
    public void unregisterLocationListener(IConsumer<LocationResponse> l) {
        mAdditionalLocationListeners.remove(l);
    }

    @Override
    public void registerLocationListener(IConsumer<LocationResponse> l) {
        mAdditionalLocationListeners.add(l);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLocationWaitDialog.onSaveState(outState);
        outState.putInt(KEY_ACTION, mCurrentAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationWaitDialog.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocationWaitDialog.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop discards the client, so a restart builds and connects a new one. mBusy resets
        // because onStop unregistered the receiver, so a request cut off there never completes.
        initGoogleClient();
        mBusy = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }

        // Cancelling stops the settings callback from running after the activity has stopped.
        if (mSettingsResult != null) {
            mSettingsResult.cancel();
            mSettingsResult = null;
        }

        unregisterReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Continues if the user accepted the dialog, or if GPS is enabled even though the
            // result is not OK.
            if (resultCode == Activity.RESULT_OK || service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mPermissionUtils.isAllGranted()) {
                    // Tracking starts only if a start was pending when the dialog opened.
                    if (mCurrentAction == ACTION_START_TRACKING) {
                        doStartTrackService();
                    }
                } else {
                    Toast.makeText(this, R.string.err_no_permissions, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Declined and GPS off: end the request and pass null to the primary listener
                // only.
                mLocationWaitDialog.dismiss();
                mBusy = false;
                mTrackResponseListener.onConsume(null);
                Toast.makeText(this, R.string.err_no_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes a start that was waiting on permission. mBusy is cleared first because
        // startTrackService skips everything while it is set.
        if (mPermissionUtils.isAllGranted()) {
            if (mCurrentAction == ACTION_START_TRACKING) {
                mBusy = false;
                // Mask 0 keeps the identities already collected without adding any.
                startTrackService(0);
                mCurrentAction = 0;
            }
        } else {
            // Denied: end the request. No listener is called on this path.
            mLocationWaitDialog.dismiss();
            mBusy = false;
            Toast.makeText(this, R.string.err_no_permissions, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a fix on behalf of the start identity.
     */
    public void startTrackService() {
        startTrackService(IDENTITY_START);
    }

    public void startTrackService(int identityMask) {
        // The OR happens before the busy check, so a caller joining an in-flight request still
        // gets its bit in the response.
        mIdentities |= identityMask;
        if (!mBusy) {
            mBusy = true;
            mLocationWaitDialog.show();

            // No network: fail at once, tell only the primary listener, and reset all request
            // state.
            if (!NetStatus.instance().hasConnection()) {
                showError(R.string.network_error);
                mTrackResponseListener.onConsume(null);
                mLocationWaitDialog.dismiss();
                mBusy = false;
                mIdentities = 0;
                return;
            }

            // Without permission the request waits in mCurrentAction until
            // onRequestPermissionsResult resumes it.
            if (!mPermissionUtils.isAllGranted()){
                mCurrentAction = ACTION_START_TRACKING;
                mPermissionUtils.doRequest();
            } else {
                if (mClient != null) {
                    // High accuracy with a 30 s interval, a 5 s fastest interval and a 1 m
                    // smallest displacement. Here it only feeds the settings check.
                    LocationRequest locationRequest = LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(30 * 1000)
                            .setSmallestDisplacement(1.0f)
                            .setFastestInterval(5000);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);

                    mSettingsResult = LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());
                    mSettingsResult.setResultCallback(new ResultCallbacks<LocationSettingsResult>() {
                        @Override
                        public void onSuccess(@NonNull LocationSettingsResult locationSettingsResult) {
                            // Success and failure both go through processResponse, which switches
                            // on the status code.
                            processResponse(locationSettingsResult.getStatus());
                        }

                        @Override
                        public void onFailure(@NonNull Status status) {
                            processResponse(status);
                        }

                        @SuppressWarnings("ConstantConditions")
                        private void processResponse(Status status) {
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // The permission is read again when the callback runs, not
                                    // taken from the check made before the request.
                                    boolean granted = PermissionUtils.isGranted(DriverApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (granted) {
                                        doStartTrackService();
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user
                                    // a dialog.
                                    try {
                                        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                                        // The settings report a gap, but tracking starts anyway if
                                        // GPS is on and permission is held. Otherwise the system
                                        // dialog opens and its result arrives in onActivityResult.
                                        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                                && PermissionUtils.isGranted(DriverApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                            doStartTrackService();
                                        } else {
                                            mCurrentAction = ACTION_START_TRACKING;
                                            status.startResolutionForResult(BaseLocationActivity.this, REQUEST_CHECK_SETTINGS);
                                        }
                                    } catch (IntentSender.SendIntentException e) {
                                        doError();
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // The settings cannot be fixed, so every listener gets null
                                    // before the error is shown.
                                    mTrackResponseListener.onConsume(null);
                                    for (IConsumer<LocationResponse> l : mAdditionalLocationListeners) {
                                        l.onConsume(null);
                                    }
                                    doError();
                                    break;
                            }
                        }

                        // Shared failure exit: hide the dialog and clear mBusy so a new request
                        // can run.
                        private void doError() {
                            mLocationWaitDialog.dismiss();
                            mBusy = false;
                            showError(R.string.err_no_location);
                        }
                    });
                } else {
                    // No client, for example after a failed connection nulled it: report the Play
                    // services error.
                    mLocationWaitDialog.dismiss();
                    mBusy = false;
                    mTrackResponseListener.onConsume(null);
                    showError(R.string.err_no_play_services);
                }
            }
        }
    }

    private void initGoogleClient() {
        // Builds a client only when none exists, with the location and Places geo data APIs.
        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(DriverApp.getContext())
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {}

                        @Override
                        public void onConnectionSuspended(int i) {}
                    })
                    .addOnConnectionFailedListener((@NonNull ConnectionResult connectionResult) -> {
                        // Nulling the client makes later requests take the no-client path until
                        // onStart builds a new one.
                        mClient = null;
                        showError(R.string.err_no_location);
                        mTrackResponseListener.onConsume(null);
                    }).build();
            mClient.connect();
        }
    }

    /**
     * The receiver is registered before the service starts, so a broadcast sent right away is not
     * lost.
     */
    private void doStartTrackService() {
        registerReceiver();
        AppServiceCalls.startTracking(this);
    }

    private void registerReceiver() {
        // Only one receiver exists at a time; a repeat call while one is registered does nothing.
        if (mReceiver == null) {
            mReceiver = new TrackBroadcast() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mLocationWaitDialog.dismiss();
                    Location location = null;
                    // If reading the extra throws, the error is logged and the response goes out
                    // with a null location.
                    try {
                        location = intent.getParcelableExtra("location");
                    } catch (Exception e) {
                        Debug.err(TAG,e);
                        Crashlytics.logException(e);
                    }

                    // Delivers one response carrying every identity gathered since the request
                    // began, then resets the state and unregisters, so each request yields one
                    // delivery.
                    LocationResponse response = new LocationResponse(location, mIdentities);
                    mTrackResponseListener.onConsume(response);
                    for (IConsumer<LocationResponse> l : mAdditionalLocationListeners) {
                        l.onConsume(response);
                    }

                    mIdentities = 0;
                    mBusy = false;

                    unregisterReceiver();
                }
            };
            IntentFilter intentFilter = new IntentFilter("im.urban.driver.track_location");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Payload for listeners: the fix, which is null when it is missing or unreadable, and the
     * identity bits of the callers that asked for it.
     */
    public static class LocationResponse {
        public Location mLocation;
        public int mIdentityMask;

        public LocationResponse(Location l, int identityMask) {
            mLocation = l;
            mIdentityMask = identityMask;
        }
    }
}
