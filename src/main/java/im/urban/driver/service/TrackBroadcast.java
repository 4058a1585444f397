package im.urban.driver.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import im.urban.driver.DriverApp;

/**
 * Base for receivers of the tracked location. Its static helper sends a location to the map's
 * debug track.
 */
public abstract class TrackBroadcast extends BroadcastReceiver {

    /**
     * Sends the location as a local "im.urban.driver.dbg_track" broadcast. BaseMapActivity draws
     * it as a circle whose colour follows the type: 0 accepted fix, 1 filtered fix, 2 sent fix.
     */
    public static void sendDebugLocation(Location location, int type) {
        Intent intent = new Intent("im.urban.driver.dbg_track");
        intent.putExtra("dbg_lat", location.getLatitude());
        intent.putExtra("dbg_long", location.getLongitude());
        intent.putExtra("dbg_type", type);
        LocalBroadcastManager.getInstance(DriverApp.getContext()).sendBroadcast(intent);
    }
}
