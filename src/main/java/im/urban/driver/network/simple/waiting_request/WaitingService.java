/*
 * Sends a wait-for-request call through a client built by ServiceGenerator and, for offline
 * debugging, supplies canned results through base-class hooks. A caller builds the service and
 * calls waitForRequest, which stores the prepared call in the inherited mCall; BaseService then
 * runs it and passes a WaitingResponseModel to the listener. The debug response cycles through
 * shared static counters, so every instance advances the same sequence.
 */
package im.urban.driver.network.simple.waiting_request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.net.HttpURLConnection;

public class WaitingService extends BaseService<WaitingResponseModel> {

    private WaitingRequestModel.IClient           mClient;
    /**
     * Counts debug offline responses across all instances; its parity decides whether a response
     * is returned at all.
     */
    private static int                            attempt  = 0;
    /**
     * Advances once per empty debug response; its parity decides whether the next returned
     * response carries a destination.
     */
    private static int                            dest  = 0;
    /**
     * No-op listener for the context-only constructor, so the base class always gets a non-null
     * listener and results are simply dropped.
     */
    private static final IResponseListener<WaitingResponseModel> EMPTY_LISTENER = new IResponseListener<WaitingResponseModel>() {
                                                                                    @Override
                                                                                    public
                                                                                            void
                                                                                            onResponse(final WaitingResponseModel data) {
                                                                                    }
                                                                                };

    public WaitingService(final Context context, @NonNull final IResponseListener<WaitingResponseModel> listener) {
        super(context, listener);
        init(context);
    }

    public WaitingService(final Context context) {
        super(context, EMPTY_LISTENER);
        init(context);
    }

    private void init(final Context context) {
        mClient = ServiceGenerator.createService(WaitingRequestModel.IClient.class, true);
        // Debug wait time inherited from BaseService, set to 5000.
        mDebugWaitTime = 5 * 1000;
    }

    public WaitingService waitForRequest(final WaitingRequestModel requestModel) {
        // Only prepares the call and keeps it in mCall; returns this so the caller can chain onto
        // it.
        mCall = mClient.waitForRequest(requestModel);
        return this;
    }

    @Override
    protected BaseResponseModel getDebugOfflineError() {
        // The debug error carries HTTP 408 with an empty message.
        return new BaseResponseModel()
                .setError(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "", null);
    }

    @Nullable
    @Override
    protected WaitingResponseModel getDebugOfflineResponse() {
        // Trace: attempt 1 returns data with a destination, attempt 2 returns null and moves dest
        // to 1, attempt 3 returns data without a destination, and attempt 4 returns null and moves
        // dest to 2, so this four-step cycle repeats.
        attempt++;
        boolean noResponse = attempt % 2 == 0;
        boolean hasDestination;
        if(noResponse) {
            dest++;
        }
        hasDestination = dest % 2 == 0;
        return noResponse ? null : new WaitingResponseModel().setData(
                123,
                "Driver Doe",
                "Passenger Roe",
                "http://www.chud.com/wp-content/uploads/2013/08/Avatar-Wallpaper-Neytiri7.jpg",
                "5550100",
                4.95,
                365,
                "Sample Street 1, Sampletown",
                new LatLng(51.515592, 31.273811),
                hasDestination ? new LatLng(51.508906, 31.330889) : null,
                true);
    }
}
