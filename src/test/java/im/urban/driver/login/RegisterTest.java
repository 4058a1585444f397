/*
 * Drives the registration form of LoginActivity. Filling name, email, phone, promo code and the
 * terms box, then tapping done, registers a driver on the test backend and moves on to the
 * driver-id step with its dialog. A taken email shows err_email_exists and the form stays. Each
 * missing or bad field shows its own error, up to the terms reminder, and no driver is created.
 * The fields are EditTextSuperHint wrappers, so field reaches the inner EditText. The phone is
 * typed by focusing the field and then appending, as a user would.
 */
package im.urban.driver.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.StartActivity;
import im.urban.driver.fragments.login.DriverIdFragment;
import im.urban.driver.fragments.login.RegistrationFragment;
import im.urban.driver.view.EditTextSuperHint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

    private static EditText field(LoginActivity login, int id) {
        return ((EditTextSuperHint) login.findViewById(id)).getEditText();
    }

    /** Types a phone number as a user does: the field gets the focus first, then the digits. */
    private static void typePhone(LoginActivity login, String digits) {
        EditText phone = field(login, R.id.etMobile);
        // Appending rather than setText keeps what the field already holds. Going by the
        // assertions below, typing 0501234567 leaves 380501234567 in the field.
        phone.requestFocus();
        phone.getText().append(digits);
    }

    private void fill(LoginActivity login, String name, String email, String phone, boolean terms) {
        field(login, R.id.etFullName).setText(name);
        field(login, R.id.etEmail).setText(email);
        typePhone(login, phone);
        field(login, R.id.etPromoCode).setText("PROMO1");
        ((CheckBox) login.findViewById(R.id.cbTerms)).setChecked(terms);
    }

    private void done(LoginActivity login) {
        login.findViewById(R.id.txt_done).performClick();
        idle();
    }

    private static String dialogText() {
        // With no dialog shown yet the result is an empty string, so a contains check fails
        // instead of throwing.
        return ShadowDialog.getLatestDialog() == null ? ""
                : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void doneRegistersTheDriverAndTheIdScreenFollowsWithItsDialog() {
        StartActivity start = launch(StartActivity.class, new Intent());
        start.findViewById(R.id.btn_signup).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        assertTrue(login.currentFragment() instanceof RegistrationFragment);

        fill(login, "Petro Driver", "petro@example.com", "0501234567", true);
        assertEquals("380501234567", field(login, R.id.etMobile).getText().toString());
        done(login);
        waitUntil("the driver id screen", () -> login.currentFragment() instanceof DriverIdFragment);

        assertTrue(dialogText().contains(app.getString(R.string.dialog_we_sending_driver_id)));
        // The test expects the first driver registered on the fresh backend under the id "100001".
        JsonObject profile = backend.driverState("100001").getAsJsonObject("profile");
        assertEquals("Petro Driver", profile.get("full_name").getAsString());
        assertEquals("petro@example.com", profile.get("email").getAsString());
        assertEquals("380501234567", profile.get("phone").getAsString());
    }

    @Test
    public void aTakenEmailFromTheNoIdLinkShowsErrEmailExists() {
        backend.registerDriver("First Driver", "taken@example.com", "380501111111");
        StartActivity start = launch(StartActivity.class, new Intent());
        start.findViewById(R.id.btn_signin).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        // This reaches the same form through the id screen's no-id link instead of the sign-up
        // button.
        login.findViewById(R.id.txt_no_id).performClick();
        idle();
        assertTrue(login.currentFragment() instanceof RegistrationFragment);

        fill(login, "Second Driver", "taken@example.com", "0502222222", true);
        done(login);
        waitUntil("the error", () -> app.getString(R.string.err_email_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.currentFragment() instanceof RegistrationFragment);
    }

    @Test
    public void missingFieldsABadPhoneAndUntickedTermsShowTheirErrorsAndSendNothing() {
        StartActivity start = launch(StartActivity.class, new Intent());
        start.findViewById(R.id.btn_signup).performClick();
        LoginActivity login = follow(start, LoginActivity.class);

        done(login);
        assertEquals(app.getString(R.string.enter_full_name), field(login, R.id.etFullName).getError().toString());
        field(login, R.id.etFullName).setText("Petro Driver");
        done(login);
        assertEquals(app.getString(R.string.enter_email), field(login, R.id.etEmail).getError().toString());
        field(login, R.id.etEmail).setText("petro@example.com");
        done(login);
        assertEquals(app.getString(R.string.enter_mobile), field(login, R.id.etMobile).getError().toString());
        typePhone(login, "05012");
        // the "38" prefix stays however the field is edited
        field(login, R.id.etMobile).getText().delete(0, 3);
        assertEquals("38", field(login, R.id.etMobile).getText().subSequence(0, 2).toString());
        done(login);
        assertEquals(app.getString(R.string.invalid_mobile), field(login, R.id.etMobile).getError().toString());
        field(login, R.id.etMobile).setText("380501234567");
        done(login);
        // With every field valid and the terms unticked, the terms reminder appears in a dialog
        // rather than as a field error.
        assertTrue(dialogText().contains(app.getString(R.string.registration_fragment_please_accept_terms)));

        // The absence of a request cannot be waited for, so the test allows 300 ms (300_000_000
        // ns) for one to arrive. It then requires the form to be still shown and the lookup of
        // driver 100001 to fail with ApiError.
        long sent = System.nanoTime() + 300_000_000L;
        waitUntil("time for a request to arrive, if one were sent", () -> System.nanoTime() > sent);
        assertTrue(login.currentFragment() instanceof RegistrationFragment);
        assertThrows("no driver was registered", Backend.ApiError.class, () -> backend.driverState("100001"));
    }
}
