package im.urban.driver;

import static org.robolectric.Shadows.shadowOf;

/**
 * DriverApp as Robolectric creates it for the tests and the host (it takes Test + the manifest's
 * application class): a device without the Play services app, where binding to its advertising-id
 * service fails at once instead of waiting forever for a connection.
 */
public class TestDriverApp extends DriverApp {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
