/*
 * Fetches the list of available car colors with a GET to d/car-colors and supplies an eight-item
 * list for the base class's debug offline hook. getColors only builds the Retrofit call and stores
 * it in the inherited mCall; BaseService, which receives the listener through the constructor,
 * decides how and when that call is used.
 */
package im.urban.driver.network.simple.colors_get;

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

public class ColorsService extends BaseService<List<CarColorModel>> {

    /**
     * Retrofit implementation of IClient, created once per service instance when the field
     * initializer runs.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public ColorsService(Context context, IResponseListener<List<CarColorModel>> responseListener) {
        super(context, responseListener);

    }

    @Override
    @Nullable
    protected List<CarColorModel> getDebugOfflineResponse() {
        // Builds a new list on every call: eight entries with ids 1 through 8, each name ending in
        // "offline".
        List<CarColorModel> carColorModels = new ArrayList<>();
        carColorModels.add(new CarColorModel(1, "Red offline"));
        carColorModels.add(new CarColorModel(2, "Green offline"));
        carColorModels.add(new CarColorModel(3, "Blue offline"));
        carColorModels.add(new CarColorModel(4, "Yellow offline"));
        carColorModels.add(new CarColorModel(5, "Magenta offline"));
        carColorModels.add(new CarColorModel(6, "Violet offline"));
        carColorModels.add(new CarColorModel(7, "Black offline"));
        carColorModels.add(new CarColorModel(8, "White offline"));
        return carColorModels;
    }

    /**
     * Requests the list of available car colors from the server
     *
     * @return this
     */
    public ColorsService getColors() {
        // Nothing is sent here; the call is only prepared and replaces any earlier one held in
        // mCall.
        mCall = mClient.getColors();
        return this;
    }

    public interface IClient {

        boolean needToken = false;

        @GET("d/car-colors")
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        Call<List<CarColorModel>> getColors();
    }
}
