/*
 * Checks whether a driver profile has every value the code treats as required, and looks up a
 * profile image URL by the server's field key. allDataIsPresent combines the three group checks
 * with short-circuit AND, so it stops at the first group that fails. Each check uses
 * TextUtils.isEmpty, which treats both null and zero-length strings as missing. getImageUrl is
 * independent of the checks and maps a key string to the matching getter.
 */
package im.urban.driver.network.simple.profile;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ProfileUtils {

    public static boolean allDataIsPresent(@NonNull ProfileResponseModel profileResponseModel) {
        return personalInfoIsPresent(profileResponseModel) &&
                carInfoIsPresent(profileResponseModel) &&
                carPhotoIsPresent(profileResponseModel);
    }

    /**
     * Only the personal photo and the driving licence photo count here, and the passport photos
     * and licence photo are not checked.
     */
    public static boolean personalInfoIsPresent(@NonNull ProfileResponseModel profileResponseModel) {
        return !TextUtils.isEmpty(profileResponseModel.getPersonalPhoto()) &&
                !TextUtils.isEmpty(profileResponseModel.getDrivingLicensePhoto());
    }

    /**
     * Besides the car details, this group also requires both tech passport photos and the
     * insurance photo, so a profile with every text field set but no insurance photo fails.
     */
    public static boolean carInfoIsPresent(@NonNull ProfileResponseModel profileResponseModel) {
        return !TextUtils.isEmpty(profileResponseModel.getBrand()) &&
                !TextUtils.isEmpty(profileResponseModel.getModel()) &&
                !TextUtils.isEmpty(profileResponseModel.getReleaseYear()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarNumber()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarColor()) &&
                !TextUtils.isEmpty(profileResponseModel.getTechPassportPhoto1()) &&
                !TextUtils.isEmpty(profileResponseModel.getTechPassportPhoto2()) &&
                !TextUtils.isEmpty(profileResponseModel.getInsurancePhoto());
    }

    /**
     * All five car photos must be non-empty, and one missing angle, for example the back seat,
     * makes the result false.
     */
    public static boolean carPhotoIsPresent(@NonNull ProfileResponseModel profileResponseModel) {
        return !TextUtils.isEmpty(profileResponseModel.getCarPhotoForward()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarPhotoLeft()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarPhotoRight()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarPhotoFrontSeat()) &&
                !TextUtils.isEmpty(profileResponseModel.getCarPhotoBackSeat());
    }

    /**
     * Picks the getter for a server key, so "car_photo_left" returns getCarPhotoLeft(). serverKey
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    public static String getImageUrl(@NonNull ProfileResponseModel profileResponseModel, String serverKey) {
        String imageUrl;
        switch (serverKey) {
            case "personal_photo":
                imageUrl = profileResponseModel.getPersonalPhoto();
                break;

            case "passport_photo1":
                imageUrl = profileResponseModel.getPassportPhoto1();
                break;
            case "passport_photo2":
                imageUrl = profileResponseModel.getPassportPhoto2();
                break;
            case "good_conduct_cert_photo":
                imageUrl = profileResponseModel.getGoodConductCertPhoto();
                break;
            case "license_photo":
                imageUrl = profileResponseModel.getLicensePhoto();
                break;
            case "driving_license_photo":
                imageUrl = profileResponseModel.getDrivingLicensePhoto();
                break;

            case "tech_passport_photo1":
                imageUrl = profileResponseModel.getTechPassportPhoto1();
                break;
            case "tech_passport_photo2":
                imageUrl = profileResponseModel.getTechPassportPhoto2();
                break;
            case "insurance_photo":
                imageUrl = profileResponseModel.getInsurancePhoto();
                break;
            case "car_photo_forward":
                imageUrl = profileResponseModel.getCarPhotoForward();
                break;
            case "car_photo_left":
                imageUrl = profileResponseModel.getCarPhotoLeft();
                break;
            case "car_photo_right":
                imageUrl = profileResponseModel.getCarPhotoRight();
                break;
            case "car_photo_front_seat":
                imageUrl = profileResponseModel.getCarPhotoFrontSeat();
                break;
            case "car_photo_back_seat":
                imageUrl = profileResponseModel.getCarPhotoBackSeat();
                break;

            case "fop_number":
                imageUrl = profileResponseModel.getFopNumber();
                break;

            // Unknown or misspelled keys fall through to null, so callers must handle a null
            // result.
            default:
                imageUrl = null;
        }

        return imageUrl;
    }
}
