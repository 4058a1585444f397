/*
 * Application subclass that sets up crash reporting and the Facebook SDK when the process starts.
 * It also keeps the application context in a static field for code that has no Context of its own.
 */
package im.urban.driver;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import im.urban.driver.utils.Debug;

import io.fabric.sdk.android.Fabric;

public class DriverApp extends Application {
    public static final String TAG = DriverApp.class.getSimpleName();
    public static final boolean CRASHLYTICS_ENABLED = !Debug.DISABLE_CRASHLYTICS;

    private static Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(!CRASHLYTICS_ENABLED).build();
        Debug.log(TAG, "Crashlytics enabled = " + CRASHLYTICS_ENABLED);
        // Crashlytics is registered with Fabric even when disabled; the core's disabled flag,
        // driven by Debug.DISABLE_CRASHLYTICS, stops reporting.
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());
        // Attaches the API host and the build commit as custom keys on crash reports.
        Crashlytics.setString(Const.SERVER, Debug.API_HOSTNAME);
        Crashlytics.setString(Const.GIT_SHA, "e7c5cfc");
        // This is the only place the field is set, so getContext returns null if called before
        // onCreate runs.
        mAppContext = getApplicationContext();

        initFB_sdk();
    }

    public static Context getContext() {
        return mAppContext;
    }

    private void initFB_sdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }
}
