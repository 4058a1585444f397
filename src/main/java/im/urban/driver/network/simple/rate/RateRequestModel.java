/*
 * Rating request for d/rate/{transaction_id}: the integer rate is sent in a JSON body as "rate",
 * while the transaction id travels in the URL path.
 */
package im.urban.driver.network.simple.rate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Rate Simple Service
 */
public class RateRequestModel {
    @Expose
    @SerializedName("rate")
    public int rate;

    /**
     * Returns this so a model can be built inline, e.g. new RateRequestModel().setRate(5).
     */
    public RateRequestModel setRate(int rate) {
        this.rate = rate;
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/rate/{transaction_id}")
        Call<RateResponseModel> rate(@Path("transaction_id") String transactionId, @Body RateRequestModel rateRequestModel);

        //{
        //    "rate": 1
        //}
    }
}
