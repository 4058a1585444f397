package im.urban.driver.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.preferences.DriverPrefs;

/** What the main-screen tests share: the driver's own calls to the server, going online, the map. */
public abstract class MainHarness extends AppTest {

    /** Opens the main screen as the PIN step does, and waits for the profile to come. */
    protected MainActivity startMain() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitUntil("the profile", () -> DriverPrefs.instance().getProfileData().get() != null);
        idle();
        return main;
    }

    /** Taps go-online while the device reports the place, until the online screen is up. */
    protected void goOnline(MainActivity main, double lat, double lon) {
        main.findViewById(R.id.btn_online).performClick();
        waitUntil("the online screen", () -> {
            moveDeviceTo(lat, lon);
            return main.currentFragment() instanceof OnlineFragment;
        });
    }

    protected String serverStatus(String driverId) {
        return backend.driverState(driverId).get("status").getAsString();
    }

    protected boolean longPollOpen(String driverId) {
        return backend.driverState(driverId).get("long_poll_open").getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    protected static List<Polygon> polygons(MainActivity main) throws Exception {
        Method getMap = BaseMapActivity.class.getDeclaredMethod("getGoogleMap");
        getMap.setAccessible(true);
        Field polygons = GoogleMap.class.getDeclaredField("mPolygons");
        polygons.setAccessible(true);
        return (List<Polygon>) polygons.get(getMap.invoke(main));
    }

    /** The dialog of a dialog fragment that is shown, or null. */
    protected static Dialog shownDialog(MainActivity main, String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()
                ? fragment.getDialog() : null;
    }
}
