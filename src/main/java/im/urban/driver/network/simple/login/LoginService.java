/*
 * Logs in by sending a LoginRequestModel through the client declared in LoginRequestModel.IClient
 * and getting a LoginResponseModel back. login prepares the call into the inherited mCall, and the
 * debug offline hook yields a response with only a generated token.
 */
package im.urban.driver.network.simple.login;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.util.Random;

public class LoginService extends BaseService<LoginResponseModel> {

	private LoginRequestModel.IClient mClient = ServiceGenerator.createService(LoginRequestModel.IClient.class, true);

	public LoginService(Context context, IResponseListener<LoginResponseModel> responseListener) {
		super(context, responseListener);
	}

	@Override
	@Nullable
	protected LoginResponseModel getDebugOfflineResponse() {
		// nextInt(100) yields 0 to 99, giving tokens such as TEST_TOKEN_42; every other field
		// stays null or 0.
		return new LoginResponseModel().setToken(
				"TEST_TOKEN_" + new Random().nextInt(100));
	}

	/**
	 * Connect to server, pass the login credentials and receive token from server
	 *
	 * @return this
	 */
	public LoginService login(LoginRequestModel loginRequestModel) {
		// The call is only prepared here; the request body is the model exactly as the caller
		// filled it.
		mCall = mClient.login(loginRequestModel);
		return this;
	}
}
