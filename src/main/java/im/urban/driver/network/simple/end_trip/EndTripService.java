/*
 * Ends a trip by POSTing to d/end-the-trip/{transaction_id}, giving the debug offline hook an
 * empty EndTripResponseModel. endTrip only prepares the Retrofit call and stores it in the
 * inherited mCall, returning this so the caller can chain on the same service.
 */
package im.urban.driver.network.simple.end_trip;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class EndTripService extends BaseService<EndTripResponseModel> {

	private IClient mClient = ServiceGenerator.createService(IClient.class, true);

	public EndTripService(Context context, IResponseListener<EndTripResponseModel> responseListener) {
		super(context, responseListener);

	}

	@Override
	@Nullable
	protected EndTripResponseModel getDebugOfflineResponse() {
		// A fresh empty model, so every field is whatever BaseResponseModel leaves by default.
		return new EndTripResponseModel();
	}

	/**
	 * API to end the trip.
	 *
	 * @param transactionId - ID of the trip's transaction
	 */
	public EndTripService endTrip(String transactionId) {
		// Retrofit fills the transaction id into the {transaction_id} path segment and rejects a
		// null value when it builds the request.
		mCall = mClient.endTrip(transactionId);
		return this;
	}

	public interface IClient {
		boolean needToken = true;

		@POST("d/end-the-trip/{transaction_id}")
		@Headers({
				"Content-Type: application/json",
				"Accept: application/json"
		})
		Call<EndTripResponseModel> endTrip(@Path("transaction_id") String transactionId);
	}
}
