/*
 * Holds a driver profile as returned by the server. It covers account flags, contact details, car
 * data, document photo URLs, GPS and home-address coordinates, plus the code and description from
 * BaseResponseModel. Gson fills and writes the fields by their @SerializedName keys through
 * fromJson and toJson. Parceler's @Parcel drives ProfileResponseModel$$Parcelable, which reads and
 * writes these package-visible fields directly. A few helpers derive display values: the driver
 * name with a fallback, up to two initials, photo URLs that fall back to larger sizes, and a Date
 * parsed from the created-date string.
 */
package im.urban.driver.network.simple.profile;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.Const;
import im.urban.driver.network.base.BaseResponseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class ProfileResponseModel extends BaseResponseModel {
    /**
     * These constants are the JSON key strings. Some values differ from their constant names:
     * CAR_COLOR_ID maps to "color_id" and RATING to "rating", so match on the value when you check
     * a server payload.
     */
    public static final String RATING = "rating";
    public static final String BRAND = "brand";
    public static final String ID = "id";
    public static final String IS_ONLINE = "is_online";
    public static final String IS_APPROVED = "is_approved";
    public static final String EMAIL = "email";
    public static final String FOP_NUMBER = "fop_number";
    public static final String PHONE = "phone";
    public static final String MODEL = "model";
    public static final String BALANCE = "balance";
    public static final String RELEASE_YEAR = "release_year";
    public static final String CAR_COLOR = "car_color";
    public static final String CAR_COLOR_ID = "color_id";
    public static final String LICENSE_NUMBER = "license_number";
    public static final String CAR_NUMBER = "car_number";
    public static final String LAST_GPS_LONG = "last_gps_long";
    public static final String LAST_GPS_LAT = "last_gps_lat";
    public static final String PERSONAL_PHOTO = "personal_photo";
    public static final String PERSONAL_PHOTO_MEDIUM = "personal_photo_medium";
    public static final String PERSONAL_PHOTO_SMALL = "personal_photo_small";
    public static final String LICENSE_PHOTO = "license_photo";
    public static final String CAR_PHOTO_LEFT = "car_photo_left";
    public static final String CAR_PHOTO_RIGHT = "car_photo_right";
    public static final String CAR_PHOTO_FRONT_SEAT = "car_photo_front_seat";
    public static final String CAR_PHOTO_BACK_SEAT = "car_photo_back_seat";
    public static final String CAR_PHOTO_FORWARD = "car_photo_forward";
    public static final String NAME = "name";
    public static final String FULL_NAME = "full_name";
    public static final String TECH_PASSPORT_PHOTO1 = "tech_passport_photo1";
    public static final String TECH_PASSPORT_PHOTO2 = "tech_passport_photo2";
    public static final String PASSPORT_PHOTO1 = "passport_photo1";
    public static final String PASSPORT_PHOTO2 = "passport_photo2";
    public static final String CAR_TYPE_ID = "car_type_id";
    public static final String CORPORATE_PHOTO = "corporate_photo";
    public static final String IS_ALLOWED_CASH = "is_allowed_cash";
    public static final String GOOD_CONDUCT_CERT_PHOTO = "good_conduct_cert_photo";
    public static final String DRIVING_LICENSE_PHOTO = "driving_license_photo";
    public static final String INSURANCE_PHOTO = "insurance_photo";
    public static final String DRIVER_IDENTIFIER = "driver_identifier";
    public static final String CREATED_DATE = "created_date";
    public static final String APP_VERSION = "app_version";
    public static final String HOME_ADDRESS = "home_address";
    public static final String HOME_ADDRESS_LAT = "home_address_lat";
    public static final String HOME_ADDRESS_LONG = "home_address_long";
    public static final String HOME_ADDRESS_RADIUS_KM = "home_address_radius_km";
    public static final String IS_GOING_HOME = "is_going_home";
    /**
     * transient keeps this formatter out of Gson output. The parcel writer also skips it, and the
     * field initializer re-creates it for every new instance. The constructor sets its time zone
     * before it is used.
     */
    transient SimpleDateFormat mInterviewDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Expose
    @SerializedName(ID)
    int id;

    @SerializedName(value = APP_VERSION)
    @Expose
    String appVersion;


    @Expose
    @SerializedName(IS_ONLINE)
    boolean isOnline;

    @Expose
    @SerializedName(EMAIL)
    String email;

    @Expose
    @SerializedName(LICENSE_PHOTO)
    String licensePhoto;

    @Expose
    @SerializedName(CAR_PHOTO_LEFT)
    String carPhotoLeft;

    /**
     * Boxed, so a missing car type stays null rather than 0; the parcel code writes a presence
     * marker for it.
     */
    @Expose
    @SerializedName(CAR_TYPE_ID)
    Integer carTypeId;

    @Expose
    @SerializedName(CAR_PHOTO_FRONT_SEAT)
    String carPhotoFrontSeat;

    @Expose
    @SerializedName(CAR_COLOR_ID)
    String carColorId;

    @Expose
    @SerializedName(RELEASE_YEAR)
    String releaseYear;

    @Expose
    @SerializedName(CAR_COLOR)
    String carColor;

    @Expose
    @SerializedName(LICENSE_NUMBER)
    String licenseNumber;

    @Expose
    @SerializedName(CORPORATE_PHOTO)
    String corporatePhoto;

    @Expose
    @SerializedName(GOOD_CONDUCT_CERT_PHOTO)
    String goodConductCertPhoto;

    @Expose
    @SerializedName(FULL_NAME)
    String fullName;

    @Expose
    @SerializedName(CAR_PHOTO_BACK_SEAT)
    String carPhotoBackSeat;

    @Expose
    @SerializedName(PHONE)
    String phone;

    @Expose
    @SerializedName(CAR_NUMBER)
    String carNumber;

    @Expose
    @SerializedName(NAME)
    String name;

    @Expose
    @SerializedName(BRAND)
    String mBrand;

    @Expose
    @SerializedName(CAR_PHOTO_RIGHT)
    String carPhotoRight;

    @Expose
    @SerializedName(CAR_PHOTO_FORWARD)
    String carPhotoForward;

    @Expose
    @SerializedName(PERSONAL_PHOTO)
    String personalPhoto;

    @Expose
    @SerializedName(PERSONAL_PHOTO_MEDIUM)
    String personalMediumPhoto;

    @Expose
    @SerializedName(PERSONAL_PHOTO_SMALL)
    String personalSmallPhoto;

    @Expose
    @SerializedName(TECH_PASSPORT_PHOTO1)
    String techPassportPhoto1;

    /**
     * A primitive float, so an absent JSON value leaves 0. It is parceled without a presence
     * marker.
     */
    @Expose
    @SerializedName(BALANCE)
    float balance;

    @Expose
    @SerializedName(TECH_PASSPORT_PHOTO2)
    String techPassportPhoto2;

    @Expose
    @SerializedName(PASSPORT_PHOTO2)
    String passportPhoto2;

    @Expose
    @SerializedName(PASSPORT_PHOTO1)
    String passportPhoto1;

    @Expose
    @SerializedName(MODEL)
    String model;

    /**
     * Both GPS coordinates are boxed Doubles. Null means no position was sent, which is different
     * from a coordinate of 0.
     */
    @Expose
    @SerializedName(LAST_GPS_LAT)
    Double lastGpsLat;

    @Expose
    @SerializedName(LAST_GPS_LONG)
    Double lastGpsLong;

    @Expose
    @SerializedName(IS_APPROVED)
    boolean mIsApproved;

    @Expose
    @SerializedName(IS_ALLOWED_CASH)
    boolean mIsAllowedCash;

    @Expose
    @SerializedName(CREATED_DATE)
    String mCreatedDate;

    @Expose
    @SerializedName(DRIVER_IDENTIFIER)
    String driverIdentifier;

    @Expose
    @SerializedName(FOP_NUMBER)
    String fopNumber;

    @Expose
    @SerializedName(INSURANCE_PHOTO)
    String insurancePhoto;

    /**
     * Null when the server sent no rating. getRate substitutes a fixed value for that case.
     */
    @Expose
    @SerializedName(RATING)
    Float mRate;

    @Expose
    @SerializedName(DRIVING_LICENSE_PHOTO)
    String mDrivingLicensePhoto;

    @Expose
    @SerializedName(HOME_ADDRESS)
    public String homeAddress;

    @Expose
    @SerializedName(HOME_ADDRESS_LAT)
    public Double homeAddressLat;

    @Expose
    @SerializedName(HOME_ADDRESS_LONG)
    public Double homeAddressLong;

    @Expose
    @SerializedName(HOME_ADDRESS_RADIUS_KM)
    public Double homeAddressRadiusKm;

    /**
     * A Boolean, not a boolean, so it can be true, false or null when the key is missing.
     */
    @Expose
    @SerializedName(IS_GOING_HOME)
    public Boolean isGoingHome;


    /**
     * Returns mRate, or the fixed value 3.14f when no rating is set, so callers always get a float
     * and never have to unbox a null.
     */
    @Deprecated
    public float getRate() {
        if (mRate == null)
            return 3.14f;
        return mRate;
    }

    public String getInsurancePhoto() {
        return insurancePhoto;
    }

    public void setInsurancePhoto(String insurancePhoto) {
        this.insurancePhoto = insurancePhoto;
    }

    public Double getLastGpsLong() {
        return lastGpsLong;
    }

    public void setLastGpsLong(Double lastGpsLong) {
        this.lastGpsLong = lastGpsLong;
    }

    public Double getLastGpsLat() {
        return lastGpsLat;
    }

    public void setLastGpsLat(Double lastGpsLat) {
        this.lastGpsLat = lastGpsLat;
    }

    public String getCarPhotoForward() {
        return carPhotoForward;
    }

    public void setCarPhotoForward(String carPhotoForward) {
        this.carPhotoForward = carPhotoForward;
    }

    public String getCarPhotoRight() {
        return carPhotoRight;
    }

    public void setCarPhotoRight(String carPhotoRight) {
        this.carPhotoRight = carPhotoRight;
    }

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public void setPersonalPhoto(String personalPhoto) {
        this.personalPhoto = personalPhoto;
    }

    public void setPersonalMediumPhoto(String personalMediumPhoto) {
        this.personalMediumPhoto = personalMediumPhoto;
    }

    public void setPersonalSmallPhoto(String personalSmallPhoto) {
        this.personalSmallPhoto = personalSmallPhoto;
    }

    public String getTechPassportPhoto1() {
        return techPassportPhoto1;
    }

    public void setTechPassportPhoto1(String techPassportPhoto1) {
        this.techPassportPhoto1 = techPassportPhoto1;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * Takes an int, which Java widens into the float field.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getTechPassportPhoto2() {
        return techPassportPhoto2;
    }

    public void setTechPassportPhoto2(String techPassportPhoto2) {
        this.techPassportPhoto2 = techPassportPhoto2;
    }

    public String getPassportPhoto2() {
        return passportPhoto2;
    }

    public void setPassportPhoto2(String passportPhoto2) {
        this.passportPhoto2 = passportPhoto2;
    }

    public String getPassportPhoto1() {
        return passportPhoto1;
    }

    public void setPassportPhoto1(String passportPhoto1) {
        this.passportPhoto1 = passportPhoto1;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getDriverIdentifier() {
        return driverIdentifier;
    }

    public void setDriverIdentifier(String driverIdentifier) {
        this.driverIdentifier = driverIdentifier;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLicensePhoto() {
        return licensePhoto;
    }

    public void setLicensePhoto(String licensePhoto) {
        this.licensePhoto = licensePhoto;
    }

    public String getCarPhotoLeft() {
        return carPhotoLeft;
    }

    public void setCarPhotoLeft(String carPhotoLeft) {
        this.carPhotoLeft = carPhotoLeft;
    }

    public Integer getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Integer carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarPhotoFrontSeat() {
        return carPhotoFrontSeat;
    }

    public void setCarPhotoFrontSeat(String carPhotoFrontSeat) {
        this.carPhotoFrontSeat = carPhotoFrontSeat;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getCorporatePhoto() {
        return corporatePhoto;
    }

    public void setCorporatePhoto(String corporatePhoto) {
        this.corporatePhoto = corporatePhoto;
    }

    public String getGoodConductCertPhoto() {
        return goodConductCertPhoto;
    }

    public void setGoodConductCertPhoto(String goodConductCertPhoto) {
        this.goodConductCertPhoto = goodConductCertPhoto;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCarPhotoBackSeat() {
        return carPhotoBackSeat;
    }

    public void setCarPhotoBackSeat(String carPhotoBackSeat) {
        this.carPhotoBackSeat = carPhotoBackSeat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFopNumber() {
        return fopNumber;
    }

    public void setFopNumber(String fopNumber) {
        this.fopNumber = fopNumber;
    }

    public void setRate(Float rate) {
        this.mRate = rate;
    }

    public String getDrivingLicensePhoto() {
        return mDrivingLicensePhoto;
    }

    public void setDrivingLicensePhoto(String licensePhoto) {
        this.mDrivingLicensePhoto = licensePhoto;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.mCreatedDate = createdDate;
    }

    public boolean isApproved() {
        return mIsApproved;
    }

    public void setApproved(boolean approved) {
        mIsApproved = approved;
    }

    public boolean isAllowedCash() {
        return mIsAllowedCash;
    }

    public void setAllowedCash(boolean allowedCash) {
        mIsAllowedCash = allowedCash;
    }

    public String getCarColorId() {
        return carColorId;
    }

    public void setCarColorId(String carColorId) {
        this.carColorId = carColorId;
    }

    /**
     * Parses mCreatedDate with the "yyyy-MM-dd HH:mm:ss" pattern in Const.INPUT_TIMEZONE. Any
     * exception, including a null or malformed string, is swallowed and gives null, so callers
     * must handle null.
     */
    public Date getJoinedDate() {
        Date result = null;
        try {
            result = mInterviewDateFormatter.parse(mCreatedDate);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * The parcel reader uses this no-arg constructor, so deserialized objects get the same
     * formatter time zone as new ones.
     */
    public ProfileResponseModel() {
        mInterviewDateFormatter.setTimeZone(Const.INPUT_TIMEZONE);
    }

    /**
     * Prefers fullName and falls back to name. TextUtils.isEmpty treats null and "" alike, and
     * when both are empty the result is null rather than "".
     */
    @Nullable
    public String parseDriverName() {
        String driverName = getFullName();
        if (TextUtils.isEmpty(driverName)) {
            driverName = getName();
            if (TextUtils.isEmpty(driverName)) {
                driverName = null;
            }
        }
        return driverName;
    }


    /**
     * Builds up to two uppercase initials from the first two words of the driver name. For
     * example, "ab cd ef" gives "AC", "ab" gives "A", and no name gives "".
     */
    public String getInitials() {
        final String driverName = parseDriverName();
        if (TextUtils.isEmpty(driverName))
            return "";
        // trim runs before the split on runs of spaces. Without it, leading spaces would produce
        // an empty first element, and charAt(0) on it would throw.
        final String[] splitName = driverName.trim().split(" +");
        final StringBuilder result = new StringBuilder();
        // The i <= 1 bound stops after the second word, no matter how many words the name has.
        for (int i = 0; i < splitName.length && i <= 1; ++i) {
            result.append(splitName[i].toUpperCase().charAt(0));
        }
        return result.toString();
    }


    /**
     * Falls back to the full-size personalPhoto when the medium URL is null or empty.
     */
    public String getPersonalMediumPhoto() {
        if (!TextUtils.isEmpty(personalMediumPhoto)) {
            return personalMediumPhoto;
        }
        return personalPhoto;
    }

    /**
     * Tries small, then medium, then full size. For example, with only personalPhoto set, it
     * returns personalPhoto through getPersonalMediumPhoto.
     */
    public String getPersonalSmallPhoto() {
        if (!TextUtils.isEmpty(personalSmallPhoto)) {
            return personalSmallPhoto;
        }
        return getPersonalMediumPhoto();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        return "ProfileResponseModel{" +
                "mInterviewDateFormatter=" + mInterviewDateFormatter +
                ", insurancePhoto='" + insurancePhoto + '\'' +
                ", lastGpsLong=" + lastGpsLong +
                ", lastGpsLat=" + lastGpsLat +
                ", carPhotoForward='" + carPhotoForward + '\'' +
                ", carPhotoRight='" + carPhotoRight + '\'' +
                ", personalPhoto='" + personalPhoto + '\'' +
                ", personalMediumPhoto='" + personalMediumPhoto + '\'' +
                ", personalSmallPhoto='" + personalSmallPhoto + '\'' +
                ", techPassportPhoto1='" + techPassportPhoto1 + '\'' +
                ", balance=" + balance +
                ", techPassportPhoto2='" + techPassportPhoto2 + '\'' +
                ", passportPhoto2='" + passportPhoto2 + '\'' +
                ", passportPhoto1='" + passportPhoto1 + '\'' +
                ", model='" + model + '\'' +
                ", id=" + id +
                ", isOnline=" + isOnline +
                ", driverIdentifier='" + driverIdentifier + '\'' +
                ", email='" + email + '\'' +
                ", licensePhoto='" + licensePhoto + '\'' +
                ", carPhotoLeft='" + carPhotoLeft + '\'' +
                ", carTypeId=" + carTypeId +
                ", carPhotoFrontSeat='" + carPhotoFrontSeat + '\'' +
                ", releaseYear='" + releaseYear + '\'' +
                ", carColor='" + carColor + '\'' +
                ", licenseNumber='" + licenseNumber + '\'' +
                ", corporatePhoto='" + corporatePhoto + '\'' +
                ", goodConductCertPhoto='" + goodConductCertPhoto + '\'' +
                ", fullName='" + fullName + '\'' +
                ", carPhotoBackSeat='" + carPhotoBackSeat + '\'' +
                ", phone='" + phone + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", name='" + name + '\'' +
                ", fopNumber='" + fopNumber + '\'' +
                ", mRate=" + mRate +
                ", mDrivingLicensePhoto='" + mDrivingLicensePhoto + '\'' +
                ", mBrand='" + mBrand + '\'' +
                ", mCreatedDate='" + mCreatedDate + '\'' +
                ", mIsApproved=" + mIsApproved +
                '}';
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ProfileResponseModel fromJson(String jsonDataString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonDataString, ProfileResponseModel.class);
    }
}
