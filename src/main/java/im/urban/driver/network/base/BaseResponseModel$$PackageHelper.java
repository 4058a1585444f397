/*
 * Static getters and setters that read and write the package-private code and description of a
 * given BaseResponseModel without going through setError; the cause throwable is not exposed.
 */
package im.urban.driver.network.base;

/**
 * Accessor for package-private fields of BaseResponseModel.
 */
public class BaseResponseModel$$PackageHelper {

    public static String accessBaseResponseModel$FG$mDescription(BaseResponseModel model) {
        return model.mDescription;
    }

    public static int accessBaseResponseModel$FG$mCode(BaseResponseModel model) {
        return model.mCode;
    }

    public static void accessBaseResponseModel$FS$mDescription(BaseResponseModel model, String description) {
        model.mDescription = description;
    }

    public static void accessBaseResponseModel$FS$mCode(BaseResponseModel model, int code) {
        model.mCode = code;
    }
}
