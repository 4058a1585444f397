/*
 * Adds to BaseResponseModel the is_going_home_time value that Gson reads from a profile update
 * reply, left null when the key is absent.
 */
package im.urban.driver.network.simple.profile_update_field;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

@SuppressWarnings("unused")
public class ProfileUpdateFieldResponseModel extends BaseResponseModel {

    @Expose
    @SerializedName("is_going_home_time")
    public Double isGoingHomeTime;

}
