/*
 * Covers the paths a tap on the go-online button can take: a normal start, the permission and
 * location-settings prompts, a tap without network, a recreated activity answering the settings
 * prompt, an unapproved driver sent to the profile, and server refusals shown as dialogs. Most
 * tests sign in, mark the driver approved on the fake backend, start the main screen and then
 * drive the button. Inside each wait they keep reporting a device position so the app has a
 * location to act on. Results are read from the backend's stored driver state as well as from
 * local preferences and services.
 */
package im.urban.driver.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.dialogs.DebtDialog;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.longpool.LongPoolService;
import im.urban.driver.service.subtasks.tracking.TrackingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoOnlineTest extends MainHarness {

    @Test
    public void goingOnlineStartsTheLongPollAndLocationSending() {
        String id = signedInDriver();
        backend.setApproved(id, true);
        MainActivity main = startMain();

        goOnline(main, 50.45, 30.52);
        // Lets work queued by the switch to the online screen finish before the services are
        // checked.
        idle();

        assertEquals("ONLINE", serverStatus(id));
        // The local status is expected to be 1 once online; the offline tests expect 0.
        assertEquals(1, DriverPrefs.instance().getStatus());
        assertTrue(TrackingService.getInstance().isStarted());
        assertTrue(LongPoolService.getInstance().isStarted());
        waitUntil("the long poll", () -> longPollOpen(id));
        // The device moves slightly each round, and the wait ends only once the server stores
        // latitude 50.452. This proves tracking keeps sending new places after the first one.
        waitUntil("the new place on the server", () -> {
            moveDeviceTo(50.452, 30.52);
            return backend.driverState(id).get("lat").getAsDouble() == 50.452;
        });
    }

    @Test
    public void permissionAndLocationSettingsAreAskedFirst() {
        String id = signedInDriver();
        backend.setApproved(id, true);
        // Permission is denied and GPS is off before start, so a single tap must first ask for the
        // permission and then for the location settings.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startMain();

        main.findViewById(R.id.btn_online).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission answer is delivered to the activity by hand, with the grant already
        // applied to the app so that both agree.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Cancelling the settings screen while GPS is still off must give the no-location toast
        // and leave the driver offline on the server.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(main.getString(R.string.err_no_location), ShadowToast.getTextOfLatestToast());
        assertEquals("OFFLINE", serverStatus(id));

        // A second tap asks for the settings again. This time GPS is turned on before the same
        // cancelled result comes back, and the driver still goes online, so the app goes by the
        // provider state and not by the result code.
        main.findViewById(R.id.btn_online).performClick();
        idle();
        settings = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil("the online screen", () -> {
            moveDeviceTo(50.45, 30.52);
            return main.currentFragment() instanceof OnlineFragment;
        });
        assertEquals("ONLINE", serverStatus(id));
    }

    @Test
    public void aTapWithoutNetworkShowsTheErrorAndTheNextTapGoesOnline() {
        String id = signedInDriver();
        backend.setApproved(id, true);
        MainActivity main = startMain();
        moveDeviceTo(50.45, 30.52); // the car on the map
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Saved so that it can be restored before the second tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With no network, the tap is expected to end in the network_error toast only.
        main.findViewById(R.id.btn_online).performClick();
        idle();
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // goOnline taps again and waits for the online screen, so reaching it proves the failed
        // first tap does not block a later start.
        goOnline(main, 50.45, 30.52);
        assertEquals("ONLINE", serverStatus(id));
    }

    @Test
    public void theSettingsAnswerStartsTrackingInTheRebuiltScreen() throws Exception {
        signedInDriver();
        fillProfile(); // not approved yet: the screen asks for no place of its own
        LocationManager locationManager = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
        // GPS is off, so the tap opens the location settings for a result.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_online).performClick();
        idle();
        // The whole request is kept because its request code is needed later to answer the
        // recreated activity.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        MainActivity rebuilt = controllerOf(main).recreate().get(); // the screen turned
        idle();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result goes to the new activity with the old request code; tracking starting proves
        // the answer is still handled after recreation.
        shadowOf(rebuilt).callOnActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        idle();
        assertTrue(TrackingService.getInstance().isStarted());
    }

    @Test
    public void unapprovedDriverGoesTheProfileWay() throws Exception {
        String id = signedInDriver();
        MainActivity main = startMain();
        // A driver with no profile sees the not-filled label, and the tap leads to the profile
        // screen instead of going online.
        assertEquals(main.getString(R.string.fragment_get_online_btnOnline_profile_not_filled),
                ((android.widget.TextView) main.findViewById(R.id.btn_online)).getText().toString());
        main.findViewById(R.id.btn_online).performClick();
        idle();
        assertTrue(main.currentFragment() instanceof ProfileInfoFragment);

        fillProfile();
        // After the profile is filled, a fresh main screen should show the filled label, and the
        // start is refused with a dialog showing the driver's ID.
        MainActivity restarted = startMain();
        assertEquals(restarted.getString(R.string.fragment_get_online_btnOnline_profile_filled),
                ((android.widget.TextView) restarted.findViewById(R.id.btn_online)).getText().toString());
        goOnlineRefused(restarted, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Driver ID: " + id));
        // The car line combines the brand, model, colour and number that fillProfile sets.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Kia Rio, White, AA1234BB"));
        assertEquals("OFFLINE", serverStatus(id));
    }

    @Test
    public void refusedStartShowsTheNoCardsOrTheDebtDialog() throws Exception {
        String id = signedInDriver();
        backend.setApproved(id, true);
        // Cash is turned off for this driver, and the start is expected to be refused with the
        // no-cards dialog.
        api("PUT", "d/profile", "{\"is_allowed_cash\":false}");
        MainActivity main = startMain();

        goOnlineRefused(main, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.no_cards)));
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, the driver must still be offline on the go-online screen
        // with tracking not started.
        assertEquals(0, DriverPrefs.instance().getStatus());
        assertTrue(main.currentFragment() instanceof GetOnLineFragment);
        assertTrue(!TrackingService.getInstance().isStarted());

        // Cash is allowed again and a debt of 600 is set, so the next refusal is expected to be
        // the debt dialog showing it as 600.00.
        api("PUT", "d/profile", "{\"is_allowed_cash\":true}");
        backend.setDebt(id, 600);
        goOnlineRefused(main, () -> shownDialog(main, DebtDialog.TAG) != null);
        Dialog debt = shownDialog(main, DebtDialog.TAG);
        assertTrue(texts(debt.getWindow().getDecorView()), texts(debt.getWindow().getDecorView()).contains("600.00"));
        assertEquals("OFFLINE", serverStatus(id));
    }

    /**
     * Sets every car field and photo in one profile update. The template uses single quotes and a
     * P placeholder; quotes are then swapped to double and every capital P is replaced by the
     * quoted URL of a photo on the fake backend. This only works because no other capital P
     * appears in the template.
     */
    private void fillProfile() throws Exception {
        String photo = "\"" + backend.baseUrl() + "files/none.jpg\"";
        api("PUT", "d/profile", ("{'brand':'Kia','model':'Rio','release_year':'2015','car_number':'AA1234BB',"
                + "'car_color':'White','personal_photo':P,'driving_license_photo':P,'tech_passport_photo1':P,"
                + "'tech_passport_photo2':P,'insurance_photo':P,'car_photo_forward':P,'car_photo_left':P,"
                + "'car_photo_right':P,'car_photo_front_seat':P,'car_photo_back_seat':P}")
                .replace('\'', '"').replace("P", photo));
    }

    /**
     * Taps go-online and reports an in-zone place each round until the given refusal check passes.
     * It then idles so follow-up work on the main looper is done before the caller asserts.
     */
    private void goOnlineRefused(MainActivity main, java.util.function.BooleanSupplier refused) {
        main.findViewById(R.id.btn_online).performClick();
        waitUntil("the refusal", () -> {
            moveDeviceTo(50.45, 30.52);
            return refused.getAsBoolean();
        });
        idle();
    }
}
