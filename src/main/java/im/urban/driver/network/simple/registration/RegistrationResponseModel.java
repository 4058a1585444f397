/*
 * Holds the registration reply: a driver identifier read from the driverIdentifier key, on top of
 * what BaseResponseModel carries.
 */
package im.urban.driver.network.simple.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

public class RegistrationResponseModel extends BaseResponseModel {

    @Expose
    @SerializedName("driverIdentifier")
    public String mDriverIdentifier;

    /**
     * Returns this so a reply can be built in one expression, as the offline fake does.
     */
    public RegistrationResponseModel setDriverIdentifier(String driverIdentifier) {
        mDriverIdentifier = driverIdentifier;
        return this;
    }
}
