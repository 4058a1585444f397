package im.urban.driver.profile;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment;
import im.urban.driver.preferences.DriverPrefs;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/** The driver's side of the profile screens in MainActivity, and the server's side of a profile. */
abstract class ProfileScreens extends AppTest {
    protected MainActivity main;
    protected String driverId;

    /** A signed-in driver whose profile already holds the given fields, on GetOnLineFragment. */
    protected void startSignedIn(String... profileFields) throws IOException {
        driverId = signedInDriver();
        JsonObject fields = new JsonObject();
        for (int i = 0; i < profileFields.length; i += 2) {
            fields.addProperty(profileFields[i], profileFields[i + 1]);
        }
        call(new Request.Builder().url(backend.apiUrl() + "d/profile")
                .put(RequestBody.create(MediaType.parse("application/json"), fields.toString())));
        main = mainScreen();
    }

    /** Uploads a picture as the given profile field, as another device of the driver would. */
    protected void uploadedBefore(String field, byte[] jpeg) throws IOException {
        call(new Request.Builder().url(backend.apiUrl() + "d/profile/upload-image").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "old.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
                .addFormDataPart("type", field).build()));
    }

    private void call(Request.Builder request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request
                .header("Authorization", "Bearer " + DriverPrefs.instance().getToken()).build()).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }

    protected JsonObject serverProfile() {
        return backend.driverState(driverId).getAsJsonObject("profile");
    }

    protected String serverField(String field) {
        return serverProfile().has(field) ? serverProfile().get(field).getAsString() : null;
    }

    /** From GetOnLineFragment's button to ProfileInfoFragment, past the warning of an incomplete profile. */
    protected void openProfile() {
        main.findViewById(R.id.btn_online).performClick();
        waitFor(ProfileInfoFragment.class);
        waitUntil("the warning", () -> dialogText() != null);
        dialog().dismiss();
    }

    /** Waits until a fragment of the type is on top, resumed, and returns it. */
    protected <T extends BaseFragment> T waitFor(Class<T> type) {
        try {
            waitUntil(type.getSimpleName(), () -> type.isInstance(main.currentFragment()) && main.currentFragment().isResumed());
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", on " + main.currentFragment() + ":\n" + screen() + dialogText());
        }
        return type.cast(main.currentFragment());
    }

    protected String screen() {
        return texts(main.getWindow().getDecorView());
    }

    /** The row of the profile list on screen whose title is the given text. */
    protected View row(String title) {
        View root = main.currentFragment().getView();
        RecyclerView list = root.findViewById(R.id.rvSettings);
        list = list != null ? list : (RecyclerView) root.findViewById(R.id.rvSettingMultitext);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tvPrimary)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in\n" + screen());
    }

    protected void clickRow(String title) {
        row(title).findViewById(R.id.llRoot).performClick();
        idle();
    }

    protected boolean rowFilled(String title) {
        return row(title).findViewById(R.id.ivImagePresent).getVisibility() == View.VISIBLE;
    }

    /** The toolbar's Done. */
    protected void done() {
        main.findViewById(R.id.txt_done).performClick();
        idle();
    }

    /** The text of the dialog on screen, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : null;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
