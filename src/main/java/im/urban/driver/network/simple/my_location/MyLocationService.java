/*
 * Reports the device location to the server through MyLocationRequestModel.IClient, giving an
 * empty response model for the debug offline hook. sendLocation prepares the call into the
 * inherited mCall and returns this for chaining.
 */
package im.urban.driver.network.simple.my_location;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

public class MyLocationService extends BaseService<MyLocationResponseModel> {

	/**
	 * This service passes false to createService, where the other services here pass true.
	 */
	private MyLocationRequestModel.IClient mClient =
			ServiceGenerator.createService(MyLocationRequestModel.IClient.class, false);

	public MyLocationService(Context context, @NonNull IResponseListener<MyLocationResponseModel> responseListener) {
		super(context, responseListener);
	}

	@Override
	@Nullable
	protected MyLocationResponseModel getDebugOfflineResponse() {
		// An empty model, since the location reply declares no fields of its own.
		return new MyLocationResponseModel();
	}

	/**
	 * Contacting system to update "my" location
	 *
	 * @param myLocationRequestModel current coordinates of the device
	 * @return this
	 */
	public MyLocationService sendLocation(MyLocationRequestModel myLocationRequestModel) {
		// The model is sent as the request body, so its coordinates must be set before this call.
		mCall = mClient.sendLocation(myLocationRequestModel);
		return this;
	}
}
