/*
 * Holds a ride request as Gson reads it: a data object with the request id and passenger details,
 * including pickup and drop-off locations, plus a driver name. The getters reach into that nesting
 * through Stubs.safeReturn lambdas instead of checking each level. getFromAddress and getToAddress
 * turn a location into a HellUtils.Address once and cache it. setData builds the same structure
 * locally from plain values.
 */
package im.urban.driver.network.simple.waiting_request;

import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.functional.Stubs;

import java.io.Serializable;

public class WaitingResponseModel extends BaseResponseModel {
    public static final String TAG = WaitingResponseModel.class.getSimpleName();
    /**
     * isCash compares against this ignoring case; setData writes it for cash and "card" otherwise.
     */
    public static final String CASH = "cash";
    @Expose
    @SerializedName("data")
    private Data mData = null;

    @Expose
    @SerializedName("name")
    private String mDriverName = "";

    /**
     * Filled on the first call to the matching getter and reused after that. setData does not
     * clear them, so call it before either getter if the addresses should reflect it.
     */
    private HellUtils.Address mFromAddress;
    private HellUtils.Address mToAddress;

    public HellUtils.Address getFromAddress() {
        if (mFromAddress == null) {
            // If there is no from location, an Address with all three arguments null is cached.
            // The (Object) cast decides which Address constructor receives the null latitude.
            final LocationData locationData = Stubs.safeReturn(() -> mData.mDetails.mFrom);
            if (locationData == null) {
                mFromAddress = new HellUtils.Address(null, (Object) null, null);
            } else {
                mFromAddress = new HellUtils.Address(locationData.mAddress, locationData.mLat, locationData.mLong);
            }
        }
        return mFromAddress;
    }

    public HellUtils.Address getToAddress() {
        if (mToAddress == null) {
            // Mirrors getFromAddress for the to location, which setData leaves unset when no
            // destination is given.
            final LocationData locationData = Stubs.safeReturn(() -> mData.mDetails.mTo);
            if (locationData == null) {
                mToAddress = new HellUtils.Address(null, (Object) null, null);
            } else {
                mToAddress = new HellUtils.Address(locationData.mAddress, locationData.mLat, locationData.mLong);
            }
        }
        return mToAddress;
    }

    /**
     * Null if the response carried no data object.
     */
    public Data getData() {
        return mData;
    }

    /**
     * Goes through getDetails, while the avatar and phone getters read the Details fields
     * directly; all three use the same lambda wrapper.
     */
    public String getPassengerName() {
        return Stubs.safeReturn(() -> mData.getDetails().getName());
    }

    public String getPassengerAvatarUrl() {
        return Stubs.safeReturn(() -> mData.getDetails().mAvatarUrl);
    }

    public String getPassengerPhone() {
        return Stubs.safeReturn(() -> mData.getDetails().mPhone);
    }

    public String getDriverName() {
        return mDriverName;
    }

    /**
     * Replaces any parsed Data and Details with new ones, so mKoeff keeps its default of 0, and
     * pPhone overwrites the phone even if it is null. from is dereferenced and must not be null.
     * With a null to, mTo stays unset. Otherwise the to address text is "Vena|" plus the
     * coordinates, so (51.5, 31.3) gives "Vena|51.5|31.3". The coordinates are stored as boxed
     * Doubles in the Object fields.
     */
    public WaitingResponseModel setData(int requestId, String driverName, String pName, String pAvatarUrl, String pPhone, double pRating, double pickupTime,
                                        String fromAddress, LatLng from, @Nullable LatLng to, boolean cash) {
        mData = new Data();
        mDriverName = driverName;
        mData.mDetails = new Details();
        mData.mDetails.mName = pName;
        mData.mDetails.mRating = pRating;
        mData.mDetails.mPickupTime = pickupTime;
        mData.mDetails.mFrom = new LocationData();
        mData.mDetails.mFrom.mLat = from.latitude;
        mData.mDetails.mFrom.mLong = from.longitude;
        mData.mDetails.mFrom.mAddress = fromAddress;
        mData.mDetails.mPhone = pPhone;
        mData.mDetails.mAvatarUrl = pAvatarUrl;
        mData.mRequestId = requestId;
        mData.mDetails.mPayment = cash ? CASH : "card";
        if (to != null) {
            mData.mDetails.mTo = new LocationData();
            mData.mDetails.mTo.mLat = to.latitude;
            mData.mDetails.mTo.mLong = to.longitude;
            mData.mDetails.mTo.mAddress = "Vena|" + to.latitude + "|" + to.longitude;
        }

        return this;
    }

    /**
     * request_id is read as a long and stays 0 when the key is absent.
     */
    public static class Data implements Serializable {
        @Expose
        @SerializedName("details")
        private Details mDetails = null;

        @Expose
        @SerializedName("request_id")
        private long mRequestId = 0;

        public Details getDetails() {
            return mDetails;
        }

        public long getRequestId() {
            return mRequestId;
        }
    }

    /**
     * lat and long are typed Object, so Gson stores a JSON number as a Double and a JSON string as
     * a String. Either is passed on to HellUtils.Address unchanged.
     */
    public static class LocationData implements Serializable {
        @Expose
        @SerializedName("lat")
        private Object mLat;

        @Expose
        @SerializedName("long")
        private Object mLong;

        @Expose
        @SerializedName("address")
        private String mAddress = "";
    }

    /**
     * Fields keep their initial values when the JSON omits the key. An explicit JSON null still
     * overwrites them with null, except for the primitive rating and pickup time.
     */
    public static class Details implements Serializable {
        @Expose
        @SerializedName("p_phone")
        private String mPhone = "11771177";

        @Expose
        @SerializedName("p_rating")
        private double mRating = 0;

        @Expose
        @SerializedName("p_name")
        private String mName = "";

        @Expose
        @SerializedName("pickup_time")
        private double mPickupTime = 0;

        @Expose
        @SerializedName("from")
        private LocationData mFrom;

        @Expose
        @SerializedName("to")
        private LocationData mTo;

        @Expose
        @SerializedName("p_ico_url")
        private String mAvatarUrl;

        @Expose
        @SerializedName("payment")
        private String mPayment = "";

        /**
         * Boxed, so a JSON null can set it to null; getKoeff turns that into 0.
         */
        @Expose
        @SerializedName("koeff")
        private Float mKoeff = 0f;

        public String getName() {
            return mName;
        }

        public double getRating() {
            return mRating;
        }

        public double getPickupTime() {
            return mPickupTime;
        }

        public String getAvatarUrl() {
            return mAvatarUrl;
        }

        public String getPayment() {
            return mPayment;
        }

        /**
         * Case-insensitive, so "CASH" also counts. A null payment gives false, because
         * equalsIgnoreCase returns false for null.
         */
        public boolean isCash() {
            return CASH.equalsIgnoreCase(getPayment());
        }

        public Float getKoeff() {
            return mKoeff != null ? mKoeff : 0;
        }
    }
}
