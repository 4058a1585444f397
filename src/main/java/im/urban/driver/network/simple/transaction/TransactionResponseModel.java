/*
 * Gson-mapped status of one transaction, holding its status string, start and destination
 * addresses, coordinates, identifier and time to pickup. toString prints every mapped field.
 */
package im.urban.driver.network.simple.transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

public class TransactionResponseModel extends BaseResponseModel {
    // Statuses of transaction
    public static final String TRANSACTION_STATUS_WAITING = "WAITING";
    /**
     * mStatus is expected to hold one of these values. The debug response in TransactionService
     * also produces a null status.
     */
    public static final String TRANSACTION_STATUS_TO = "TO";
    public static final String TRANSACTION_STATUS_TRIP = "TRIP";
    public static final String TRANSACTION_STATUS_CANCEL = "CANCEL";
    public static final String TRANSACTION_STATUS_FINISH = "FINISH";
    // Fields
    @Expose
    @SerializedName("status")
    public String mStatus;

    /**
     * The debug response fills this with an address text followed by |latitude|longitude.
     */
    @Expose
    @SerializedName("dest_address")
    public String mDestAddress;

    @Expose
    @SerializedName("transaction_id")
    public Integer mTransactionId;

    @Expose
    @SerializedName("start_address")
    public String mStartAddress;

    @Expose
    @SerializedName("gps_lat")
    public Double mGpsLat;

    @Expose
    @SerializedName("gps_long")
    public Double mGpsLong;

    /**
     * The debug response counts this down from 185 to 1 and then starts again.
     */
    @Expose
    @SerializedName("time_to_pickup")
    public Double mTimeToPickup;

    /**
     * Gson fills the public fields after calling this constructor; any key missing from the JSON
     * leaves its field null.
     */
    public TransactionResponseModel() {
    }

    @Override
    public String toString() {
        // Strings are printed in quotes and numbers without them; null fields print as null.
        return "TransactionResponseModel{" +
                "mDestAddress='" + mDestAddress + '\'' +
                ", mTransactionId=" + mTransactionId +
                ", mStatus='" + mStatus + '\'' +
                ", mStartAddress='" + mStartAddress + '\'' +
                ", mGpsLat=" + mGpsLat +
                ", mGpsLong=" + mGpsLong +
                ", mTimeToPickup=" + mTimeToPickup +
                '}';
    }
}
