/*
 * Describes the start call: a Retrofit interface that POSTs to d/start with a JSON body of
 * latitude and longitude, sent under lat and long and set together through setLatLong.
 */
package im.urban.driver.network.simple.start;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Start body with the driver's position.
 */
public class StartRequestModel {

    public interface IClient {

        /**
         * StartService passes this flag to ServiceGenerator.createService when it builds the
         * client.
         */
        boolean needToken = true;



        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/start")
        Call<StartResponseModel> start(@Body StartRequestModel requestBody);
    }

    /**
     * Primitive doubles default to 0.0, so a body sent without setLatLong carries 0,0 instead of
     * leaving the keys out.
     */
    @Expose
    @SerializedName("lat")
    private double mLat;

    @Expose
    @SerializedName("long")
    private double mLong;

    public StartRequestModel setLatLong(double lat, double lon) {
        mLat = lat;
        mLong = lon;
        return this;
    }
}
