/*
 * One service serves three car-catalogue lookups that all return a list of CarInfoResponseModel:
 * brands, models by numeric brand id, and models by brand name. Each selector overwrites both
 * mCall and the debug supplier, so the last selector called decides which request and which canned
 * list are used. One of them must run before the request or getDebugOfflineResponse.
 */
package im.urban.driver.network.simple.car_info;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.utils.functional.ISupplier;
import im.urban.driver.utils.functional.Stream;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class CarInfoService extends BaseService<List<CarInfoResponseModel>> {
    private IBrandClient mBrandClient = ServiceGenerator.createService(IBrandClient.class, true);
    private IModelClient mModelClient = ServiceGenerator.createService(IModelClient.class, true);
    private IModelByBrandClient mModelByBrandClient = ServiceGenerator.createService(IModelByBrandClient.class, true);

    /**
     * Null until a selector runs. It pairs the chosen endpoint with its matching canned list.
     */
    private ISupplier<List<CarInfoResponseModel>> mCurrentDbgResponse;

    public CarInfoService(Context context, IResponseListener<List<CarInfoResponseModel>> listener) {
        super(context, listener);
    }

    public CarInfoService getBrands() {
        mCall = mBrandClient.getBrands();
        mCurrentDbgResponse = DEBUG_BRANDS;
        return this;
    }

    /**
     * The int is boxed to Integer for the path, so getModels(5) requests d/car-models/5.
     */
    public CarInfoService getModels(int brandId) {
        mCall = mModelClient.getModels(brandId);
        mCurrentDbgResponse = DEBUG_MODELS;
        return this;
    }

    /**
     * Retrofit encodes the name as a path segment, so getModelsByBrand("BMW") requests
     * d/car-models-by-name/BMW.
     */
    public CarInfoService getModelsByBrand(String brand) {
        mCall = mModelByBrandClient.getModels(brand);
        mCurrentDbgResponse = DEBUG_MODELS_BY_BRANDS;
        return this;
    }

    @Override
    protected @Nullable
    List<CarInfoResponseModel> getDebugOfflineResponse() {
        // Calls get() on the stored supplier, so each call runs the lambda again and builds a new
        // Stream instead of returning a shared list.
        return mCurrentDbgResponse.get();
    }

    /**
     * Three brands with ids 1 to 3. The list is built only when get() is called, not when the
     * service is constructed.
     */
    private final ISupplier<List<CarInfoResponseModel>> DEBUG_BRANDS = () ->
            new Stream<CarInfoResponseModel>(null).add(new CarInfoResponseModel(1, "Brand 1"))
                    .add(new CarInfoResponseModel(2, "Brand 2"))
                    .add(new CarInfoResponseModel(3, "Brand 3"))
                    .asList();

    /**
     * Four models with ids 1 to 4, one more than DEBUG_MODELS_BY_BRANDS.
     */
    private final ISupplier<List<CarInfoResponseModel>> DEBUG_MODELS = () ->
            new Stream<CarInfoResponseModel>(null).add(new CarInfoResponseModel(1, "Model 1"))
                    .add(new CarInfoResponseModel(2, "Model 2"))
                    .add(new CarInfoResponseModel(3, "Model 3"))
                    .add(new CarInfoResponseModel(4, "Model 4"))
                    .asList();

    private final ISupplier<List<CarInfoResponseModel>> DEBUG_MODELS_BY_BRANDS = () ->
            new Stream<CarInfoResponseModel>(null).add(new CarInfoResponseModel(1, "Model 1"))
                    .add(new CarInfoResponseModel(2, "Model 2"))
                    .add(new CarInfoResponseModel(3, "Model 3"))
                    .asList();

    public interface IBrandClient {
        boolean needToken = true;

        @GET("d/car-brands") @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<List<CarInfoResponseModel>> getBrands();
    }

    public interface IModelClient {
        boolean needToken = true;

        @GET("d/car-models/{brand_id}") @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<List<CarInfoResponseModel>> getModels(@Path("brand_id") Integer brandId);
    }

    public interface IModelByBrandClient {
        boolean needToken = true;

        /**
         * @param brandName example: BMW
         */
        @GET("d/car-models-by-name/{brand_name}") @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<List<CarInfoResponseModel>> getModels(@Path("brand_name") String brandName);
    }
}
