/*
 * Holds the url field that Gson reads from the image upload reply.
 */
package im.urban.driver.network.simple.profile_image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageResponseModel {

    @Expose
    @SerializedName("url")
    public String mUrl;

}
