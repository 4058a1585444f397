// Stand-in for Crashlytics: the Fabric kit whose static methods hand on to its CrashlyticsCore,
// which writes to the Android log. Before Fabric.with they do nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private final CrashlyticsCore mCore;

    /**
     * Only the Builder can make this stub; the real Crashlytics also has a public no-argument
     * constructor, as used in Fabric.with(context, new Crashlytics()).
     */
    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    public static void logException(Throwable throwable) {
        CrashlyticsCore core = core();
        if (core != null) {
            core.logException(throwable);
        }
    }

    public static void log(String message) {
        CrashlyticsCore core = core();
        if (core != null) {
            core.log(message);
        }
    }

    public static void setString(String key, String value) {
        CrashlyticsCore core = core();
        if (core != null) {
            core.setString(key, value);
        }
    }

    private static CrashlyticsCore core() {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        return crashlytics != null ? crashlytics.mCore : null;
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
