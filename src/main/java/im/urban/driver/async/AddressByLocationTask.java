/*
 * Background task that turns the first LatLng it is given into a display string. If no geocoder is
 * available it uses the formatted coordinates. Otherwise it looks up one address. When that
 * address lies within MAX_DISTANCE of the location stored in DriverPrefs, it uses a short street
 * and house form; otherwise it joins all the address lines. It returns null when there is no
 * input, no result or any exception.
 */
package im.urban.driver.async;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.map.MapUtils;

import java.util.List;

public class AddressByLocationTask extends AsyncTask<LatLng, Void, String> {

    public static final String TAG = AddressByLocationTask.class.getSimpleName();
    /**
     * Threshold compared against MapUtils.distance between the found address and the stored own
     * location.
     */
    public static final float MAX_DISTANCE = 100f;

    @Override
    protected String doInBackground(LatLng... params) {
        String addr;
        if (params.length < 1) {
            Debug.err(TAG, "No input data");
            addr = null;
        } else {
            LatLng latLng = params[0];
            // With no geocoder backend on the device, the coordinates are shown instead of a
            // lookup.
            if (!Geocoder.isPresent()) {
                addr = makeLatLongStr(latLng);
            } else {
                Geocoder geocoder = new Geocoder(DriverApp.getContext());
                try {
                    // Asks for at most one result, so only the best match is used.
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

                    if (addresses.size() > 0) {
                        final Address addr0 = addresses.get(0);
                        final LatLng myLocation = DriverPrefs.instance().getMyLocation();
                        // The distance is measured from the geocoder's own point for the address
                        // to the stored location, not from the input point.
                        if (MapUtils.distance(new LatLng(addr0.getLatitude(), addr0.getLongitude()), myLocation, null) < MAX_DISTANCE) {
                            addr = makeShortName(addr0);
                        } else {
                            addr = makeFullName(addr0);
                        }
                        // Both name builders can return null, when the street or house is missing
                        // or there are no address lines, so the address's coordinates are used
                        // instead.
                        if (addr == null) {
                            addr = makeLatLongStr(new LatLng(addr0.getLatitude(), addr0.getLongitude()));
                        }
                    } else {
                        addr = null;
                    }
                } catch (Exception ex) {
                    // Any failure in the lookup or in building the name is logged and yields null.
                    Debug.err(TAG, ex);
                    addr = null;
                }
            }
        }
        return addr;
    }

    @Nullable
    private static String makeShortName(Address addr) {
        // Needs both the street and the house number: "Main St" and "5" give "Main St, 5"; if
        // either is empty the result is null.
        return TextUtils.isEmpty(addr.getThoroughfare()) || TextUtils.isEmpty(addr.getSubThoroughfare()) ? null
                : addr.getThoroughfare() + ", " + addr.getSubThoroughfare();
    }

    @Nullable
    private static String makeFullName(Address addr) {
        String resStr = "";
        // index of the last address line, -1 if there are none
        final int cnt = addr.getMaxAddressLineIndex();
        // With lines "A" and "B", cnt is 1 and the result is "A. B"; with no lines, cnt is -1 and
        // the result is null.
        if (cnt >= 0) {
            for (int i = 0; i <= cnt; i++) {
                resStr += addr.getAddressLine(i);
                if (i < cnt)
                    resStr += ". ";
            }
        } else
            resStr = null;
        return resStr;
    }

    private static String makeLatLongStr(LatLng latLng) {
        // Formats latitude and longitude into the location_data string resource.
        return DriverApp.getContext().getString(R.string.location_data, latLng.latitude, latLng.longitude);
    }
}
