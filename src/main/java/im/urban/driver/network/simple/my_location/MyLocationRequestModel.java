/*
 * Carries the device's coordinates as JSON lat and long and declares the Retrofit interface that
 * POSTs them to d/my-location.
 */
package im.urban.driver.network.simple.my_location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MyLocationRequestModel {
	@Expose
	@SerializedName("lat")
	private double mLat;
	/**
	 * Serialized under the JSON key "long".
	 */
	@Expose
	@SerializedName("long")
	private double mLong;

	/**
	 * Both values are set together and nothing checks them against coordinate ranges.
	 */
	public MyLocationRequestModel setLatLong(double lat, double lon) {
		mLat = lat;
		mLong = lon;
		return this;
	}

	public interface IClient {

		boolean needToken = true;

		@Headers({
				"Content-Type: application/json",
				"Accept: application/json"
		})
		@POST("d/my-location")
		Call<MyLocationResponseModel> sendLocation(
				@Body MyLocationRequestModel myLocationRequestModel);
	}

}
