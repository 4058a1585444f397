/*
 * Drives the settings screens of MainActivity from the navigation drawer and checks the shown
 * profile, email and phone editing, and the edit-profile screen. Each test signs a driver in,
 * opens Settings and finds fragment views by tag through the screen helper. Saved values are
 * checked on screen and also on the backend, through its record of the driver's profile. The font
 * helper reads the family name recorded in Robolectric's typeface shadow, so font switches can be
 * compared as asset paths.
 */
package im.urban.driver.settings;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.DriverRecords;
import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.driver_profile.UpdateFieldFragment;
import im.urban.driver.fragments.main.settings.EditProfileFragment;
import im.urban.driver.fragments.main.settings.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void settingsShowTheProfileAndSaveANewEmail() {
        String id = signedInDriver();
        String email = backend.driverState(id).getAsJsonObject("profile").get("email").getAsString();
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_settings);
        // The join line is expected to show the current month and year in English, because the
        // driver is signed up during the test itself.
        String joined = "Joined " + new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date());
        // The whole screen text is compared, so any added, removed or reordered label on the
        // settings screen fails this wait.
        waitUntil("the profile", () -> texts(screen(main, SettingsFragment.TAG)).equals("Test Driver\n" + joined
                + "\nEdit profile\nEmail\n" + email + "\nEdit\nMobile phone\n380501234567\nEdit\nLog out\n"));

        screen(main, SettingsFragment.TAG).findViewById(R.id.action_edit_email).performClick();
        idle();
        EditText field = screen(main, UpdateFieldFragment.TAG).findViewById(R.id.etText);
        // The editor opens holding the current email, which was read from the backend before the
        // screen opened.
        assertEquals(email, field.getText().toString());
        field.setText("new.mail@example.com");
        main.findViewById(R.id.txt_done).performClick();
        waitUntil("the new email in the settings", () -> main.currentFragment() instanceof SettingsFragment
                && texts(screen(main, SettingsFragment.TAG)).contains("\nnew.mail@example.com\n"));
        // The backend profile must hold the new email, not only the settings screen.
        assertEquals("new.mail@example.com", backend.driverState(id).getAsJsonObject("profile").get("email").getAsString());
    }

    @Test
    public void aPhoneGoesThroughTheMaskAndOnlyAValidOneIsSaved() {
        String id = signedInDriver();
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_settings);
        screen(main, SettingsFragment.TAG).findViewById(R.id.action_edit_phone).performClick();
        idle();
        View update = screen(main, UpdateFieldFragment.TAG);
        EditText field = update.findViewById(R.id.etText);
        assertEquals("380501234567", field.getText().toString());
        // Clearing leaves "38" in the field, so the mask keeps that prefix and only the rest can
        // be deleted.
        update.findViewById(R.id.ivClear).performClick();
        idle();
        assertEquals("38", field.getText().toString());

        // This gives "38067111", which is only 8 digits. It is rejected with a toast, and the
        // editor stays open.
        field.append("067111");
        main.findViewById(R.id.txt_done).performClick();
        idle();
        assertEquals(main.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateFieldFragment.TAG, main.currentFragment().getTag());

        // This gives "380671112233", 12 digits, which is accepted. The screen then returns to
        // Settings and the backend stores the number.
        field.append("2233");
        main.findViewById(R.id.txt_done).performClick();
        waitUntil("the new phone in the settings", () -> main.currentFragment() instanceof SettingsFragment
                && texts(screen(main, SettingsFragment.TAG)).contains("\n380671112233\n"));
        assertEquals("380671112233", backend.driverState(id).getAsJsonObject("profile").get("phone").getAsString());
    }

    @Test
    public void editProfileShowsTheAvatarAndSwitchesFonts() throws Exception {
        String id = signedInDriver();
        DriverRecords.photo(backend, id);
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_settings);
        screen(main, SettingsFragment.TAG).findViewById(R.id.action_edit_profile).performClick();
        idle();
        View edit = screen(main, EditProfileFragment.TAG);
        assertEquals(main.getString(R.string.nav_edit_profile), ((TextView) main.findViewById(R.id.txt_title)).getText());
        // The avatar counts as loaded once the view holds a bitmap from the photo seeded on the
        // backend.
        waitUntil("the avatar", () -> ((ImageView) edit.findViewById(R.id.img_avatar)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Test Driver", ((TextView) edit.findViewById(R.id.txt_name)).getText().toString());

        EditText music = edit.findViewById(R.id.edt_music);
        // An empty music field uses the italic font, and any text switches it to the regular font.
        // Clearing the text switches it back.
        assertEquals("fonts/" + main.getString(R.string.font_italic), font(music.getTypeface()));
        music.setText("Jazz");
        assertEquals("fonts/" + main.getString(R.string.font), font(music.getTypeface()));
        music.setText("");
        assertEquals("fonts/" + main.getString(R.string.font_italic), font(music.getTypeface()));

        main.findViewById(R.id.txt_done).performClick();
        waitUntil("the settings again", () -> main.currentFragment() instanceof SettingsFragment);
    }

    /**
     * findFragmentByTag returns null when no fragment has the tag, so a missing screen fails here
     * with a NullPointerException.
     */
    private static View screen(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String font(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }
}
