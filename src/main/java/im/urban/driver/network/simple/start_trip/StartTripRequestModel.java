/*
 * JSON body for starting a trip, carrying the destination address under dest_address.
 */
package im.urban.driver.network.simple.start_trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartTripRequestModel {

    @Expose
    @SerializedName("dest_address")
    private String mDestAddress;

    public String getDestAddress() {
        return mDestAddress;
    }

    /**
     * Returns this so the body can be built inline before it is passed to
     * StartTripService.startTrip.
     */
    public StartTripRequestModel setDestAddress(String destAddress) {
        mDestAddress = destAddress;
        return this;
    }
}
