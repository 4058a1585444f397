/*
 * Callback that receives a chosen address as two text parts plus its map coordinates.
 */
package im.urban.driver.fragments.dialogs;

import com.google.android.gms.maps.model.LatLng;

public interface IAddressListener {
    void onAddressResults(String address1, String address2, LatLng latLng);
}
