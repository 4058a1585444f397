package im.urban.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.CardGateway;
import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.utils.Debug;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against a fresh backend replacement per test, and does the parts a
 * phone does that Robolectric leaves out: started services are run, time passes while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    protected Application app;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

    protected CardGateway gateway() {
        return new CardGateway();
    }

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0, gateway());
        Debug.API_HOSTNAME = backend.apiUrl();
        System.setProperty("im.urban.driver.gateway", backend.gatewayUrl());
        ServiceGenerator.clearCache();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopAll() throws Exception {
        AppServiceCalls.shutdown(app);
        runServices();
        for (ActivityController<? extends Activity> controller : mActivities) {
            if (!controller.get().isDestroyed()) {
                quietly(controller::pause);
                quietly(controller::stop);
                quietly(controller::destroy);
            }
        }
        for (ServiceController<? extends Service> controller : mServices.values()) {
            controller.destroy();
        }
        // The app's tasks retry without pause while the server cannot be reached, as on a phone
        // that lost its server; they end once the server has answered them.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && tasks.getActiveCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        // the app keeps these singletons for its process; every test starts a new process
        for (String name : new String[]{"im.urban.driver.preferences.DriverPrefs#instance",
                "im.urban.driver.Activities#instance",
                "im.urban.driver.notifications.NotificationsManager#instance",
                "im.urban.driver.network.NetStatus#netStatus",
                "im.urban.driver.service.subtasks.check_status.CheckStatusService#instance",
                "im.urban.driver.service.subtasks.tracking.LocationSender#instance",
                "im.urban.driver.service.subtasks.tracking.TrackingService#instance",
                "im.urban.driver.service.subtasks.longpool.LongPoolService#instance",
                "android.support.v4.content.LocalBroadcastManager#mInstance"}) {
            String[] parts = name.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // and FileProvider the folders of the first test that asked it for a file's URI
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void quietly(Runnable lifecycleStep) {
        try {
            lifecycleStep.run();
        } catch (RuntimeException ignored) {
            // the activity has already left that state
        }
    }

    /** Starts an activity as the system would: created, started, resumed and shown. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mActivities.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    /** Runs the services that the app started since the last call. */
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // for another app (a library asking Play Services), not installed here
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = mServices.get(name);
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                if (controller != null) {
                    controller.destroy();
                }
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
                mServices.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Runs what is due on the main thread and the app's services. */
    protected void idle() {
        try {
            runServices();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass (in 50 ms steps of the app's clock and of real time) until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A device fix, as the location provider hands it on. */
    protected void moveDeviceTo(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** A registered driver whose sign-in and PIN are done, as LoginActivity leaves them. */
    protected String signedInDriver() {
        String id = backend.registerDriver("Test Driver", "driver" + System.nanoTime() + "@example.com", "380501234567");
        backend.requestSms(id);
        DriverPrefs.instance().saveToken(backend.login(id, backend.lastSmsCode(id)).get("access_token").getAsString());
        DriverPrefs.instance().savePin("1234");
        DriverPrefs.instance().setPinExpireTime(System.currentTimeMillis());
        ServiceGenerator.clearCache();
        return id;
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
    }

    /** Hands an intent to a running activity, as the system does for a singleTop activity on top. */
    protected void deliverNewIntent(Activity activity, Intent intent) {
        controllerOf(activity).newIntent(intent);
        idle();
    }

    /** Opens the drawer of the main screen and taps the item with this title, as the user does. */
    protected void openDrawerItem(Activity main, int titleRes) {
        main.findViewById(R.id.drawer_container).performClick();
        idle();
        android.widget.ListView menu = main.findViewById(R.id.lst_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((im.urban.driver.adapters.MenuAdapter.MenuItem) menu.getItemAtPosition(i)).getId() == titleRes) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        fail("no drawer item " + main.getString(titleRes));
    }

    /** MainActivity of the signed-in driver, once it shows the first screen with the driver's profile. */
    protected im.urban.driver.activities.MainActivity mainScreen() {
        im.urban.driver.activities.MainActivity main = launch(im.urban.driver.activities.MainActivity.class, new Intent());
        waitUntil("the main screen with the profile", () -> DriverPrefs.instance().getProfileData().get() != null
                && main.findViewById(R.id.drawer_container).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The controller of an activity started with launch() or follow(), to move it through its lifecycle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<? extends Activity> controller : mActivities) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not started with launch()");
    }

    /** A call the driver's app (or another device of the driver) makes with the saved token. */
    protected JsonObject api(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.apiUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + DriverPrefs.instance().getToken());
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 300 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String answer = scanner.hasNext() ? scanner.next() : "{}";
            if (code >= 300) {
                throw new IOException(method + " " + path + ": " + code + " " + answer);
            }
            return answer.startsWith("{") ? new JsonParser().parse(answer).getAsJsonObject() : new JsonObject();
        }
    }
}
