/*
 * Copies a ProfileResponseModel into an Android Parcel and rebuilds it from one, so the profile
 * can be handed between Android components. writeToParcel and the creator each start a fresh
 * IdentityCollection, then delegate to the static write and read. Those two walk the fields in one
 * fixed order, and the order is the whole format: any field added, removed or moved in write must
 * change in read at the same spot. Every record starts with an identity int. When an instance has
 * already been seen, only that id is written and read, and the existing object is reused.
 */
package im.urban.driver.network.simple.profile;

import android.os.Parcel;
import android.os.Parcelable;

import im.urban.driver.network.base.BaseResponseModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProfileResponseModel$$Parcelable implements Parcelable, ParcelWrapper<ProfileResponseModel> {

    /**
     * Android looks up this static CREATOR field by name to unparcel the wrapper, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator$$0 CREATOR = new Creator$$0();

    /**
     * The wrapped model. It is stored as given, may be null, and is returned unchanged by
     * getParcel.
     */
    private ProfileResponseModel profileResponseModel;

    public ProfileResponseModel$$Parcelable(ProfileResponseModel profileResponseModel) {
        this.profileResponseModel = profileResponseModel;

    }

    /**
     * Each top-level write uses a new identity map, so ids start over per parcel and are never
     * shared between parcels.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ProfileResponseModel$$Parcelable.write(profileResponseModel, out, flags, new IdentityCollection());
    }

    /**
     * Writes the identity int, then the fields. Strings go straight to the parcel. Nullable boxed
     * numbers and Booleans are written as a marker int, -1 for null or 1, followed by the value
     * only when it is present. Primitive booleans become 1 or 0.
     */
    public static void write(ProfileResponseModel profileResponseModel, Parcel out, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance this map has not recorded yet.
        int identity = identityMap.getKey(profileResponseModel);
        // A repeated instance is written as just its earlier id; read sees the known key and
        // returns the object it already built.
        if (identity != -1) {
            out.writeInt(identity);
        } else {
            // put records the instance and returns its new id, which is written ahead of the
            // fields so read can register the object under the same id.
            out.writeInt(identityMap.put(profileResponseModel));
            out.writeInt(profileResponseModel.mIsApproved ? 1 : 0);
            // For example, a null homeAddressLat writes only -1. A value of 50.4 writes 1, then
            // the double, so read knows whether a double follows.
            if (profileResponseModel.homeAddressLat == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeDouble(profileResponseModel.homeAddressLat);
            }
            out.writeString(profileResponseModel.appVersion);
            out.writeString(profileResponseModel.carColorId);
            if (profileResponseModel.homeAddressLong == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeDouble(profileResponseModel.homeAddressLong);
            }
            out.writeInt(profileResponseModel.isOnline ? 1 : 0);
            if (profileResponseModel.mRate == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeFloat(profileResponseModel.mRate);
            }
            out.writeString(profileResponseModel.insurancePhoto);
            out.writeString(profileResponseModel.mBrand);
            out.writeString(profileResponseModel.carColor);
            // balance is a primitive float, so it is written directly with no presence marker.
            out.writeFloat(profileResponseModel.balance);
            if (profileResponseModel.lastGpsLong == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeDouble(profileResponseModel.lastGpsLong);
            }
            out.writeString(profileResponseModel.carPhotoLeft);
            out.writeString(profileResponseModel.carPhotoRight);
            out.writeString(profileResponseModel.model);
            out.writeString(profileResponseModel.licenseNumber);
            // id is a primitive int and is always written, including 0.
            out.writeInt(profileResponseModel.id);
            out.writeString(profileResponseModel.mCreatedDate);
            out.writeString(profileResponseModel.releaseYear);
            out.writeString(profileResponseModel.personalPhoto);
            out.writeString(profileResponseModel.email);
            out.writeString(profileResponseModel.homeAddress);
            if (profileResponseModel.lastGpsLat == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeDouble(profileResponseModel.lastGpsLat);
            }
            out.writeString(profileResponseModel.personalSmallPhoto);
            out.writeInt(profileResponseModel.mIsAllowedCash ? 1 : 0);
            out.writeString(profileResponseModel.driverIdentifier);
            out.writeString(profileResponseModel.carPhotoBackSeat);
            out.writeString(profileResponseModel.carPhotoForward);
            out.writeString(profileResponseModel.techPassportPhoto1);
            out.writeString(profileResponseModel.techPassportPhoto2);
            out.writeString(profileResponseModel.fullName);
            out.writeString(profileResponseModel.personalMediumPhoto);
            if (profileResponseModel.carTypeId == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeInt(profileResponseModel.carTypeId);
            }
            out.writeString(profileResponseModel.corporatePhoto);
            out.writeString(profileResponseModel.fopNumber);
            out.writeString(profileResponseModel.carNumber);
            out.writeString(profileResponseModel.carPhotoFrontSeat);
            out.writeString(profileResponseModel.licensePhoto);
            out.writeString(profileResponseModel.phone);
            // isGoingHome has three states. Null writes -1, true writes 1,1 and false writes 1,0.
            if (profileResponseModel.isGoingHome == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeInt(profileResponseModel.isGoingHome ? 1 : 0);
            }
            out.writeString(profileResponseModel.mDrivingLicensePhoto);
            if (profileResponseModel.homeAddressRadiusKm == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(1);
                out.writeDouble(profileResponseModel.homeAddressRadiusKm);
            }
            out.writeString(profileResponseModel.name);
            out.writeString(profileResponseModel.goodConductCertPhoto);
            out.writeString(profileResponseModel.passportPhoto2);
            out.writeString(profileResponseModel.passportPhoto1);
            // The base class's code and description are read through
            // BaseResponseModel$$PackageHelper, which lives in the base class's package. They come
            // last, and read restores them last, in the same order.
            out.writeInt(BaseResponseModel$$PackageHelper.accessBaseResponseModel$FG$mCode(profileResponseModel));
            out.writeString(BaseResponseModel$$PackageHelper.accessBaseResponseModel$FG$mDescription(profileResponseModel));
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ProfileResponseModel getParcel() {
        return profileResponseModel;
    }

    /**
     * Mirrors write step by step, in the same order. It reads the identity first, then either
     * returns an object built earlier for that id or builds a new one field by field.
     */
    public static ProfileResponseModel read(Parcel in, IdentityCollection identityMap) {
        int identity = in.readInt();
        ProfileResponseModel profileResponseModel;
        // A known id means this parcel already described the object, so its fields are not read
        // again.
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to an object still under construction. Reaching it again
            // means a reference cycle that cannot be resolved, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            profileResponseModel = (ProfileResponseModel) identityMap.get(identity);
        } else {
            // The key is reserved, and then filled with the new instance before any field is read,
            // so later references to the same id resolve to this object.
            int key = identityMap.reserve();
            profileResponseModel = new ProfileResponseModel();

            identityMap.put(key, profileResponseModel);
            profileResponseModel.mIsApproved = in.readInt() == 1;
            // Any negative marker means null and no value is consumed. For example, a -1 here
            // leaves homeAddressLat null, and the next read is appVersion's string.
            int x1Present = in.readInt();
            profileResponseModel.homeAddressLat = (x1Present < 0 ? null : in.readDouble());
            profileResponseModel.appVersion = in.readString();
            profileResponseModel.carColorId = in.readString();
            int x11Present = in.readInt();
            profileResponseModel.homeAddressLong = (x11Present < 0 ? null : in.readDouble());
            profileResponseModel.isOnline = in.readInt() == 1;
            int mRatePresent = in.readInt();
            profileResponseModel.mRate = (mRatePresent < 0 ? null : in.readFloat());
            profileResponseModel.insurancePhoto = in.readString();
            profileResponseModel.mBrand = in.readString();
            profileResponseModel.carColor = in.readString();
            profileResponseModel.balance = in.readFloat();
            int x10Present = in.readInt();
            profileResponseModel.lastGpsLong = (x10Present < 0 ? null : in.readDouble());
            profileResponseModel.carPhotoLeft = in.readString();
            profileResponseModel.carPhotoRight = in.readString();
            profileResponseModel.model = in.readString();
            profileResponseModel.licenseNumber = in.readString();
            profileResponseModel.id = in.readInt();
            profileResponseModel.mCreatedDate = in.readString();
            profileResponseModel.releaseYear = in.readString();
            profileResponseModel.personalPhoto = in.readString();
            profileResponseModel.email = in.readString();
            profileResponseModel.homeAddress = in.readString();
            int x9Present = in.readInt();
            profileResponseModel.lastGpsLat = (x9Present < 0 ? null : in.readDouble());
            profileResponseModel.personalSmallPhoto = in.readString();
            profileResponseModel.mIsAllowedCash = in.readInt() == 1;
            profileResponseModel.driverIdentifier = in.readString();
            profileResponseModel.carPhotoBackSeat = in.readString();
            profileResponseModel.carPhotoForward = in.readString();
            profileResponseModel.techPassportPhoto1 = in.readString();
            profileResponseModel.techPassportPhoto2 = in.readString();
            profileResponseModel.fullName = in.readString();
            profileResponseModel.personalMediumPhoto = in.readString();
            int x8Present = in.readInt();
            profileResponseModel.carTypeId = (x8Present < 0 ? null : in.readInt());
            profileResponseModel.corporatePhoto = in.readString();
            profileResponseModel.fopNumber = in.readString();
            profileResponseModel.carNumber = in.readString();
            profileResponseModel.carPhotoFrontSeat = in.readString();
            profileResponseModel.licensePhoto = in.readString();
            profileResponseModel.phone = in.readString();
            int x7Present = in.readInt();
            // The presence marker comes first; when it is not negative, the following int is 1 for
            // true and anything else for false.
            profileResponseModel.isGoingHome = (x7Present < 0 ? null : in.readInt() == 1);
            profileResponseModel.mDrivingLicensePhoto = in.readString();
            int x5Present = in.readInt();
            profileResponseModel.homeAddressRadiusKm = (x5Present < 0 ? null : in.readDouble());
            profileResponseModel.name = in.readString();
            profileResponseModel.goodConductCertPhoto = in.readString();
            profileResponseModel.passportPhoto2 = in.readString();
            profileResponseModel.passportPhoto1 = in.readString();
            // The base fields are set through the package helper, using the int and string that
            // write put last.
            BaseResponseModel$$PackageHelper.accessBaseResponseModel$FS$mCode(profileResponseModel, in.readInt());
            BaseResponseModel$$PackageHelper.accessBaseResponseModel$FS$mDescription(profileResponseModel, in.readString());
        }
        return profileResponseModel;
    }

    /**
     * Builds the wrapper from a parcel and makes typed arrays for Android's Parcelable.Creator
     * contract.
     */
    public static final class Creator$$0 implements Parcelable.Creator<ProfileResponseModel$$Parcelable> {
        @Override
        public ProfileResponseModel$$Parcelable createFromParcel(Parcel p) {
            // A fresh identity map per top-level read matches the one writeToParcel used, so the
            // ids line up.
            return new ProfileResponseModel$$Parcelable(ProfileResponseModel$$Parcelable.read(p, new IdentityCollection()));
        }

        @Override
        public ProfileResponseModel$$Parcelable[] newArray(int size) {
            return new ProfileResponseModel$$Parcelable[size];
        }
    }
}
