/*
 * Prepares a Retrofit request for the pickup-zone list at d/pickup-zones and lets BaseService
 * handle it, typed as a list of PickupZoneResponseModel. getPickupZones only stores the Call in
 * the inherited mCall field and returns the same instance, and nothing here sends it.
 * getDebugOfflineResponse overrides a BaseService hook with one zone built in memory.
 */
package im.urban.driver.network.simple.pickup_zones;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class PickupZoneService extends BaseService<List<PickupZoneResponseModel>> {

    /**
     * Built once per service instance by ServiceGenerator from the IClient annotations below.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public PickupZoneService(Context context, IResponseListener<List<PickupZoneResponseModel>> listener) {
        super(context, listener);
    }

    public PickupZoneService getPickupZones() {
        mCall = mClient.getPickupZones();
        return this;
    }

    @SuppressWarnings("unused")
    @Nullable
    @Override
    protected List<PickupZoneResponseModel> getDebugOfflineResponse() {
        // Four corner points with ids 1 to 4 are wrapped into one zone with id 1 and koeff 1.0,
        // returned as a one-element list.
        List<PickupZoneResponseModel.ZonePoint> zonePoints = new ArrayList<>();
        zonePoints.add(new PickupZoneResponseModel.ZonePoint(1, 51.513183, 31.274145));
        zonePoints.add(new PickupZoneResponseModel.ZonePoint(2, 51.526124, 31.269301));
        zonePoints.add(new PickupZoneResponseModel.ZonePoint(3, 51.531130, 31.286617));
        zonePoints.add(new PickupZoneResponseModel.ZonePoint(4, 51.522838, 31.292399));

        PickupZoneResponseModel responseModel = new PickupZoneResponseModel();
        responseModel.setDescription("asd dsa");
        responseModel.setKoeff(1.0);
        responseModel.setId(1);
        responseModel.setZonePoints(zonePoints);

        List<PickupZoneResponseModel> responseModels = new ArrayList<>();
        responseModels.add(responseModel);
        return responseModels;
    }

    public interface IClient {

        @GET("d/pickup-zones")
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        Call<List<PickupZoneResponseModel>> getPickupZones();

        /**
         * As an interface field this constant is implicitly public, static and final.
         */
        boolean needToken = true;
    }
}
