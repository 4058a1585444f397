/*
 * Covers leaving the account. The settings logout action opens LogoutFragment. Confirming there
 * sets the driver offline on the backend, clears the saved token and PIN, and returns to
 * StartActivity; cancelling goes back to settings. Two further tests cover a revoked token. In
 * one, a fresh MainActivity must finish into the driver-id screen with the invalid-token toast. In
 * the other, CheckStatus must report code 401 to its error listeners.
 */
package im.urban.driver.login;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.StartActivity;
import im.urban.driver.fragments.login.DriverIdFragment;
import im.urban.driver.fragments.main.LogoutFragment;
import im.urban.driver.fragments.main.settings.SettingsFragment;
import im.urban.driver.network.complex.CheckStatus;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AppTest {

    /**
     * Shared first steps: open settings from the drawer, tap logout, then let pending work run so
     * the fragment swap is done before it is checked.
     */
    private MainActivity openSettings() {
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_settings);
        assertTrue(main.currentFragment() instanceof SettingsFragment);
        main.findViewById(R.id.action_logout).performClick();
        idle();
        assertTrue(main.currentFragment() instanceof LogoutFragment);
        return main;
    }


    @Test
    public void confirmingGoesOfflineClearsTokenAndPinAndReturnsToStart() throws IOException {
        String id = signedInDriver();
        backend.setApproved(id, true);
        MainActivity main = openSettings();
        // The driver is put online directly through the API, with a position in the body, so that
        // confirming the logout has an online status to change.
        api("POST", "d/start", "{\"lat\":50.45,\"long\":30.52}"); // as the app's go-online button does
        assertEquals("ONLINE", backend.driverState(id).get("status").getAsString());

        main.findViewById(R.id.btn_ok).performClick();
        // Confirming finishes MainActivity, and the screen started next must be StartActivity.
        waitUntil("the start screen", main::isFinishing);
        follow(main, StartActivity.class);
        assertEquals("OFFLINE", backend.driverState(id).get("status").getAsString());
        assertFalse(DriverPrefs.instance().hasToken());
        assertFalse(DriverPrefs.instance().hasPin());
    }

    @Test
    public void cancelGoesBackAndA401LeadsToTheLoginScreen() {
        String id = signedInDriver();
        MainActivity main = openSettings();
        main.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertTrue(main.currentFragment() instanceof SettingsFragment);
        assertTrue(DriverPrefs.instance().hasToken());

        // With the tokens revoked, a newly launched MainActivity must finish and show
        // network_invalid_token. It must then hand over to the driver-id step with both token and
        // PIN cleared.
        backend.revokeTokens(id);
        MainActivity again = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitUntil("the sign-in screen", again::isFinishing);
        assertEquals(app.getString(R.string.network_invalid_token), ShadowToast.getTextOfLatestToast());
        LoginActivity login = follow(again, LoginActivity.class);
        assertTrue(login.currentFragment() instanceof DriverIdFragment);
        assertFalse(DriverPrefs.instance().hasToken());
        assertFalse(DriverPrefs.instance().hasPin());
    }

    @Test
    public void theStatusCheckOfAnAppComingBackEndsWithA401() {
        String id = signedInDriver();
        MainActivity main = mainScreen();
        List<Integer> errors = new ArrayList<>();
        CheckStatus check = new CheckStatus(main); // as onStart rechecks an online driver
        // The listener keeps only the error code. The list is read after waitUntil because the
        // request runs asynchronously.
        check.addErrorListener(error -> errors.add(error.getCode()));
        backend.revokeTokens(id);
        check.doAsyncRequest();
        waitUntil("the error", () -> !errors.isEmpty());
        assertEquals(Integer.valueOf(401), errors.get(0));
    }
}
