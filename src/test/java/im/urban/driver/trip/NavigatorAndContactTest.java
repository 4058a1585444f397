/*
 * Checks the driver's shortcuts while driving to the pickup. The time opens the navigator app, or
 * its store page when the app is missing. The avatar brings up call and text buttons that open the
 * passenger's number.
 */
package im.urban.driver.trip;

import android.content.Intent;

import org.junit.Test;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigatorAndContactTest extends TripSteps {

    @Test
    public void theNavigatorRoutesToThePickupAndTheDriverCanCallOrTextThePassenger() throws Exception {
        MainActivity main = driveToPassenger();

        // No navigator is installed yet, so the tap opens its store page instead.
        tap(main, R.id.time_container);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ru.yandex.yandexnavi", market.getDataString());

        installNavigator();
        tap(main, R.id.time_container);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP", route.getAction());
        // The route ends at the pickup point.
        assertEquals(PICKUP_LAT, route.getDoubleExtra("lat_to", 0), 1e-9);
        assertEquals(PICKUP_LON, route.getDoubleExtra("lon_to", 0), 1e-9);

        // The avatar tap brings up the call and text buttons.
        tap(main, R.id.img_avatar);
        assertTrue(main.findViewById(R.id.img_call).isShown());
        tap(main, R.id.img_call);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The saved number gains a leading plus sign.
        assertEquals("+380671234567", call.getData().getSchemeSpecificPart());
        tap(main, R.id.img_sms);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+380671234567", sms.getData().getSchemeSpecificPart());
    }
}
