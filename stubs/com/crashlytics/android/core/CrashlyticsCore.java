// Stand-in for Crashlytics' CrashlyticsCore: writes what would be reported to the Android log,
// unless built disabled.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    /**
     * This stub only writes to logcat; the real CrashlyticsCore records the exception and sends it
     * to the Crashlytics service.
     */
    public void logException(Throwable throwable) {
        if (!mDisabled) {
            Log.e(TAG, "Non-fatal exception", throwable);
        }
    }

    public void log(String message) {
        if (!mDisabled) {
            Log.i(TAG, message);
        }
    }

    public void setString(String key, String value) {
        if (!mDisabled) {
            Log.i(TAG, key + " = " + value);
        }
    }

    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
