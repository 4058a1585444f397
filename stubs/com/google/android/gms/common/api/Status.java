// Stand-in for Google Play Services' Status: a status code, and for RESOLUTION_REQUIRED the
// screen that lets the user fix it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int mStatusCode;
    private final Intent mResolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, Intent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == CommonStatusCodes.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Opens the resolution screen; its result comes back to the activity's onActivityResult with
     * requestCode. A status without a resolution does nothing.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution != null) {
            try {
                activity.startActivityForResult(mResolution, requestCode);
            } catch (ActivityNotFoundException e) {
                throw new IntentSender.SendIntentException(e);
            }
        }
    }
}
