/*
 * Describes the SMS request call: a Retrofit interface that POSTs to d/request-sms with a JSON
 * body of one field. That field holds the number set through setNumber and is sent under the key
 * driver_id.
 */
package im.urban.driver.network.simple.request_sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SmsRequestModel {

    public interface IClient {

        boolean needToken = false;



        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/request-sms")
        Call<SmsResponseModel> requestSms(@Body SmsRequestModel requestBody);
    }

    @Expose
    @SerializedName("driver_id")
    private String mNumber;

    /**
     * Returns this so the body can be built and passed to requestSms in one expression.
     */
    public SmsRequestModel setNumber(String number) {
        mNumber = number;
        return this;
    }
}
