/*
 * Carries the outcome of a failed request: an HTTP or internal code, an optional description and,
 * for failures raised locally, the cause throwable. setError fills all three at once and returns
 * the same instance for chaining.
 */
package im.urban.driver.network.base;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class BaseResponseModel implements Serializable {
    /**
     * Package-private, so the package helper can read and write it directly.
     */
    int mCode;
    /**
     * Transient, so the cause is lost when the model is serialized, and getError then returns
     * null.
     */
    private transient Throwable mError;
    String mDescription;

    public BaseResponseModel setError(int code, @Nullable String description, @Nullable Throwable error) {
        mCode = code;
        mError = error;
        mDescription = description;
        return this;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * This field will be available only if error occurs not on server!
     */
    @Nullable
    public Throwable getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "BaseResponseModel{" +
                "mCode=" + mCode +
                ", mError=" + mError +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }
}
