/*
 * Contract for an activity that owns a GoogleApiClient and passes location results to extra
 * listeners. The two identity constants are bit flags that are OR-ed into a response's mask.
 */
package im.urban.driver.activities;

import com.google.android.gms.common.api.GoogleApiClient;

import im.urban.driver.activities.layers.BaseLocationActivity;
import im.urban.driver.utils.functional.IConsumer;

public interface IGoogleApiClientHolder {
    int IDENTITY_START = 1;
    int IDENTITY_SHADOW = 2;

    void registerLocationListener(IConsumer<BaseLocationActivity.LocationResponse> l);

    void unregisterLocationListener(IConsumer<BaseLocationActivity.LocationResponse> l);

    GoogleApiClient getGoogleClient();
}
