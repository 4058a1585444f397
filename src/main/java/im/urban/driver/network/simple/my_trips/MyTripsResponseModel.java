/*
 * Holds one trip record from the trips endpoint, with Gson mapping each field from its JSON key,
 * and derives display values from it. getDestinationAddress and getFromAddress fall back to the
 * localized no_address string. getCreatedDate parses created with a per-instance formatter set to
 * Const.INPUT_TIMEZONE, and getTotalCost prefers the server's total but adds up the parts when it
 * is absent. The class is marked for Parceler, so its public fields travel through
 * MyTripsResponseModel$$Parcelable.
 */
package im.urban.driver.network.simple.my_trips;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.network.base.BaseResponseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class MyTripsResponseModel extends BaseResponseModel {

    /**
     * Gson leaves this transient field out by default, and the parcel writer skips it, so the
     * constructor rebuilds it for every new instance. Each trip owns its own formatter, so
     * SimpleDateFormat, which is not thread-safe, is never shared between trips.
     */
    private final transient SimpleDateFormat CREATE_DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Expose
    @SerializedName("car_type")
    public String carType;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("passenger_id")
    public Integer passengerId;

    @Expose
    @SerializedName("rate_passenger")
    public Float ratePassenger;

    @Expose
    @SerializedName("driver_avatar")
    public String driverAvatar;

    @Expose
    @SerializedName("trip_image")
    public String tripImage;

    @Expose
    @SerializedName("passenger_name")
    public String passengerName;

    @Expose
    @SerializedName("finish_time")
    public String finishTime;

    @Expose
    @SerializedName("driver_name")
    public String driverName;

    @Expose
    @SerializedName("start_time")
    public String startTime;

    @Expose
    @SerializedName("pickup_cost")
    public Double pickupCost;

    @Expose
    @SerializedName("rate_driver")
    public Float rateDriver;

    @Expose
    @SerializedName("time_cost")
    public Double timeCost;

    @Expose
    @SerializedName("total_distance")
    public Double totalDistance;

    @Expose
    @SerializedName("from")
    public String from;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("to")
    public String to;

    @Expose
    @SerializedName("driver_id")
    public Integer driverId;

    @Expose
    @SerializedName("trip_image_square")
    public String tripImageSquare;

    @Expose
    @SerializedName("total_time")
    public Double totalTime;

    @Expose
    @SerializedName("distance_cost")
    public Double distanceCost;

    @Expose
    @SerializedName("total_cost")
    public Double totalCost;

    @Expose
    @SerializedName("passenger_phone")
    public String passengerPhone;

    @Expose
    @SerializedName("passenger_avatar")
    public String passengerAvatar;

    public MyTripsResponseModel() {
        // This also runs for Parcelable reads, since the reader calls this constructor, so dates
        // parsed after unparcelling also use the input time zone.
        CREATE_DATE_PARSER.setTimeZone(Const.INPUT_TIMEZONE);
    }

    /**
     * to may hold several addresses separated by |, and only the first is shown. For example, "A
     * St|B Ave" yields "A St". A blank first segment, an empty string, or a lone "|" (which splits
     * to no elements, hence the length check) yields no_address. The returned segment is not
     * trimmed.
     */
    public String getDestinationAddress() {
        if (to == null) {
            return DriverApp.getContext().getString(R.string.no_address);
        } else { // Get first address
            String[] destinations = to.split("\\|");
            if (destinations.length > 0 && !TextUtils.isEmpty(destinations[0].trim())) {
                return destinations[0];
            }

            return DriverApp.getContext().getString(R.string.no_address);
        }
    }

    public String getFromAddress() {
        return from == null ? DriverApp.getContext().getString(R.string.no_address) : from;
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss layout. Text that fails to parse is logged and replaced by
     * the current time, so a parse error never reaches the caller as an exception.
     */
    public Date getCreatedDate() {
        try {
            return CREATE_DATE_PARSER.parse(created);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * A non-null totalCost wins even when it is zero. Otherwise each null part counts as 0:
     * distance 399.99, pickup 299.99 and time 100.99 give about 800.97, and all null gives 0.
     */
    public double getTotalCost() {
        if (totalCost != null) {
            return totalCost;
        } else {
            return (distanceCost == null ? 0 : distanceCost) +
                    (pickupCost == null ? 0 : pickupCost) +
                    (timeCost == null ? 0 : timeCost);
        }
    }

    @Override
    public String toString() {
        return "MyTripsResponseModel{" +
                "carType='" + carType + '\'' +
                ", driverId=" + driverId +
                ", created='" + created + '\'' +
                ", passengerId=" + passengerId +
                ", ratePassenger=" + ratePassenger +
                ", driverAvatar='" + driverAvatar + '\'' +
                ", tripImage='" + tripImage + '\'' +
                ", passengerName='" + passengerName + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", driverName='" + driverName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", pickupCost=" + pickupCost +
                ", rateDriver=" + rateDriver +
                ", timeCost=" + timeCost +
                ", totalDistance=" + totalDistance +
                ", from='" + from + '\'' +
                ", id=" + id +
                ", to='" + to + '\'' +
                ", tripImageSquare='" + tripImageSquare + '\'' +
                ", totalTime=" + totalTime +
                ", distanceCost=" + distanceCost +
                ", passengerPhone='" + passengerPhone + '\'' +
                ", passengerAvatar='" + passengerAvatar + '\'' +
                '}';
    }
}
