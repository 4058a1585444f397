/*
 * Describes the resend-SMS call: a Retrofit interface that POSTs to d/resend-sms with a body
 * holding the number under driver_id. It has the same shape as SmsRequestModel, and its reply is
 * the shared SmsResponseModel.
 */
package im.urban.driver.network.simple.resend_sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.simple.request_sms.SmsResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SmsResendRequestModel {

    public interface IClient {

        boolean needToken = false;



        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/resend-sms")
        Call<SmsResponseModel> requestSms(@Body SmsResendRequestModel requestBody);
    }

    @Expose
    @SerializedName("driver_id")
    private String mNumber;

    /**
     * Returns this so the body can be built inline.
     */
    public SmsResendRequestModel setNumber(String number) {
        mNumber = number;
        return this;
    }
}
