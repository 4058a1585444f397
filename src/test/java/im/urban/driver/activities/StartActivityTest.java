/*
 * Checks where the start screen sends a driver. Without a saved token it stays open, and its two
 * buttons start the login screen with the action "login" or "registration". With a token saved in
 * DriverPrefs it finishes at once and starts the "pin" step. Each test launches its own
 * StartActivity, so whatever token is stored before the launch decides which branch is taken.
 */
package im.urban.driver.activities;

import android.content.Intent;

import org.junit.Test;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.preferences.DriverPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {
    @Test
    public void withoutTokenTheButtonsLeadToLoginAndRegistration() {
        StartActivity start = launch(StartActivity.class, new Intent());
        assertFalse(start.isFinishing());
        // Without a token nothing is started on creation. This null is what tells this case apart
        // from the token case below.
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        start.findViewById(R.id.btn_signin).performClick();
        assertEquals("login", shadowOf(start).getNextStartedActivity().getAction());

        start = launch(StartActivity.class, new Intent());
        start.findViewById(R.id.btn_signup).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("registration", next.getAction());
    }

    @Test
    public void withTokenItGoesToThePinStep() {
        DriverPrefs.instance().saveToken("token");
        StartActivity start = launch(StartActivity.class, new Intent());
        assertTrue(start.isFinishing());
        assertEquals("pin", shadowOf(start).getNextStartedActivity().getAction());
    }
}
