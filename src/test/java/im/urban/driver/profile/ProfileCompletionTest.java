/*
 * Drives the driver profile screens of MainActivity through clicks and checks each result both on
 * screen and in the server's copy of the profile. Each UI test first calls startSignedIn, which
 * sets the shared main and driverId fields and seeds the server profile from alternating
 * name/value pairs. The tests then click rows, fill fields and press the toolbar's Done, waiting
 * for the expected fragment after each step. The year picker, the brand, model and colour lists,
 * the warning and approval dialogs, and the next-section link are covered this way. The last test
 * only parses a profile with Gson and has no screens.
 */
package im.urban.driver.profile;

import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import im.urban.driver.R;
import im.urban.driver.adapters.base.IItem;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoListFragment;
import im.urban.driver.fragments.main.driver_profile.UpdateFieldFragment;
import im.urban.driver.fragments.main.driver_profile.UpdateFieldSpinnerFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileCompletionTest extends ProfileScreens {

    /**
     * Holds field names and values in alternating order, because startSignedIn reads them as pairs
     * at i and i + 1. Each array therefore needs an even length.
     */
    private static final String[] PERSONAL = {"personal_photo", "/files/a.jpg", "driving_license_photo", "/files/b.jpg"};
    /**
     * Fills all five car photo fields, so the Car photos section counts as complete once this
     * array is seeded.
     */
    private static final String[] CAR_PHOTOS = {"car_photo_forward", "/files/c.jpg", "car_photo_left", "/files/d.jpg",
            "car_photo_right", "/files/e.jpg", "car_photo_front_seat", "/files/f.jpg", "car_photo_back_seat", "/files/g.jpg"};

    /**
     * Concatenates the arrays in order, so the name/value pairing holds as long as each part has
     * an even length.
     */
    private static String[] join(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }

    @Test
    public void theLastMissingCarFieldCompletesTheProfile() throws Exception {
        // Seeds every car field except car_number, so the number plate is the only car field still
        // missing.
        startSignedIn(join(PERSONAL, CAR_PHOTOS, new String[]{"brand", "Kia", "model", "Rio", "release_year", "2015",
                "car_color", "White", "tech_passport_photo1", "/files/h.jpg", "tech_passport_photo2", "/files/i.jpg",
                "insurance_photo", "/files/j.jpg"}));
        TextView online = main.findViewById(R.id.btn_online);
        // The button keeps this text while the profile is incomplete, and clicking it opens the
        // profile rather than going online.
        assertEquals("Fill in your profile", online.getText().toString());

        online.performClick();
        waitFor(ProfileInfoFragment.class);
        waitUntil("the warning", () -> dialogText() != null);
        assertTrue(dialogText(), dialogText().contains("a car released in 1990 or later"));
        dialog().dismiss();
        // The warning lists the incomplete sections, and these three must stay listed after it is
        // dismissed.
        assertTrue(screen().contains("Personal data\n") && screen().contains("Car photos\n") && screen().contains("Bank card\n"));

        clickRow("Car");
        waitFor(ProfileInfoListFragment.class);
        assertFalse(rowFilled("Number plate"));
        assertTrue(rowFilled("Brand"));
        clickRow("Number plate");
        waitFor(UpdateFieldFragment.class);
        ((EditText) main.findViewById(R.id.etText)).setText("AA 1234 BB");
        done();

        waitFor(ProfileInfoListFragment.class);
        // The plate is saved on the server exactly as typed, spaces included.
        assertEquals("AA 1234 BB", serverField("car_number"));
        assertTrue(rowFilled("Number plate"));
        // Saving the last field opens a dialog with a car summary built from the seeded values in
        // the order brand, model, colour, plate.
        String filled = dialogText();
        assertTrue(filled, filled.contains("waiting for approval") && filled.contains("Kia Rio, White, AA 1234 BB")
                && filled.contains("Driver ID: " + driverId));

        dialog().findViewById(R.id.root).performClick();
        main.onBackPressed();
        waitFor(ProfileInfoFragment.class);
        main.onBackPressed();
        waitFor(GetOnLineFragment.class);
        // After the two back presses the online button must show the approval state instead of
        // "Fill in your profile".
        waitUntil("the button of a filled profile",
                () -> "Waiting for approval".equals(((TextView) main.findViewById(R.id.btn_online)).getText().toString()));
    }

    @Test
    public void theDrawerItemOpensTheProfile() throws Exception {
        startSignedIn();
        openDrawerItem(main, R.string.profile_info);
        waitFor(ProfileInfoFragment.class);
        // Screen text puts the title and subtitle of each row on separate lines, so the Car row's
        // subtitle is matched right after its title.
        assertTrue(screen(), screen().contains("Car\nBrand, model, number and colour; released in 1990 or later\n"));
    }

    @Test
    public void theYearComesFromThePickerAndMustBeChosen() throws Exception {
        startSignedIn();
        openProfile();
        clickRow("Car");
        waitFor(ProfileInfoListFragment.class);
        clickRow("Year of release");
        waitFor(UpdateFieldFragment.class);
        TextView year = main.findViewById(R.id.tvText);
        assertEquals("Choose the year", year.getText().toString());

        done();
        // Done with no year chosen shows this dialog, keeps the editor open and leaves
        // release_year unset on the server.
        assertEquals("Please choose the year of release.\n", dialogText());
        dialog().dismiss();
        assertTrue(main.currentFragment() instanceof UpdateFieldFragment);
        assertNull(serverField("release_year"));

        year.performClick();
        idle();
        NumberPicker picker = dialog().findViewById(R.id.npNum);
        // Taken from the clock at run time, because the picker's upper bound and default value
        // follow the current year.
        int now = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(1990, picker.getMinValue());
        assertEquals(now, picker.getMaxValue());
        assertEquals(now, picker.getValue());
        // Any year from 1990 up to the current year is in range, so 2012 is accepted as is.
        picker.setValue(2012);
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals("2012", year.getText().toString());
        done();

        waitFor(ProfileInfoListFragment.class);
        assertEquals("2012", serverField("release_year"));
        assertTrue(screen().contains("Year of release\n2012\n"));
        clickRow("Year of release");
        waitFor(UpdateFieldFragment.class);
        main.findViewById(R.id.tvText).performClick();
        // Opening the editor again starts the picker at the saved year instead of the current
        // year.
        assertEquals(2012, ((NumberPicker) dialog().findViewById(R.id.npNum)).getValue());
    }

    @Test
    public void brandModelAndColourComeFromTheServerLists() throws Exception {
        startSignedIn();
        openProfile();
        clickRow("Car");
        waitFor(ProfileInfoListFragment.class);

        clickRow("Model");
        waitFor(UpdateFieldSpinnerFragment.class);
        // With no brand, the model editor gets no list at all, so its spinner stays without an
        // adapter and Done has nothing to save.
        assertEquals("Choose the brand first.", ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) main.findViewById(R.id.sValue)).getAdapter());
        done(); // nothing to save
        assertTrue(main.currentFragment() instanceof UpdateFieldSpinnerFragment);
        main.onBackPressed();
        waitFor(ProfileInfoListFragment.class);

        choose("Brand", "Kia", "Chevrolet", "Daewoo", "Hyundai", "Kia", "Renault", "Skoda", "Toyota", "Volkswagen");
        assertEquals("Kia", serverField("brand"));
        // The model list is the one the server returns for the brand just saved, here Kia.
        choose("Model", "Ceed", "Rio", "Ceed", "Optima");
        assertEquals("Ceed", serverField("model"));
        choose("Colour", "Silver", "White", "Black", "Silver", "Grey", "Red", "Blue", "Green", "Yellow", "Beige");
        assertEquals("Silver", serverField("car_color"));
        // Choosing a colour stores its id next to its name.
        assertEquals("3", serverField("color_id"));
        assertTrue(screen(), screen().contains("Brand\nKia\nModel\nCeed\n") && screen().contains("Colour\nSilver\n"));

        clickRow("Brand");
        waitFor(UpdateFieldSpinnerFragment.class);
        Spinner spinner = main.findViewById(R.id.sValue);
        waitUntil("the brands", () -> spinner.getAdapter() != null);
        // Reopening a list preselects the value that is already saved.
        assertEquals("Kia", ((IItem) spinner.getSelectedItem()).getName());
    }

    /** Opens the row's spinner, checks the server's list in it, picks the value and saves it. */
    private void choose(String row, String value, String... list) {
        clickRow(row);
        waitFor(UpdateFieldSpinnerFragment.class);
        Spinner spinner = main.findViewById(R.id.sValue);
        waitUntil("the list", () -> spinner.getAdapter() != null);
        // Each name is followed by a comma, which is why the expected list is joined and given a
        // trailing comma. For example, Ceed and Optima give "Ceed,Optima,". If value appears
        // twice, the last match stays selected. If it is missing, the spinner keeps its current
        // selection.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            String name = ((IItem) spinner.getAdapter().getItem(i)).getName();
            names.append(name).append(',');
            if (name.equals(value)) {
                spinner.setSelection(i);
            }
        }
        assertEquals(String.join(",", list) + ",", names.toString());
        done();
        waitFor(ProfileInfoListFragment.class);
    }

    @Test
    public void theNextSectionLinkLeadsToTheFirstIncompleteSection() throws Exception {
        startSignedIn(join(PERSONAL, CAR_PHOTOS));
        openProfile();
        clickRow("Car");
        waitFor(ProfileInfoListFragment.class);
        // Car is the first incomplete section here, so its own list offers no link onward.
        assertFalse(main.findViewById(R.id.llNextSettings).isShown());
        main.onBackPressed();
        waitFor(ProfileInfoFragment.class);

        clickRow("Car photos");
        waitFor(ProfileInfoListFragment.class);
        assertTrue(main.findViewById(R.id.llNextSettings).isShown());
        // From the complete Car photos section, the link names the first section still incomplete.
        assertEquals("Next: car", ((TextView) main.findViewById(R.id.tvNextSettings)).getText().toString());
        main.findViewById(R.id.llNextSettings).performClick();
        idle();
        // The link swaps in the Car rows in place, without a new ProfileInfoFragment, so idle
        // alone is enough before checking the screen.
        assertFalse(main.findViewById(R.id.llNextSettings).isShown());
        assertTrue(screen(), screen().contains("Brand\nModel\nYear of release\n"));
        clickRow("Number plate");
        waitFor(UpdateFieldFragment.class);
    }

    @Test
    public void initialsSkipExtraSpacesInTheName() {
        // The name has a leading space and a double space between its two words. The initials must
        // come from the two words only, giving "OK".
        ProfileResponseModel profile = new Gson().fromJson("{\"full_name\":\" Olena  Kovalenko\"}", ProfileResponseModel.class);
        assertEquals("OK", profile.getInitials());
    }
}
