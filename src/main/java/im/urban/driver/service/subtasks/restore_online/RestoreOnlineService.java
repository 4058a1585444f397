/*
 * Periodically triggers a server request that restores the driver's status while the service is
 * active. Each timer period fires one asynchronous request. The timer is started again only from
 * the response callback, so the next check waits for the previous response and checks never
 * overlap.
 */
package im.urban.driver.service.subtasks.restore_online;

import android.content.Context;

import im.urban.driver.async.TaskService;
import im.urban.driver.network.complex.CommonServices;
import im.urban.driver.service.subtasks.IService;
import im.urban.driver.utils.InfiniteTimer;

/**
 * Сервис для проверки с сервера статуса водителя
 */
@Deprecated
public class RestoreOnlineService implements IService {

    /**
     * Delay between status checks, 20 000 ms.
     */
    public static final long RESTORE_STATUS_PERIOD = 20 * 1000;

    private static RestoreOnlineService instance;

    private RestoreOnlineService() {
    }

    public static RestoreOnlineService getInstance() {
        if (instance == null) {
            instance = new RestoreOnlineService();
        }

        return instance;
    }

    Context mContext;

    @Override
    public boolean isStarted() {
        return mActive;
    }

    @Override
    public void onInit(Context context) {
        mContext = context;
    }

    @Override
    public void start() {
        // Cancelling before starting makes a repeated start begin a fresh period instead of
        // leaving an earlier countdown running.
        mStatusListeningTimer.cancel();
        mActive = true;
        mStatusListeningTimer.start();
    }

    @Override
    public void stop() {
        mActive = false;
        mStatusListeningTimer.cancel();
    }

    private boolean mActive = false;

    InfiniteTimer mStatusListeningTimer = new InfiniteTimer(RESTORE_STATUS_PERIOD) {
        @Override
        public boolean onPeriod() {
            TaskService<Boolean> service = CommonServices.createRestoreStatusService(
                    mContext,
                    res -> {
                        // A stop that arrives while the request is in flight sets mActive false,
                        // so the timer is not restarted and the cycle ends.
                        if (mActive) {
                            mStatusListeningTimer.start();
                        }
                    }
            );

            service.doAsyncRequest();
            return false;
        }
    };
}
