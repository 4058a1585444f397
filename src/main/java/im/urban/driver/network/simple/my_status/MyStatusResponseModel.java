/*
 * Maps the driver status reply: online state, request and transaction identifiers, receipt and
 * transaction status, and a nested block of passenger and payment details. The two identifiers are
 * kept as raw Objects and turned into nullable Integers by HellUtils.getHellInteger when read. The
 * string constants give the status and receipt values the code compares against.
 */
package im.urban.driver.network.simple.my_status;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.utils.HellUtils;

public class MyStatusResponseModel extends BaseResponseModel {
	@Expose
	@SerializedName("receipt_status")
	public String mReceiptStatus;

	/**
	 * Declared as Object so Gson keeps whatever JSON type arrives; read it through getRequestId.
	 */
	@Expose
	@SerializedName("request_id")
	Object mRequestId;
	@Expose
	@SerializedName("status")
	public String mStatus;
	@Expose
	@SerializedName("transaction_status")
	public Object mTransactionStatus;
	@Expose
	@SerializedName("transaction_id")
	Object mTransactionId;

	/**
	 * Nested object parsed into Details; null when the reply has no "details" key.
	 */
	@SerializedName("details")
	public Details mDetails;

	/**
	 * Values expected in mReceiptStatus.
	 */
	public static final String RECEIPT_STATUS_NOT_RATED = "NOT RATED";
	public static final String RECEIPT_STATUS_RATED = "RATED";
	/**
	 * Values expected in mStatus.
	 */
	public static final String STATUS_ONLINE = "ONLINE";
	public static final String STATUS_OFFLINE = "OFFLINE";

	/**
	 * Transaction id converted from the raw server value
	 */
	@Nullable
	public Integer getTransactionId() {
		// May return null, so callers must check before unboxing.
		return HellUtils.getHellInteger(mTransactionId);
	}

	/**
	 * Request id converted from the raw server value
	 */
	@Nullable
	public Integer getRequestId() {
		return HellUtils.getHellInteger(mRequestId);
	}

	@Override
	public String toString() {
		// Receipt status and details are left out of this text.
		return "MyStatusResponseModel{" +
				"mRequestId=" + mRequestId +
				", mStatus='" + mStatus + '\'' +
				", mTransactionStatus='" + mTransactionStatus + '\'' +
				", mTransactionId=" + mTransactionId +
				'}';
	}

	/**
	 * Passenger and payment fields, each kept as the string the server sends, including the rating
	 * and koeff values.
	 */
	public static class Details {
		@Expose
		@SerializedName("koeff")
		public String mKoef;
		@Expose
		@SerializedName("p_ico_url")
		public String mPassengerAvaUrl;
		@Expose
		@SerializedName("p_name")
		public String mPassengerName;
		@Expose
		@SerializedName("payment")
		public String mPayment;
		@Expose
		@SerializedName("p_phone")
		public String mPhone;
		@Expose
		@SerializedName("p_rating")
		public String mRating;
	}
}
