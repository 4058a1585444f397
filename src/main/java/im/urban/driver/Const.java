/*
 * Collects shared keys, periods, limits, locale and time zones, and maps numeric driver statuses
 * to names.
 */
package im.urban.driver;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Const {
    public static final String SERVER = "server";

    public static final String DRIVER_STATUS = "status";

    public static final String GIT_SHA = "git_SHA";
    public static final int CHECK_TRANSACTION_STATUS_PERIOD = 3;
    public static final String REQUEST_ID = "request_id";

    public static final String TRANSACTION_ID = "transaction_id";
    public static final int TRACK_LOCATION_PERIOD = 3;
    public static final float LOCATION_MIN_DISTANCE = 20;
    public static final long MAX_PHOTO_SIZE = 1_100;
    public static final float MAX_SEND_LOCATION_PERIOD = 45;
    /**
     * Thirty minutes expressed in milliseconds, which is 1,800,000.
     */
    public static final long PIN_LIFETIME = TimeUnit.MINUTES.toMillis(30);
    /**
     * Input and output both use the "gmt" ID, so times are parsed and formatted in the same zone.
     */
    public static final TimeZone INPUT_TIMEZONE = TimeZone.getTimeZone("gmt");
    public static final TimeZone OUTPUT_TIMEZONE = TimeZone.getTimeZone("gmt");
    public static final Locale DEF_LOCALE = Locale.ENGLISH;
    public static final int WAITING_REQUEST_RESTART = 15000;
    public static final double MAX_VELOCITY = 100;
    public static final int ACCEPT_TIME = 15000;
    @Deprecated
    public static final int LONG_POOL_AUTORESTART = 28000;

    /**
     * Codes 0 to 7 map to their names, for example 3 to "PICKUP"; any other value, including
     * negatives, gives "UNKNOWN".
     */
    public static String getStatusStr(int driverStatus) {
        String result;
        switch (driverStatus) {
            case 0: result = "OFFLINE"; break;
            case 1: result = "ONLINE"; break;
            case 2: result = "ON_ROUTE"; break;
            case 3: result = "PICKUP"; break;
            case 4: result = "ADD_DEST"; break;
            case 5: result = "ON_THE_WAY"; break;
            case 6: result = "END"; break;
            case 7: result = "RECEIPT"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
}
