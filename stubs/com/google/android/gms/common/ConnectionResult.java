// Stand-in for Google Play Services' ConnectionResult: the outcome of GoogleApiClient.connect()
// and of GoogleApiAvailability's check.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }
}
