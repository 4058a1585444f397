package im.urban.driver.network.simple.colors_get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.adapters.base.IItem;

/**
 * One car color of the list ColorsService fetches.
 */
public class CarColorModel implements IItem {
    @Expose
    @SerializedName("id")
    private Integer mId;

    @Expose
    @SerializedName("name")
    private String mName;

    public CarColorModel(int id, String name) {
        mId = id;
        mName = name;
    }

    @Override
    public Integer getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }
}
