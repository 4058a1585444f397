/*
 * Request body and Retrofit interface for posting a push registration id as JSON to
 * d/android/notifications/push-token, with mRegId written by Gson under the name reg_id.
 */
package im.urban.driver.network.simple.push_token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Push Token Simple Service
 */
public class PushTokenRequestModel {
    @Expose
    @SerializedName("reg_id")
    public String mRegId;

    public interface IClient {
        boolean needToken = true;

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/android/notifications/push-token")
        Call<PushTokenResponseModel> pushToken(@Body PushTokenRequestModel pushTokenRequestModel);

        //Request {
        //  "reg_id":"1111"
        //}
    }
}
