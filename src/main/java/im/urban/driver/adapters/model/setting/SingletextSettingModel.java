/*
 * Settings entry with a field name, an optional description, a filled flag and a flag for whether
 * the description is shown. The two shorter constructors chain to the full one and work out the
 * missing values. The setters return this, so several changes can be chained on one instance.
 */
package im.urban.driver.adapters.model.setting;

import android.text.TextUtils;

public class SingletextSettingModel extends BaseSettingModel {

    private String mFieldName;
    private String mDescription;
    private boolean mFieldFilled;
    private boolean mShowDescription;

    public SingletextSettingModel(int id, String primary, String fieldName, boolean fieldFilled) {
        // Passes a null description, so the next constructor sets the show flag to false.
        this(id, primary, fieldName, null, fieldFilled);
    }

    public SingletextSettingModel(int id, String primary, String fieldName, String description,
            boolean fieldFilled) {
        // The show flag is true only when the description is non-empty: "" or null gives false,
        // and "Hint" gives true.
        this(id, primary, fieldName, description, fieldFilled, !TextUtils.isEmpty(description));
    }

    public SingletextSettingModel(int id, String primary, String fieldName, String description,
            boolean fieldFilled, boolean showDescription) {
        super(id, primary);
        this.mFieldName = fieldName;
        this.mDescription = description;
        this.mFieldFilled = fieldFilled;
        this.mShowDescription = showDescription;
    }

    public String getFieldName() {
        return mFieldName;
    }

    /**
     * Returns this so calls can be chained, e.g. model.setFieldName(name).setFieldFilled(true).
     */
    public SingletextSettingModel setFieldName(String fieldName) {
        mFieldName = fieldName;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public SingletextSettingModel setDescription(String description) {
        mDescription = description;
        return this;
    }

    public boolean isFieldFilled() {
        return mFieldFilled;
    }

    public SingletextSettingModel setFieldFilled(boolean fieldFilled) {
        mFieldFilled = fieldFilled;
        return this;
    }

    public boolean isShowDescription() {
        return mShowDescription;
    }

    public SingletextSettingModel setShowDescription(boolean showDescription) {
        mShowDescription = showDescription;
        return this;
    }
}
