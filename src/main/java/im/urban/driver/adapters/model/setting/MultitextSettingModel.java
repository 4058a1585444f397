/*
 * Adds a secondary text string to the base id and primary text, making a settings entry that shows
 * two lines of text.
 */
package im.urban.driver.adapters.model.setting;

public class MultitextSettingModel extends BaseSettingModel {

    private String mSecondary;

    public MultitextSettingModel(int id, String primary,
            String secondary) {
        super(id, primary);
        this.mSecondary = secondary;
    }

    public String getSecondary() {
        return mSecondary;
    }

    public void setSecondary(String secondary) {
        mSecondary = secondary;
    }
}
