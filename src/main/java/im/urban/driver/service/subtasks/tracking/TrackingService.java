/*
 * Holds one lazily created service that switches the location tracker on and off. It uses
 * DebugTrackingImpl when Debug.DISABLE_LOCATIONS is set and RealTrackingImpl otherwise. publish
 * must be called before start for its flag to reach startTracking.
 */
package im.urban.driver.service.subtasks.tracking;

import android.content.Context;

import im.urban.driver.service.subtasks.IService;
import im.urban.driver.utils.Debug;

public class TrackingService implements IService {

    private static TrackingService instance;

    private ITracking mLocationTracking = Debug.DISABLE_LOCATIONS ? new DebugTrackingImpl() : new RealTrackingImpl();
    private boolean mActive = false, mPublish = false;

    private TrackingService() {
    }

    public static TrackingService getInstance() {
        if (instance == null) {
            instance = new TrackingService();
        }

        return instance;
    }

    public TrackingService publish(boolean publish) {
        mPublish = publish;
        return this;
    }

    @Override
    public void onInit(Context context) {
    }

    @Override
    public boolean isStarted() {
        return mActive;
    }

    @Override
    public void start() {
        mActive = true;
        // The boolean result is ignored, so isStarted reports true even when tracking could not
        // begin for lack of permission.
        mLocationTracking.startTracking(mPublish);
    }

    @Override
    public void stop() {
        mActive = false;
        mLocationTracking.stopTracking();
    }
}
