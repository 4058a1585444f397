/*
 * A car brand or model that Gson fills from its "id" and "name", read through the IItem getters.
 */
package im.urban.driver.network.simple.car_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.adapters.base.IItem;
import im.urban.driver.network.base.BaseResponseModel;

/**
 * One car brand or model of the lists CarInfoService fetches.
 */
public class CarInfoResponseModel extends BaseResponseModel implements IItem {
    @Expose
    @SerializedName("id")
    private Integer mId;

    @Expose
    @SerializedName("name")
    private String mName;

    public CarInfoResponseModel(int id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * The field is boxed, so it stays null when parsed JSON has no "id"; the constructor always
     * sets it.
     */
    @Override
    public Integer getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }
}
