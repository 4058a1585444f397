package im.urban.driver.trip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import backend.Backend;
import im.urban.driver.AppTest;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.network.simple.waiting_request.WaitingResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.HellUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's starting state as the app restores it: the driver online on the server with an
 * accepted order, the status and TrackInfo saved as the app saves them, then MainActivity asks the
 * server (CheckStatus) and shows the trip.
 */
abstract class TripSteps extends AppTest {
    static final double CAR_LAT = 50.4400, CAR_LON = 30.5100;
    static final double PICKUP_LAT = 50.4501, PICKUP_LON = 30.5234;
    static final String CAR_PLACE = "{\"lat\":" + CAR_LAT + ",\"long\":" + CAR_LON + "}";

    String driverId;
    long requestId;
    long transactionId;

    /** A cash order from the pickup point, with no destination yet. */
    Backend.Order order() {
        Backend.Order order = new Backend.Order("Khreshchatyk 1", PICKUP_LAT, PICKUP_LON);
        order.name = "Olena";
        order.phone = "380671234567";
        return order;
    }

    /** The driver online on the server, as the app leaves it at status 1. */
    void onlineDriver() throws IOException {
        driverId = signedInDriver();
        backend.setApproved(driverId, true);
        api("POST", "d/start", CAR_PLACE);
        DriverPrefs.instance().setStatus(1);
    }

    /** The driver online, offered the order and accepting it, as the app does on the server. */
    void acceptedOrder(Backend.Order order) throws IOException {
        onlineDriver();
        requestId = backend.createOrder(order);
        JsonObject offer = api("POST", "d/waiting-request", CAR_PLACE);
        transactionId = api("POST", "d/accept-request/" + requestId, null).get("transaction_id").getAsLong();

        TrackInfo trackInfo = TrackInfo.fromWaitingResponse(new Gson().fromJson(offer, WaitingResponseModel.class));
        trackInfo.transactionId = transactionId;
        DriverPrefs.instance().saveTrackInfo(trackInfo);
        DriverPrefs.instance().setStatus(2);
    }

    /** MainActivity restores the trip from the server and shows it once the device has a fix. */
    MainActivity restore() {
        return restore(OnTripFragment.class);
    }

    MainActivity restore(Class<?> screen) {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitUntil("the " + screen.getSimpleName(), () -> {
            moveDeviceTo(CAR_LAT, CAR_LON);
            return shows(main, screen);
        });
        return main;
    }

    /** The screen is the current one, with its views. */
    static boolean shows(MainActivity main, Class<?> screen) {
        return main.currentFragment() != null && main.currentFragment().getClass() == screen
                && main.currentFragment().isResumed();
    }

    /** The trip started on the server to the destination, saved at status 5 as the app saves it. */
    void startedTrip(Backend.Order order, String destination, double lat, double lon) throws IOException {
        acceptedOrder(order);
        api("POST", "d/waiting-a-passenger/" + transactionId, null);
        String address = destination + "|" + lat + "|" + lon;
        api("POST", "d/start-the-trip/" + transactionId, "{\"dest_address\":\"" + address + "\"}");
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        trackInfo.getDestinationAddress().set(new HellUtils.Address(destination, lat, lon));
        trackInfo.startTripTime = System.currentTimeMillis();
        DriverPrefs.instance().saveTrackInfo(trackInfo);
        DriverPrefs.instance().setStatus(5);
    }

    MainActivity driveToPassenger() throws IOException {
        acceptedOrder(order());
        return restore();
    }

    /** A device fix taken at the given time (ms), as the location provider hands it on. */
    void fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The navigator app the code opens, installed on the device. */
    void installNavigator() {
        ResolveInfo navigator = new ResolveInfo();
        navigator.activityInfo = new ActivityInfo();
        navigator.activityInfo.packageName = "ru.yandex.yandexnavi";
        navigator.activityInfo.name = "ru.yandex.yandexnavi.NavigatorActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP")
                .setPackage("ru.yandex.yandexnavi"), navigator);
    }


    /** The transaction as d/transaction/{id}/status answers it. */
    JsonObject transaction() throws IOException {
        return api("GET", "d/transaction/" + transactionId + "/status", null);
    }

    /** A tap on the view; the next tap is taken once the main thread has run (ButterKnife debounces). */
    void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The map marker in the slot (BaseMapActivity.CAR, FROM or TO), or null. */
    static Marker marker(MainActivity main, int slot) {
        try {
            Field markers = BaseMapActivity.class.getDeclaredField("mMarkers");
            markers.setAccessible(true);
            return ((Marker[]) markers.get(main))[slot];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }
}
