/*
 * Request body carrying a pair of coordinates, serialized by Gson under the keys lat and long,
 * plus the Retrofit interface that POSTs it to d/waiting-request and maps the reply to
 * WaitingResponseModel.
 */
package im.urban.driver.network.simple.waiting_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class WaitingRequestModel {
    @Expose
    @SerializedName("long")
    private double mLong;

    @Expose
    @SerializedName("lat")
    private double mLat;

    /**
     * Latitude comes first, unlike the field order. Both values stay 0.0 if this is never called,
     * and it returns this so the call can be chained.
     */
    public WaitingRequestModel setLatLong(double lat, double lon) {
        mLat = lat;
        mLong = lon;
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        @POST("d/waiting-request")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<WaitingResponseModel> waitForRequest(@Body WaitingRequestModel model);
    }
}
