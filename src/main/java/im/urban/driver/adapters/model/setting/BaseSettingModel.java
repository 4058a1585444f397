/*
 * Holds an int id and a primary text string for a settings entry, with plain getters and setters
 * that subclasses extend with extra fields.
 */
package im.urban.driver.adapters.model.setting;

public class BaseSettingModel {

    private int mId;
    private String mPrimary;

    public BaseSettingModel(int id, String primary) {
        this.mId = id;
        this.mPrimary = primary;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getPrimary() {
        return mPrimary;
    }

    public void setPrimary(String primary) {
        mPrimary = primary;
    }
}
