/*
 * Holds one pickup zone as Gson reads it from the server's list, with the corners of its polygon
 * in ZonePoint. Only the points and their coordinates can be read back, while the id, description
 * and koeff have setters only.
 */
package im.urban.driver.network.simple.pickup_zones;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

import java.util.List;

/**
 * One pickup zone: a polygon of points with its price coefficient.
 */
public class PickupZoneResponseModel extends BaseResponseModel {
    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("description")
    private String mDescription;

    /**
     * Parsed from the server's name "koeff"; the sample response below gives 1.2.
     */
    @Expose
    @SerializedName("koeff")
    private double mKoeff;

    /**
     * Stays null when the JSON has no "points", and getZonePoints then returns null too.
     */
    @Expose
    @SerializedName("points")
    private List<ZonePoint> mZonePoints;

    public void setId(int id) {
        mId = id;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setKoeff(double koeff) {
        mKoeff = koeff;
    }

    /**
     * Hands out the stored list itself, so a change made by the caller changes this zone.
     */
    public List<ZonePoint> getZonePoints() {
        return mZonePoints;
    }

    public void setZonePoints(List<ZonePoint> zonePoints) {
        mZonePoints = zonePoints;
    }

    /**
     * A corner of the zone's polygon.
     */
    public static class ZonePoint {
        @Expose
        @SerializedName("id")
        private int mId;

        @Expose
        @SerializedName("lat")
        private double mLatitude;

        /**
         * The JSON key is "long", which Java reserves, so the field has its own name and the
         * annotation maps it.
         */
        @Expose
        @SerializedName("long")
        private double mLongitude;

        public ZonePoint(int id, double latitude, double longitude) {
            mId = id;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }
    }

    //Response [
    //  {"id":1,"description":"...","koeff":1.2,"points":[{"id":1,"lat":50.45,"long":30.52}]}
    //]
}
