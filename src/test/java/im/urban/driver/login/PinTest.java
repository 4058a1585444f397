/*
 * Exercises the PIN step that LoginActivity shows after StartActivity when a token is saved. It
 * covers creating a PIN with a confirming entry and the lifetime during which the PIN is not asked
 * again. It also covers refusing mismatched or wrong PINs, and keeping the create step when the
 * screen is rebuilt and saved twice. Each test signs in, clears or saves a PIN in DriverPrefs, and
 * reaches the screen through openPinStep. typePin fills the cells one digit each, and opensMain
 * peeks at the next started activity without using it up.
 */
package im.urban.driver.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import im.urban.driver.AppTest;
import im.urban.driver.Const;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.StartActivity;
import im.urban.driver.fragments.login.PinFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinTest extends AppTest {

    /** The app started from its launcher with a saved token: StartActivity hands over to the PIN step. */
    private LoginActivity openPinStep() {
        StartActivity start = launch(StartActivity.class, new Intent());
        return follow(start, LoginActivity.class);
    }

    private void typePin(LoginActivity login, String pin) {
        // One character goes into each cell, so the PIN string must be at least as long as the
        // number of cells, or substring throws.
        ViewGroup cells = login.findViewById(R.id.password_container);
        for (int i = 0; i < cells.getChildCount(); i++) {
            ((EditText) cells.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        idle();
    }

    private static String hint(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.txt_hint)).getText().toString();
    }

    private static boolean opensMain(LoginActivity login) {
        // Peeking leaves the intent queued, so opensMain can be asked several times on the same
        // screen and follow can still take the intent later.
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void aCreatedPinOpensTheMainScreenAndIsNotAskedAgainWithinItsLifetime() {
        signedInDriver();
        DriverPrefs.instance().clearPin();
        LoginActivity login = openPinStep();
        assertTrue(login.currentFragment() instanceof PinFragment);
        assertEquals(app.getString(R.string.create_password), hint(login));

        // The first entry needs a tap on OK, but the confirming entry does not: the PIN is saved
        // as soon as the second set of cells is filled.
        typePin(login, "2580");
        login.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(app.getString(R.string.confirm_password), hint(login));
        long before = System.currentTimeMillis();
        typePin(login, "2580");
        assertEquals("2580", DriverPrefs.instance().getPin());
        long expires = app.getSharedPreferences("driver_prefs", 0).getLong("pin_expire_time", 0);
        // The expiry must lie between the time before confirming plus PIN_LIFETIME and the time
        // after plus PIN_LIFETIME. So a confirmation at time t with lifetime L stores about t + L.
        assertTrue(expires >= before + Const.PIN_LIFETIME && expires <= System.currentTimeMillis() + Const.PIN_LIFETIME);
        follow(login, MainActivity.class);

        LoginActivity again = openPinStep();
        // Within the lifetime the login screen shows no fragment at all and goes straight on to
        // MainActivity.
        assertNull("no PIN screen within the lifetime", again.currentFragment());
        assertTrue(opensMain(again));

        // An expiry one millisecond in the past ends the lifetime. The stored PIN is kept, so the
        // step asks to confirm it rather than to create a new one.
        DriverPrefs.instance().setPinExpireTime(System.currentTimeMillis() - 1); // the lifetime is over
        LoginActivity later = openPinStep();
        assertTrue(later.currentFragment() instanceof PinFragment);
        assertEquals(app.getString(R.string.confirm_password), hint(later));
    }

    @Test
    public void aMismatchIsRefusedWhenCreatingAndWhenCheckingAndTheStoredPinOpensTheMainScreen() {
        signedInDriver();
        DriverPrefs.instance().clearPin();
        LoginActivity login = openPinStep();
        typePin(login, "1234");
        login.findViewById(R.id.btn_ok).performClick();
        idle();
        typePin(login, "4321");
        // A second entry that differs sends the screen back to the first entry, with OK visible
        // again and nothing saved.
        assertEquals(app.getString(R.string.error_confirm_password), ShadowToast.getTextOfLatestToast());
        assertEquals("back to the first entry", app.getString(R.string.create_password), hint(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_ok).getVisibility());
        assertFalse(DriverPrefs.instance().hasPin());
        assertFalse(opensMain(login));

        DriverPrefs.instance().savePin("1234");
        LoginActivity check = openPinStep();
        assertEquals(app.getString(R.string.confirm_password), hint(check));
        // With a stored PIN, a single entry is checked. A wrong one shows error_invalid_password,
        // and the same screen accepts the right one right after.
        typePin(check, "1243");
        assertEquals(app.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
        assertFalse(opensMain(check));
        typePin(check, "1234");
        assertTrue(opensMain(check));
        assertEquals("1234", DriverPrefs.instance().getPin());
    }

    @Test
    public void thePinScreenSavedAgainBeforeItsFieldsAreReadyKeepsItsStep() {
        signedInDriver();
        DriverPrefs.instance().clearPin();
        LoginActivity login = openPinStep();
        Bundle state = new Bundle();
        controllerOf(login).saveInstanceState(state);
        // the screen is built again from its state and saved once more before its fields are set up
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, login.getIntent())
                .create(state).start();
        // Saving between start and postCreate, before the fields are set up, is the case under
        // test. The bundle from this extra save is thrown away.
        again.saveInstanceState(new Bundle());
        again.postCreate(state).resume().visible();
        idle();
        assertTrue(again.get().currentFragment() instanceof PinFragment);
        assertEquals(app.getString(R.string.create_password), hint(again.get()));
        // This second screen was built directly with Robolectric, so the test runs its remaining
        // lifecycle by hand.
        again.pause().stop().destroy();
    }
}
