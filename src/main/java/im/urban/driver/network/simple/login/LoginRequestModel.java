/*
 * Carries login credentials in the JSON shape the server expects and declares the Retrofit
 * interface that POSTs them to login. The code is serialized as "password" and the number as
 * "username".
 */
package im.urban.driver.network.simple.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class LoginRequestModel {
	/**
	 * The code goes out under the JSON key "password".
	 */
	@Expose
	@SerializedName("password")
	private String mCode;
	/**
	 * The number goes out under the JSON key "username".
	 */
	@Expose
	@SerializedName("username")
	private String mNumber;

	/**
	 * Setters return this, so a request can be built in one chain, e.g. new
	 * LoginRequestModel().setCode(c).setNumber(n).
	 */
	public LoginRequestModel setCode(String code) {
		mCode = code;
		return this;
	}

	public LoginRequestModel setNumber(String number) {
		mNumber = number;
		return this;
	}

	public String getCode() {
		return mCode;
	}

	public String getNumber() {
		return mNumber;
	}

	@Override
	public String toString() {
		return "LoginRequestModel{" +
				"mCode='" + mCode + '\'' +
				", mNumber='" + mNumber + '\'' +
				'}';
	}

	/**
	 * LoginService creates its client from this interface, so it lives beside the body type it
	 * sends.
	 */
	public interface IClient {
		boolean needToken = false;

		@Headers({
				"Content-Type: application/json",
				"Accept: application/json"
		})
		@POST("login")
		Call<LoginResponseModel> login(@Body LoginRequestModel data);
	}
}
