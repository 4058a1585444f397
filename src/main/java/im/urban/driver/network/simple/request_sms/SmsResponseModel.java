/*
 * Holds the SMS reply, whose sms key carries a code read through getDebugCode. The offline fakes
 * of both SMS services fill it with Strings.randNums(4).
 */
package im.urban.driver.network.simple.request_sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

public class SmsResponseModel extends BaseResponseModel {

    @Expose
    @SerializedName("sms")
    private String mDebugCode;

    public String getDebugCode() {
        return mDebugCode;
    }

    public SmsResponseModel setDebugCode(String debugCode) {
        mDebugCode = debugCode;
        return this;
    }
}
