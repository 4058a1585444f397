/*
 * Central logging helper: log and err write to Logcat under PREFIX plus the tag and, when
 * LOG_TO_FILE is on, append the same line to a file on external storage through one lazily opened
 * shared BufferedWriter. Build-wide switches and API host constants sit alongside and are all
 * derived from DEBUG_MODE. Writes are buffered, so flush has to be called to push file lines to
 * disk.
 */
package im.urban.driver.utils;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Debug {

    public static final String PREFIX = "dbg:";

    /**
     * Computed once at class load; isDebug returns false, so every DEBUG_MODE choice below takes
     * its second branch.
     */
    public static final boolean DEBUG_MODE = isDebug();

    /**
     * Both branches give false, so these non-final switches start off and change only if assigned
     * at runtime.
     */
    public static boolean OFFLINE_TEST = DEBUG_MODE         ? false : false;
    public static boolean DISABLE_LOCATIONS = DEBUG_MODE    ? false : false;

    /**
     * Both branches give false here too, so the file logging guarded by LOG_TO_FILE stays off and
     * logToFile and flush do nothing.
     */
    public static final boolean LOG_TO_FILE = DEBUG_MODE             ? false : false;
    public static final boolean SHOW_DEBUG_CONTROLS = DEBUG_MODE     ? false : false;
    public static final boolean DISABLE_CRASHLYTICS = DEBUG_MODE     ? false : false;
    public static final boolean TRACK_LOCATIONS_LOCALLY = DEBUG_MODE ? false : false;
    public static final boolean NOISE_LOCATIONS = DEBUG_MODE         ? false : false;

    public static final double NOISE_PROBABILITY = 0.1;


    public static final String HOST_PRODUCTION = "http://api.example:8080/api/v1/";
    public static final String HOST_TAXI = "http://staging.example:8080/api/v1/";
    public static final String HOST_BIGDATA_8082 = "http://analytics.example:8082/api/v1/";
    public static final String HOST_BIGDATA_8083 = "http://analytics.example:8083/api/v1/";

    /**
     * The system property im.urban.driver.api overrides the base API URL; without it the
     * production host is used in either mode. The field is not final, so it can also be reassigned
     * at runtime.
     */
    public static String API_HOSTNAME = System.getProperty("im.urban.driver.api", DEBUG_MODE         ? HOST_PRODUCTION : HOST_PRODUCTION);

    private static BufferedWriter debugWriter;

    private static boolean isDebug() {
        return false;
    }

    public static void err(String tag, String s) {
        Log.e(PREFIX + tag, s);
        logToFile(tag, s, null);
    }

    /**
     * Formats once for Logcat, then passes the raw pattern and arguments on, so logToFile formats
     * again only when file logging is on.
     */
    public static void err(String tag, String s, @Nullable Object... o) {
        Log.e(PREFIX + tag, String.format(s, o));
        logToFile(tag, s, o);
    }

    /**
     * Goes to Logcat only, with a fixed message and the stack trace; this overload never reaches
     * the log file.
     */
    public static void err(String tag,Throwable err) {
        Log.e(PREFIX + tag, "Error happens!", err);
    }

    public static void log(String tag, String s) {
        Log.d(PREFIX + tag, s);
        logToFile(tag, s, null);
    }

    public static void log(String tag, String s, @Nullable Object... o) {
        Log.d(PREFIX + tag, String.format(s, o));
        logToFile(tag, s, o);
    }

    public static void flush() {
        if (LOG_TO_FILE) {
            try {
                getDebugWriter().flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Catches every exception, format errors included, so logging never throws to the caller; a
     * null argument array means s is written unformatted.
     */
    private static void logToFile(String tag, String s, Object... o) {
        try {
            if (LOG_TO_FILE) {
                if (o != null) {
                    s = String.format(s, o);
                }

                // Each entry is prefix and tag, two tabs, a colon and the message, ended with
                // CRLF.
                getDebugWriter().write(PREFIX + tag + "\t\t: " + s + "\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the file in append mode so earlier runs' lines are kept; if opening fails, the next
     * call tries again.
     */
    private static Writer getDebugWriter() {
        if (debugWriter == null) {
            try {
                File logFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/logs.txt");
                debugWriter = new BufferedWriter(new FileWriter(logFile, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hands back a no-op Writer when the file could not be opened, so callers can write and
        // flush without null checks.
        if (debugWriter == null) {
            //empty
            return new Writer() {
                @Override
                public void write(@NonNull char[] chars, int i, int i1) throws IOException {

                }

                @Override
                public void flush() throws IOException {

                }

                @Override
                public void close() throws IOException {

                }
            };
        }

        return debugWriter;
    }


}
