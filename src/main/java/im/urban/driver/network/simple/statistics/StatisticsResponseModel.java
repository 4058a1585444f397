/*
 * Gson-mapped record of one statistics entry from the server; a second constructor builds an entry
 * locally from online time given in hours.
 */
package im.urban.driver.network.simple.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatisticsResponseModel {
    @Expose
    @SerializedName("date_st")
    public String dateSt;

    @Expose
    @SerializedName("day_pay")
    public Double profit;

    @Expose
    @SerializedName("canceled_orders")
    public Integer canceledOrders;

    @Expose
    @SerializedName("lost_orders")
    public Integer lostOrders;

    @Expose
    @SerializedName("time_online")
    public Double timeOnline; // in seconds

    @Expose
    @SerializedName("completed_orders")
    public Integer completedOrders;

    @Expose
    @SerializedName("driver_id")
    public Integer driverId;

    /**
     * Multiplies hours by 3600, so 0.5 becomes 1800 seconds; lostOrders, canceledOrders and
     * driverId are left null.
     */
    public StatisticsResponseModel(double timeOnlineInHours, double payment, int completedOrders, String dateStr) {
        this.timeOnline = timeOnlineInHours * 3600; // hours in seconds
        this.completedOrders = completedOrders;
        this.dateSt = dateStr;
        this.profit = payment;
    }

    public StatisticsResponseModel() {

    }
}
