/*
 * Covers signing in with a driver id and an SMS code. It walks from the start screen's sign-in
 * button to the id screen, then the code screen, then the PIN-creation step that follows a correct
 * code. The backend issues the code; the tests read it back with lastSmsCode and type it one digit
 * per cell. They check the saved access and refresh tokens, the errors for a wrong code and for an
 * empty or unknown id, and that a resent code signs in.
 */
package im.urban.driver.login;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.StartActivity;
import im.urban.driver.fragments.login.ConfirmationFragment;
import im.urban.driver.fragments.login.DriverIdFragment;
import im.urban.driver.fragments.login.PinFragment;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    private LoginActivity openLogin() {
        StartActivity start = launch(StartActivity.class, new Intent());
        start.findViewById(R.id.btn_signin).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        assertTrue(login.currentFragment() instanceof DriverIdFragment);
        return login;
    }

    private void enterId(LoginActivity login, String id) {
        ((EditText) login.findViewById(R.id.edt_id)).setText(id);
        // enterId does not wait. Callers poll with waitUntil because the id check is answered
        // asynchronously.
        login.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Like typePin, the code must have at least as many characters as there are cells.
     */
    private static void typeCode(LoginActivity login, String code) {
        ViewGroup cells = login.findViewById(R.id.code_container);
        for (int i = 0; i < cells.getChildCount(); i++) {
            ((EditText) cells.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Joins the cell texts, so cells that were all cleared give an empty string.
     */
    private static String typedCode(LoginActivity login) {
        ViewGroup cells = login.findViewById(R.id.code_container);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            code.append(((EditText) cells.getChildAt(i)).getText());
        }
        return code.toString();
    }

    @Test
    public void theSmsCodeSignsInSavesTheTokensAndOpensPinCreation() {
        String id = backend.registerDriver("Ivan Driver", "ivan@example.com", "380501112233");
        LoginActivity login = openLogin();

        enterId(login, id);
        waitUntil("the code screen", () -> login.currentFragment() instanceof ConfirmationFragment);
        typeCode(login, backend.lastSmsCode(id));
        waitUntil("the PIN step", () -> login.currentFragment() instanceof PinFragment);

        assertTrue(DriverPrefs.instance().hasToken());
        // Besides the token checked through DriverPrefs, a refresh token must be stored under
        // "refresh_token" in driver_prefs.
        assertNotNull(app.getSharedPreferences("driver_prefs", 0).getString("refresh_token", null));
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.create_password),
                ((TextView) login.findViewById(R.id.txt_hint)).getText().toString());
        // After a successful sign-in the backend no longer reports a pending code for this driver.
        assertNull("the code is used up", backend.lastSmsCode(id));
    }

    @Test
    public void aWrongCodeShowsItsErrorAndClearsTheCodeAndAResentCodeSignsIn() {
        String id = backend.registerDriver("Ivan Driver", "ivan@example.com", "380501112233");
        LoginActivity login = openLogin();
        enterId(login, id);
        waitUntil("the code screen", () -> login.currentFragment() instanceof ConfirmationFragment);
        String sent = backend.lastSmsCode(id);

        // The test needs a code certain to differ from the sent one: 1111 when the sent code is
        // 0000, otherwise 0000.
        typeCode(login, sent.equals("0000") ? "1111" : "0000");
        // The wrong code must be refused with network_response_error formatted with 400, and the
        // cells must be emptied for a new attempt.
        waitUntil("the error", () -> app.getString(R.string.network_response_error, 400)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", typedCode(login));
        assertTrue(login.currentFragment() instanceof ConfirmationFragment);
        assertFalse(DriverPrefs.instance().hasToken());

        // Resending shows the sms-resent notice in a dialog. The newly issued code, read again
        // from the backend, then signs in.
        login.findViewById(R.id.llResendSms).performClick();
        waitUntil("the resent notice", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.fragment_confirmation_sms_resended)));
        typeCode(login, backend.lastSmsCode(id));
        waitUntil("the PIN step", () -> login.currentFragment() instanceof PinFragment);
        assertTrue(DriverPrefs.instance().hasToken());
    }

    @Test
    public void anEmptyOrUnknownIdIsRefusedOnTheIdScreen() {
        LoginActivity login = openLogin();
        // The empty id and the unknown one must both end in network_response_error with 404.
        // Resetting the toasts first stops the second round from passing on the first round's
        // toast.
        for (String id : new String[]{"", "999999"}) {
            ShadowToast.reset();
            enterId(login, id);
            waitUntil("the refusal of '" + id + "'", () -> app.getString(R.string.network_response_error, 404)
                    .equals(ShadowToast.getTextOfLatestToast()));
            // Pending work is run first, so the check that the id screen is still shown cannot
            // pass before a screen change happens.
            idle();
            assertTrue(login.currentFragment() instanceof DriverIdFragment);
        }
        assertFalse(DriverPrefs.instance().hasToken());
    }
}
