/*
 * Process-wide singleton that answers connectivity questions from the Android ConnectivityManager
 * and passes whatever data is given to notifyObservers on to its observers. hasConnection and
 * isConnectedToWifi read the active network. getNetworkSpeedClass maps the network type and mobile
 * subtype onto the UNKNOWN, LOW, FAST and VERY_FAST levels. The manager is fetched lazily through
 * the application context held by the singleton.
 */
package im.urban.driver.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import im.urban.driver.DriverApp;

import java.util.Observable;

public class NetStatus extends Observable {
    /**
     * Speed levels returned by getNetworkSpeedClass; a larger value means a faster link.
     */
    public static final int UNKNOWN = 0;
    public static final int LOW = 1;
    public static final int FAST = 2;
    public static final int VERY_FAST = 3;

    private static NetStatus netStatus;

    private Context mContext;
    private ConnectivityManager mManager;

    private NetStatus() {
    }

    /**
     * Double-checked creation under the class lock. Every call, not only the first, refreshes the
     * context from DriverApp.getContext(), and that context must be available before getManager
     * first runs.
     */
    public static NetStatus instance() {
        if (netStatus == null) {
            synchronized (NetStatus.class) {
                if (netStatus == null) {
                    netStatus = new NetStatus();
                }
            }
        }

        netStatus.mContext = DriverApp.getContext();

        return netStatus;
    }

    @Override
    public void notifyObservers(Object data) {
        // java.util.Observable delivers nothing unless the changed flag is set, so it is set on
        // each call to make every notification reach observers.
        setChanged();
        super.notifyObservers(data);
    }

    public boolean hasConnection() {
        NetworkInfo networkInfo = getManager().getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public boolean isConnectedToWifi() {
        NetworkInfo networkInfo = getManager().getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public int getNetworkSpeedClass() {
        // No active network, a type other than Wi-Fi or mobile, or an unrecognised mobile subtype
        // all give UNKNOWN. For example, an LTE mobile link gives VERY_FAST and EDGE gives LOW.
        int netSpeedClass = UNKNOWN;
        NetworkInfo networkInfo = getManager().getActiveNetworkInfo();
        if (networkInfo == null) {
            return netSpeedClass;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netSpeedClass = VERY_FAST; // WIFI
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netSpeedClass = LOW;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netSpeedClass = FAST;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netSpeedClass = VERY_FAST;
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    netSpeedClass = UNKNOWN;
                    break;
            }
        }

        return netSpeedClass;
    }

    /**
     * Cached after the first lookup, so later context refreshes in instance() do not change the
     * manager in use.
     */
    private ConnectivityManager getManager() {
        if (mManager == null) {
            mManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mManager;
    }
}
