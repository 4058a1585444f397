/*
 * Holds a trip receipt read from JSON: a data object with pickup and drop-off addresses, time and
 * cost totals, ratings, and payment and people details. Helper methods turn raw values into
 * display values, either as address text with a fallback chain through HellUtils.Address or as the
 * total time split into hours, minutes and seconds. fromJson and toJson convert the whole model
 * using a fresh default Gson, which reads and writes every field whether or not it carries
 * @Expose.
 */
package im.urban.driver.network.simple.receipt;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.utils.HellUtils;

import java.util.Locale;

/**
 * Receipt Simple Service
 */
public class ReceiptResponseModel extends BaseResponseModel {
    /**
     * Starts as an empty Data so the helpers can read it when a model is created directly, as the
     * offline receipt does; Gson keeps this instance only when data is absent from the JSON.
     */
    @Expose
    @SerializedName("data")
    public Data mData = new Data();

    public static class Data {
        @Expose
        @SerializedName("from")
        public Address mFrom;
        @Expose
        @SerializedName("to")
        public Address mTo;
        /**
         * Total trip time in seconds, since the helpers below split it by 3600 and 60.
         */
        @Expose
        @SerializedName("total_time")
        public Integer mTotalTime;
        @Expose
        @SerializedName("total_distance")
        public Double mTotalDistance;
        @Expose
        @SerializedName("time_cost")
        public Double mTimeCost;
        @Expose
        @SerializedName("distance_cost")
        public Double mDistanceCost;
        @Expose
        @SerializedName("pickup_cost")
        public Double mPickupCost;
        @Expose
        @SerializedName("total_cost")
        public Double mTotalCost;
        @Expose
        @SerializedName("created")
        public String mCreated;
        @Expose
        @SerializedName("driver_id")
        public int mDriverId;
        @Expose
        @SerializedName("passenger_id")
        public int mPassengerId;
        @Expose
        @SerializedName("passenger_name")
        public String mPassengerName;
        @Expose
        @SerializedName("passenger_total_rating")
        public Double mPassengerTotalRating;
        @Expose
        @SerializedName("rate_passenger")
        public Float mRatePassenger;
        @Expose
        @SerializedName("rate_driver")
        public Float mRateDriver;
        @Expose
        @SerializedName("trip_image")
        public String mTripImageUrl;
        @Expose
        @SerializedName("trip_image_square")
        public String mTripImageSquare;
        @Expose
        @SerializedName("start_time")
        public String mStartTime;
        @Expose
        @SerializedName("finish_time")
        public String mFinishTime;
        @Expose
        @SerializedName("card_pan")
        public String mCardPan;
        @SerializedName("card_type")
        @Expose
        public String mCardType;
        @SerializedName("payment_method_id")
        @Expose
        public int mPaymentMethodId;
        @SerializedName("car_type")
        @Expose
        public String mCarType;
        @SerializedName("driver_name")
        @Expose
        public String mDriverName;
        @SerializedName("driver_avatar")
        @Expose
        public String mDriverAvatarUrl;
    }

    /**
     * Coordinates are kept as Object, so Gson stores a JSON number as Double and a string as
     * String, and judging them is left to HellUtils.Address.
     */
    public static class Address {
        @Expose
        @SerializedName("lat")
        public Object mLat;
        @Expose
        @SerializedName("long")
        public Object mLong;
        @Expose
        @SerializedName("address")
        public String mAddress;

        /**
         * The text is chosen in order: the address string when HellUtils.Address reports
         * everything valid, otherwise the coordinates when only the location is valid, otherwise
         * the no_address string resource. A null location becomes three null values before these
         * checks.
         */
        public static String makeString(@Nullable final Address location) {
            HellUtils.Address loc = new HellUtils.Address((location != null ? location.mAddress : null), (location != null ? location.mLat : null), (location != null ? location.mLong : null));
            String stubAddr;
            if (loc.isAllValid()) {
                stubAddr = loc.getAddress();
            } else if (loc.isLocationValid()) {
                // %f prints six decimals, e.g. "Lat: 41.500000, Long: 69.250000", and the default
                // locale decides the decimal separator.
                stubAddr = String.format(Locale.getDefault(), "Lat: %f, Long: %f", loc.getLat(), loc.getLon());
            } else {
                stubAddr = DriverApp.getContext().getString(R.string.no_address);
            }

            return stubAddr;
        }
    }

    public String makeFromAddress() {
        return Address.makeString(mData.mFrom);
    }

    public String makeToAddress() {
        return Address.makeString(mData.mTo);
    }

    /**
     * Whole hours in mTotalTime, or 0 when it is null; e.g. 1514 gives 0 and 7384 gives 2.
     */
    public int getTotalHours() {
        return mData.mTotalTime != null ? mData.mTotalTime / 3600 : 0;
    }

    /**
     * Minutes left after whole hours: 7384 % 3600 = 184, and 184 / 60 = 3.
     */
    public int getTotalMinutes() {
        final int total = mData.mTotalTime != null ? mData.mTotalTime % 3600 : 0;
        return total / 60;
    }

    /**
     * Seconds left after hours and minutes: 184 % 60 = 4, so 7384 reads as 2 h 3 min 4 s.
     */
    public int getTotalSeconds() {
        final int total = mData.mTotalTime != null ? mData.mTotalTime % 3600 : 0;
        return total % 60;
    }

    /**
     * Gson returns null for a null or empty json string.
     */
    public static ReceiptResponseModel fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ReceiptResponseModel.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
