/*
 * Checks that the application the tests run against has, after start-up, a Crashlytics kit
 * registered with Fabric and an initialised Facebook SDK. The SDK's application id must match the
 * facebook_app_id string, and activity lifecycle tracking must be switched on.
 */
package im.urban.driver.app;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.ActivityLifecycleTracker;

import org.junit.Test;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DriverAppTest extends AppTest {

    @Test
    public void startUpSetsUpCrashReportingAndAppEvents() {
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        assertTrue(ActivityLifecycleTracker.isTracking());
    }
}
