/*
 * Describes the driver registration call: a Retrofit interface that POSTs to d/register, and the
 * JSON body it sends with full_name, email, phone and promo. The caller builds the body through
 * the constructor and hands it to IClient.registration, which yields a RegistrationResponseModel.
 */
package im.urban.driver.network.simple.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class RegistrationRequestModel {

    public interface IClient {

        boolean needToken = false;



        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("d/register")
        Call<RegistrationResponseModel> registration(@Body RegistrationRequestModel requestBody);
    }

    @Expose
    @SerializedName("full_name")
    private String mFullName;

    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("phone")
    private String mPhone;

    @Expose
    @SerializedName("promo")
    private String mPromo;

    /**
     * Arguments come in email, phone, name, promo order, which is not the field order; swapping
     * two strings still compiles but sends them under the wrong JSON keys.
     */
    public RegistrationRequestModel(String driverEmail, String driverPhone, String driverName, String promo) {
        mEmail = driverEmail;
        mPhone = driverPhone;
        mFullName = driverName;
        mPromo = promo;
    }
}
