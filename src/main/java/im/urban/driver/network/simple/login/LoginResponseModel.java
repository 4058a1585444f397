/*
 * Maps the login reply from JSON into fields for the access token, its lifetime, the refresh
 * token, roles, token type and username. Only the token, expiry and refresh token have getters;
 * setToken lets the offline login response set a token without parsing.
 */
package im.urban.driver.network.simple.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

import java.util.Arrays;

public class LoginResponseModel extends BaseResponseModel {

	@Expose
	@SerializedName("access_token")
	private String mToken;

	/**
	 * A primitive int, so a reply without "expires_in" leaves it at 0 rather than null.
	 */
	@Expose
	@SerializedName("expires_in")
	private int mExpiresIn;
	@Expose
	@SerializedName("refresh_token")
	private String mRefreshToken;

	/**
	 * Raw role names exactly as the server lists them; null when the key is absent.
	 */
	@Expose
	@SerializedName("roles")
	private String[] mRoles;
	@Expose
	@SerializedName("token_type")
	private String mTokenType;
	@Expose
	@SerializedName("username")
	private String mUsername;

	public String getToken() {
		return mToken;
	}

	/**
	 * Returns this so it can be chained straight after the constructor.
	 */
	public LoginResponseModel setToken(String token) {
		mToken = token;
		return this;
	}

	public int getExpiresIn() {
		return mExpiresIn;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the role entries instead of the array identity and gives "null"
		// for a missing array.
		return "LoginResponseModel{" +
				"mExpiresIn=" + mExpiresIn +
				", mTokenType='" + mTokenType + '\'' +
				", mRoles=" + Arrays.toString(mRoles) +
				", mUsername='" + mUsername + '\'' +
				", mToken='" + mToken + '\'' +
				", mRefreshToken='" + mRefreshToken + '\'' +
				'}';
	}
}
