/*
 * Polls the driver's own status with a GET to d/my-status and parses it into
 * MyStatusResponseModel. myStatus prepares the call into the inherited mCall, and the debug
 * offline hook returns a model that is online with fixed request and transaction ids.
 */
package im.urban.driver.network.simple.my_status;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class MyStatusService extends BaseService<MyStatusResponseModel> {

	private IClient mClient = ServiceGenerator.createService(IClient.class, true);

	public MyStatusService(Context context, IResponseListener<MyStatusResponseModel> responseListener) {
		super(context, responseListener);
	}

	@Override
	@Nullable
	protected MyStatusResponseModel getDebugOfflineResponse() {
		// Sets the package-private id fields directly; receipt status, transaction status and
		// details stay null.
		MyStatusResponseModel model = new MyStatusResponseModel();
		// Autoboxed to Integer and stored in the Object fields, e.g. getRequestId then reads back
		// from 12345.
		model.mRequestId = 12345;
		model.mTransactionId = 54321;
		model.mStatus = MyStatusResponseModel.STATUS_ONLINE;
		return model;
	}

	/**
	 * API for device to receive the status of itself
	 */
	public MyStatusService myStatus() {
		// Takes no arguments; the server works out which device is asking.
		mCall = mClient.myStatus();
		return this;
	}

	public interface IClient {
		boolean needToken = true;

		@GET("d/my-status")
		@Headers({
				"Content-Type: application/json",
				"Accept: application/json"
		})
		Call<MyStatusResponseModel> myStatus();
	}
}
